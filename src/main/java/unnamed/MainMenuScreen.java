/*
 * Builds a main menu whose items come from one of two label sets chosen by Draw.mode. It loads a
 * background and a vertical strip image whose height is split evenly among the items. The selected
 * item is highlighted either by drawing its slice of the strip or by a preloaded sprite cursor.
 * init must run before paint or drawMenu, since both read the images and itemHeight. update
 * forwards input to handleSelect while state is 1, and menu.paintMenu is handed this screen when
 * painting, with drawMenu drawing the highlight.
 */
package unnamed;

import Engine.Midlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends BaseScreen
{
    private Vector items = new Vector();
    private Image menuImage;
    private Image backgroundImage;
    /**
     * State 1 is the only state that paints and handles input; state 2 paints nothing.
     */
    private int state = 1;
    private int menuX = 0;
    private int menuY = 0;
    private int itemHeight;
    private boolean cursorVisible = false;
    private Menu menu;
    private static final String normalLabels[] = {
        "1", "2", "3", "4", "6"
    };
    private static final String altLabels[] = {
        "1", "2", "", "4", "7", "6"
    };
    private static final int zeroOffsets[] = {
        0, 0, 0, 0, 0, 0
    };
    /**
     * Set to the length of whichever label set was used, so the strip slicing and the "last item"
     * checks in handleSelect follow the mode.
     */
    private int itemCount;

    public MainMenuScreen()
    {
        menu = new Menu(new Vector[] {
            null, items, null, null, null
        });
        itemCount = 0;
        items.removeAllElements();
        if(Draw.mode == 0)
        {
            Draw.fillList(items, normalLabels, null, zeroOffsets);
            itemCount = normalLabels.length;
        } else
        {
            Draw.fillList(items, altLabels, null, zeroOffsets);
            itemCount = altLabels.length;
        }
    }

    public final void init()
    {
        try
        {
            backgroundImage = Draw.loadImage("/logoback.png");
            menuImage = Draw.loadImage("/menu.png");
            // For example, a strip 100 px wide and 150 px tall with 5 items gives itemHeight 30,
            // menuX (208-100)/2 = 54 and menuY 208-30-10 = 168, so one item-high slot sits 10 px
            // above the bottom.
            itemHeight = menuImage.getHeight() / itemCount;
            menuX = (208 - menuImage.getWidth()) / 2;
            menuY = 208 - itemHeight - 10;
            // A configured cursor position switches the menu to sprite-cursor mode
            if(Draw.cursorX != 0 && Draw.cursorY != 0)
            {
                cursorVisible = true;
                ResourceManager.loadSprite("system_9");
            }
        }
        catch(Exception exception) { }
    }

    public final void release()
    {
        backgroundImage = null;
        menuImage = null;
        gameSystem.scene.release();
        Refresher.reset();
    }

    public final void update()
    {
        switch(state)
        {
        case 1:
            handleSelect();
            break;
        }
    }

    public final void paint(Graphics graphics)
    {
        graphics.setClip(0, 0, 208, 208);
        switch(state)
        {
        case 1:
            int imageX;
            int imageY;
            graphics.setClip(0, 0, 208, 208);
            graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            // In cursor mode the whole strip is drawn as a static image, 2 px up and left of the
            // slot, unless a nonzero Draw.menuImageX or menuImageY overrides that coordinate.
            // Otherwise only the selected slice is drawn, in drawMenu.
            if(cursorVisible)
            {
                if(Draw.menuImageX != 0)
                    imageX = Draw.menuImageX;
                else
                    imageX = menuX - 2;
                if(Draw.menuImageY != 0)
                    imageY = Draw.menuImageY;
                else
                    imageY = menuY - 2;
                graphics.drawImage(menuImage, imageX, imageY, Graphics.TOP | Graphics.LEFT);
            }
            menu.paintMenu(this, graphics, 0, 0);
            break;

        case 2:
            return;

        default:
            break;
        }
    }

    public final boolean drawMenu(Graphics graphics, Vector page)
    {
        graphics.setClip(0, 0, 208, 208);
        int index = menu.index;
        int x;
        int y;
        // Each coordinate falls back to the computed slot position on its own whenever its
        // configured override is zero.
        if(cursorVisible)
        {
            if(Draw.cursorX != 0)
                x = Draw.cursorX;
            else
                x = menuX;
            if(Draw.cursorY != 0)
                y = Draw.cursorY;
            else
                y = menuY;
        } else
        {
            if(Draw.menuImageX != 0)
                x = Draw.menuImageX;
            else
                x = menuX;
            if(Draw.menuImageY != 0)
                y = Draw.menuImageY;
            else
                y = menuY;
        }
        // Up and down arrows are centred on the strip, 6 px above and below the slot, and appear
        // only in strip mode with nonzero spacing.
        if(Draw.itemSpacing != 0 && !cursorVisible)
        {
            graphics.setColor(gameSystem.game.color);
            Draw.drawArrow(graphics, x + menuImage.getWidth() / 2, y - 6, 8, 8, 1);
            Draw.drawArrow(graphics, x + menuImage.getWidth() / 2, y + itemHeight + 6, 8, 8, 2);
        }
        switch(menu.menuType)
        {
        case 1:
            // The sprite moves down by index times itemSpacing. The strip branch keeps a fixed
            // position and copies a different band instead: index 2 with itemHeight 30 copies rows
            // 60 to 89.
            if(cursorVisible)
                ResourceManager.getSprite("system_9").draw(graphics, x, y + index * Draw.itemSpacing);
            else
                Draw.drawImageRegion(graphics, menuImage, x, y, 0, index * itemHeight, menuImage.getWidth(), itemHeight);
            break;

        default:
            return true;
        }
        return true;
    }

    private void handleSelect()
    {
        // Selection is acted on only once the screen change is over, and only for a confirm (poll
        // result 2) with menuType 1.
        if(!gameSystem.game.transition.isFinished())
            return;
        int result = menu.poll();
        int index = menu.index;
        switch(result)
        {
        case 2:
            switch(menu.menuType)
            {
            case 1:
                switch(index)
                {
                default:
                    // With Draw.mode 1 the six alt labels make index 4 open the URL from the
                    // WAPURL property and index 5 confirm. Any failure of the request is ignored.
                    // With the five normal labels, index 4 confirms.
                    if(Draw.mode == 1 && index == itemCount - 2)
                    {
                        try
                        {
                            String url = Midlet.midlet.getAppProperty("WAPURL");
                            Midlet.midlet.platformRequest(url);
                        }
                        catch(Exception exception) { }
                        break;
                    }
                    if(index == itemCount - 1)
                        gameSystem.game.confirm();
                    break;

                case 0:
                    gameSystem.game.open(new String[] {
                        "trigger", "0"
                    }, false);
                    break;

                case 1:
                    // Loads slot 1, which shows the world; a missing save shows the message.
                    if(!gameSystem.game.load(1))
                    {
                        gameSystem.game.showMessage(-1, "\u65E0\u6548\u5B58\u6863", null, true);
                        break;
                    }
                    break;

                case 2:
                    // Both entries push the same settings screen, differing only in the enabled
                    // flag set first.
                    gameSystem.settingsScreen.enabled = true;
                    gameSystem.push(gameSystem.settingsScreen);
                    break;

                case 3:
                    gameSystem.settingsScreen.enabled = false;
                    gameSystem.push(gameSystem.settingsScreen);
                    break;
                }
                break;

            default:
                break;
            }
            break;

        default:
            break;
        }
    }
}
