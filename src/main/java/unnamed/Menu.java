package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** A SelectorView over the first non-null of several pages; menuType is that page's index. */
public final class Menu extends SelectorView {
    public int menuType;

    public Menu(Vector[] pages) {
        for (menuType = 0; pages[menuType] == null; menuType++)
            ;
        setItems(pages[menuType]);
    }

    public void paintMenu(BaseScreen screen, Graphics g, int x, int y) {
        listX = x;
        listY = y;
        screen.drawMenu(g, items);
    }
}
