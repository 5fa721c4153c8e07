package Engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameSystem;

/** The MIDlet that the host starts: it creates the game and shows its canvas. */
public class Midlet extends MIDlet {
    public static Midlet midlet;
    private GameSystem gameSystem;

    protected void startApp() {
        midlet = this;
        if (gameSystem == null)
            gameSystem = new GameSystem();
        Display.getDisplay(this).setCurrent(gameSystem);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        gameSystem.running = false;
    }
}
