/*
 * A Canvas running the game loop on its own thread, about every 50 ms. keyPressed stores the raw
 * key in Refresher.pending; each frame run takes it, turns it into a game action in Refresher.key,
 * and either closes the message box or gives it to the screen before calling update. run then
 * counts down the transition and forces a repaint. paint draws the screen, the wipe and any
 * message box. run's frame step, keyPressed and paint all lock this object. The constructor reads
 * the settings, pushes the title and only then starts the loop.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The engine that the screens hold, and the Canvas that runs the game loop: each frame the pending
 * key goes to the screen's keyPressed (or closes the message box), then update, then a repaint.
 */
public final class GameSystem extends Canvas implements Runnable {
    /**
     * Sleep after each frame, so there are at most about 20 frames a second.
     */
    static final int FRAME_MILLIS = 50;
    public final Game game = new Game(this);
    /**
     * Game.setScreen pushes this same instance each time the world is shown, so it keeps its
     * fields between visits.
     */
    public final BaseScreen scene = new WorldScreen();
    public final SettingsScreen settingsScreen = new SettingsScreen();
    BaseScreen screen;
    public volatile boolean running = true;

    public GameSystem() {
        setFullScreenMode(true);
        // Read before the first screen is pushed; needs Midlet.midlet, which startApp sets before
        // constructing this.
        Draw.readSettings();
        returnToTitle();
        // Started after returnToTitle, so run always finds a screen.
        new Thread(this).start();
    }

    /** Releases the current screen and shows the next one after a short transition. */
    public void push(BaseScreen next) {
        if (screen != null)
            screen.release();
        // Set before init so init can already reach the engine.
        next.gameSystem = this;
        next.init();
        screen = next;
        // Six frames, about 300 ms, during which screens that check isFinished ignore keys.
        game.transition.start();
    }

    public void returnToTitle() {
        push(new MainMenuScreen());
    }

    public void run() {
        while (running) {
            synchronized (this) {
                // A second press within one frame overwrites the first, so only the latest key is
                // seen.
                int keyCode = Refresher.pending;
                Refresher.pending = 0;
                Refresher.key = keyCode == 0 ? 0 : screen.toAction(keyCode);
                // While a message is open the screen neither gets keys nor updates; the closing
                // key is used up.
                if (game.message != null) {
                    if (keyCode != 0)
                        game.message = null;
                } else {
                    if (keyCode != 0)
                        screen.keyPressed(keyCode);
                    screen.update();
                }
                // Cleared so no later code acts on this frame's key.
                Refresher.key = 0;
                if (!game.transition.isFinished())
                    game.transition.framesLeft--;
            }
            repaint();
            // Blocks until paint has run, so frames don't pile up.
            serviceRepaints();
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                running = false;
            }
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        Refresher.pending = keyCode;
    }

    protected synchronized void paint(Graphics g) {
        screen.paint(g);
        game.transition.paint(g);
        if (game.message != null) {
            g.setClip(0, 0, 208, 208);
            int width = Draw.stringWidth(game.message) + 16;
            int height = Font.getDefaultFont().getHeight() + 12;
            g.setColor(0x202020);
            // A 100-pixel message gives a 116-wide box at x 46, text at 54.
            g.fillRect((208 - width) / 2, (208 - height) / 2, width, height);
            g.setColor(Draw.textColor);
            g.drawRect((208 - width) / 2, (208 - height) / 2, width - 1, height - 1);
            Draw.drawString(g, game.message, (208 - width) / 2 + 8, (208 - height) / 2 + 6);
        }
    }
}
