package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game. GameSystem hands it the engine, calls init when it is pushed and
 * release when another screen replaces it, and each frame passes it the pending key, then calls
 * update and paint. The list widgets call back the draw methods; a screen overrides those it uses.
 */
public abstract class BaseScreen {
    public GameSystem gameSystem;

    public abstract void init();

    public abstract void release();

    public abstract void update();

    public abstract void paint(Graphics g);

    /** Screens that read their keys through a list widget's poll leave this as it is. */
    public void keyPressed(int keyCode) {
    }

    /** The soft keys stay -6 and -7; every other key becomes its game action (UP 1, FIRE 8...). */
    public int toAction(int keyCode) {
        if (keyCode == -6 || keyCode == -7)
            return keyCode;
        return gameSystem.getGameAction(keyCode);
    }

    public boolean drawText(Graphics g, String text) {
        return false;
    }

    public boolean drawList(Graphics g, Vector lines) {
        return false;
    }

    public boolean drawItem(Graphics g, int index, Object item, int x, int y) {
        return false;
    }

    public boolean drawOverlay(Graphics g) {
        return false;
    }

    public boolean drawMenu(Graphics g, Vector page) {
        return false;
    }
}
