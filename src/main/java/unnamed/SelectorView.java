package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A list widget. poll reads the frame's key (Refresher.key): up and down move the cursor, fire or
 * the left soft key confirm (2) when there is an entry at the cursor, the right soft key cancels
 * (3). Drawing is handed back to the screen through its draw callbacks.
 */
public class SelectorView {
    static final int CURSOR_COLOR = 0x806020;
    static final int BORDER_COLOR = 0xE0C080;
    public Vector items;
    public int index = 0;
    public Object selected;
    public boolean highlight = true;
    public int listX;
    public int listY;
    private int rows = 1;
    private int width;
    private int height;

    public void setItems(Vector items) {
        this.items = items;
        index = 0;
        highlight = true;
        fit();
    }

    public void reset() {
        items = null;
        index = 0;
        selected = null;
    }

    /** Keeps the cursor inside the list, which may have shrunk, and updates selected. */
    private int fit() {
        int count = items == null ? 0 : items.size();
        if (index >= count)
            index = count > 0 ? count - 1 : 0;
        selected = count > 0 ? items.elementAt(index) : null;
        return count;
    }

    public int poll() {
        int count = fit();
        int key = Refresher.key;
        if (key == Canvas.UP && index > 0)
            index--;
        else if (key == Canvas.DOWN && index < count - 1)
            index++;
        fit();
        if ((key == Canvas.FIRE || key == -6) && count > 0)
            return 2;
        if (key == -7)
            return 3;
        return 0;
    }

    public void draw(BaseScreen screen, Graphics g, int rows, int x, int y, int width, int height) {
        this.rows = rows;
        this.width = width;
        this.height = height;
        listX = x;
        listY = y;
        fit();
        screen.drawList(g, items);
        screen.drawText(g, selected instanceof Item ? ((Item) selected).description : null);
        screen.drawOverlay(g);
    }

    /** Draws the cursor bar, then each visible row through drawItem, scrolled to the cursor. */
    public void drawEntries(BaseScreen screen, Graphics g, Vector lines, int x, int y, int rows) {
        if (rows < 0)
            rows = this.rows;
        int rowHeight = height / rows;
        int top = index < rows ? 0 : index - rows + 1;
        if (highlight && index < lines.size()) {
            g.setColor(CURSOR_COLOR);
            g.fillRect(x, y + (index - top) * rowHeight, width, rowHeight);
        }
        for (int i = top; i < lines.size() && i < top + rows; i++) {
            g.setColor(Draw.textColor);
            screen.drawItem(g, i, lines.elementAt(i), x + 2, y + (i - top) * rowHeight + 1);
        }
    }

    /** A width or height of -1 means the widget's own. */
    public void drawBorder(Graphics g, int x, int y, int width, int height) {
        g.setColor(BORDER_COLOR);
        g.drawRect(x - 1, y - 1, (width < 0 ? this.width : width) + 1, (height < 0 ? this.height : height) + 1);
    }

    /** Draws an entry's name; a colour of -1 means the widget's own text colour. */
    public void drawEntry(Graphics g, Object item, String name, int x, int y, int color) {
        g.setColor(color < 0 ? Draw.textColor : color);
        Draw.drawString(g, name, x, y);
    }
}
