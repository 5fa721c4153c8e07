package unnamed;

import javax.microedition.lcdui.Graphics;

/** Shows whether the setting that the title chose is on or off; any key goes back to the title. */
public final class SettingsScreen extends BaseScreen {
    public boolean enabled;

    public void init() {
    }

    public void release() {
    }

    public void update() {
    }

    public void keyPressed(int keyCode) {
        if (gameSystem.game.transition.isFinished())
            gameSystem.returnToTitle();
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, 208, 208);
        g.setColor(Draw.panelColors[2]);
        g.fillRect(0, 0, 208, 208);
        g.setColor(Draw.textColor);
        g.drawString(enabled ? "开" : "关", 104, 96, Graphics.TOP | Graphics.HCENTER);
    }
}
