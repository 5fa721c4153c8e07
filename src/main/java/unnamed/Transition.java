package unnamed;

import javax.microedition.lcdui.Graphics;

/** The short wipe after each screen change. Screens take no input until it is finished. */
public final class Transition {
    static final int FRAMES = 6;
    int framesLeft = 0;

    void start() {
        framesLeft = FRAMES;
    }

    public boolean isFinished() {
        return framesLeft <= 0;
    }

    void paint(Graphics g) {
        if (isFinished())
            return;
        g.setClip(0, 0, 208, 208);
        g.setColor(0);
        g.fillRect(0, 0, 208, 208 * framesLeft / FRAMES);
    }
}
