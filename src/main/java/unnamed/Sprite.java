/*
 * Draws one frame of an image split into equal-width frames by cutting that region out through
 * Draw.drawImageRegion.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** An image cut into equal frames side by side. */
public final class Sprite {
    private final Image image;
    private final int frames;

    public Sprite(Image image, int frames) {
        this.image = image;
        this.frames = frames;
    }

    /** The width of one frame. */
    public int getWidth() {
        // Integer division: 100 pixels in 10 frames gives 10, and leftover pixels are never drawn.
        return image.getWidth() / frames;
    }

    public int getHeight() {
        return image.getHeight();
    }

    public void draw(Graphics g, int x, int y) {
        drawFrame(g, 0, x, y);
    }

    public void drawFrame(Graphics g, int frame, int x, int y) {
        // Frame 3 of 10-pixel frames starts at source x 30.
        Draw.drawImageRegion(g, image, x, y, frame * getWidth(), 0, getWidth(), getHeight());
    }
}
