package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Engine.Midlet;

/** Drawing helpers, the menus' colours and names, and the title's layout settings. */
public final class Draw {
    /** Three 52-pixel hero columns fit the 158-pixel panel. */
    public static final int maxHeroes = 3;
    public static final int slotCount = 5;
    public static final String[] slotNames = { "武器", "铠甲", "头盔", "护手", "饰品" };
    public static final int[] panelColors = { 0x3A2418, 0x4A3020, 0x2C1C12, 0x5A3A24, 0x24160E };
    public static final int textColor = 0xFFF0D0;

    /** The title's layout settings: MIDlet attributes of these names, 0 when absent. */
    public static int mode;
    public static int cursorX;
    public static int cursorY;
    public static int menuImageX;
    public static int menuImageY;
    public static int itemSpacing;

    static void readSettings() {
        mode = setting("mode");
        cursorX = setting("cursorX");
        cursorY = setting("cursorY");
        menuImageX = setting("menuImageX");
        menuImageY = setting("menuImageY");
        itemSpacing = setting("itemSpacing");
    }

    private static int setting(String name) {
        String value = Midlet.midlet.getAppProperty(name);
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    public static int red(int color) {
        return (color >> 16) & 0xFF;
    }

    public static int green(int color) {
        return (color >> 8) & 0xFF;
    }

    public static int blue(int color) {
        return color & 0xFF;
    }

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            throw new RuntimeException(path);
        }
    }

    public static void drawImageRegion(Graphics g, Image image, int x, int y, int sourceX, int sourceY, int width, int height) {
        g.drawRegion(image, sourceX, sourceY, width, height, 0, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** Draws value with the sprite's frames 0-9 as digits, its right edge at x. */
    public static void drawNumber(Graphics g, String sprite, int x, int y, int value, boolean unusedA, boolean unusedB) {
        Sprite digits = ResourceManager.getSprite(sprite);
        do {
            x -= digits.getWidth();
            digits.drawFrame(g, value % 10, x, y);
            value /= 10;
        } while (value > 0);
    }

    public static void drawString(Graphics g, String text, int x, int y) {
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawChar(Graphics g, char c, int x, int y, boolean unused) {
        g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static int charWidth(char c) {
        return Font.getDefaultFont().charWidth(c);
    }

    public static int stringWidth(String text) {
        return Font.getDefaultFont().stringWidth(text);
    }

    /** An arrow of w by h centred on x, y, pointing up (1) or down (2). */
    public static void drawArrow(Graphics g, int x, int y, int w, int h, int direction) {
        int tip = direction == 1 ? y - h / 2 : y + h / 2;
        int base = direction == 1 ? y + h / 2 : y - h / 2;
        g.fillTriangle(x, tip, x - w / 2, base, x + w / 2, base);
    }

    /** Adds an Item per name, with its description and use type when given. */
    public static void fillList(Vector list, String[] names, String[] descriptions, int[] useTypes) {
        for (int i = 0; i < names.length; i++) {
            list.addElement(new Item(i, (byte) 0, names[i], descriptions == null ? null : descriptions[i],
                    useTypes == null ? 0 : useTypes[i], null, null));
        }
    }

    /** The exp that a hero of this level needs to reach the next one. */
    public static int levelExp(int level) {
        return level * level * 50 + 50;
    }
}
