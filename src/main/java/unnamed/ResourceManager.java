/*
 * Keeps sprites in a table by name and the game data parsed from /data.txt. loadFrames strips the
 * "system_" prefix to find the image, so "system_12" loads /system/12.png. readData reads the
 * file's text only once. Each call clears and rebuilds the items, portrait entries and party, so
 * both a new game and a load start from the file's values. Game.load then overwrites money, counts
 * and heroes. getItem, getSlotInfo and the list fillers work on what the last readData left.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Sprites by name ("system_N" is /system/N.png) and the game data of /data.txt, which is read
 * once. The items' counts are the inventory.
 */
public final class ResourceManager {
    private static final Hashtable sprites = new Hashtable();
    private static String data;
    static final Vector items = new Vector();
    private static final Vector slots = new Vector();

    public static void loadSprite(String name) {
        loadFrames(name, 1);
    }

    public static void loadFrames(String name, int frames) {
        // Each name must begin with "system_"; a shorter name makes substring throw.
        Image image = Draw.loadImage("/system/" + name.substring("system_".length()) + ".png");
        // Loading a name again replaces its sprite.
        sprites.put(name, new Sprite(image, frames));
    }

    public static Sprite getSprite(String name) {
        return (Sprite) sprites.get(name);
    }

    public static void putSprite(Image image, String name) {
        sprites.put(name, new Sprite(image, 1));
    }

    public static void unloadSprite(String name) {
        sprites.remove(name);
    }

    /** The item (or entry) with this id, or null. */
    public static Item getItem(int id) {
        // Linear scan; with duplicate ids the first wins.
        for (int i = 0; i < items.size(); i++) {
            if (((Item) items.elementAt(i)).id == id)
                return (Item) items.elementAt(i);
        }
        return null;
    }

    public static SlotInfo getSlotInfo(int id) {
        for (int i = 0; i < slots.size(); i++) {
            if (((SlotInfo) slots.elementAt(i)).id == id)
                return (SlotInfo) slots.elementAt(i);
        }
        return null;
    }

    /** Fills list with the held items (count above 0) of the given kinds. */
    public static void fillItemsByKind(short[] kinds, Vector list, int mode) {
        // The caller's vector is cleared first, so it can be refilled each time.
        list.removeAllElements();
        for (int i = 0; i < items.size(); i++) {
            Item item = (Item) items.elementAt(i);
            // A kind listed twice in kinds adds the item twice.
            for (int k = 0; k < kinds.length; k++) {
                if (item.kind == kinds[k] && item.count > 0) {
                    // Set on the shared Item, so the latest fill decides its listMode.
                    item.listMode = (byte) mode;
                    list.addElement(item);
                }
            }
        }
    }

    /** Fills list with the entries of the given ids. */
    public static void fillEntries(short[] ids, Vector list, int mode) {
        list.removeAllElements();
        for (int i = 0; i < ids.length; i++) {
            // Every id must exist in the data, or entry is null and the next line throws.
            Item entry = getItem(ids[i]);
            entry.listMode = (byte) mode;
            list.addElement(entry);
        }
    }

    public static void addItemCount(int id, int delta) {
        Item item = getItem(id);
        // Byte arithmetic wraps: a count of 127 plus 1 becomes -128.
        item.count = (byte) (item.count + delta);
    }

    /**
     * Sets the game to what a new game starts with: the items and their counts, the portraits,
     * the party and the money of the data file. Lines are "money", "item", "slot" and "hero"
     * records of fields split by spaces, lists split by commas; "#" begins a comment line.
     */
    static void readData(Game game) throws IOException {
        // Later calls only reparse the cached text.
        if (data == null)
            data = new String(readAll("/data.txt"), "UTF-8");
        // Cleared so reparsing replaces the last game's state instead of appending to it.
        items.removeAllElements();
        slots.removeAllElements();
        game.party.removeAllElements();
        // The last line may lack a newline; end then stops at the text's length.
        for (int start = 0, end; start < data.length(); start = end + 1) {
            end = data.indexOf('\n', start);
            if (end < 0)
                end = data.length();
            // fields treats carriage returns as spaces, so CRLF files parse too.
            String[] f = fields(data.substring(start, end));
            if (f.length == 0 || f[0].startsWith("#")) {
                continue;
            } else if (f[0].equals("money")) {
                game.money = Integer.parseInt(f[1]);
            } else if (f[0].equals("item")) {
                // Order: id kind name description useType count attrs; names can't hold spaces.
                // "item 1 0 Herb Heals 0 5 0,0,3,30,0" gives count 5 and one triple adding 30 to
                // stat 3.
                Item item = new Item(Integer.parseInt(f[1]), Byte.parseByte(f[2]), f[3], f[4],
                        Integer.parseInt(f[5]), numbers(f[7]), null);
                item.count = Byte.parseByte(f[6]);
                items.addElement(item);
            } else if (f[0].equals("slot")) {
                SlotInfo slot = new SlotInfo();
                slot.id = Integer.parseInt(f[1]);
                slot.imageIds = numbers(f[2]);
                slots.addElement(slot);
            } else if (f[0].equals("hero")) {
                Hero hero = new Hero();
                hero.name = f[1];
                hero.job = Integer.parseInt(f[2]);
                hero.infoId = Integer.parseInt(f[3]);
                // Order: name job infoId own equipped worn detailIds; equipped must be at least as
                // long as own, and both at most 10.
                short[] own = numbers(f[4]), equipped = numbers(f[5]), worn = numbers(f[6]);
                for (int i = 0; i < own.length; i++) {
                    hero.stats[0][i] = own[i];
                    hero.stats[3][i] = equipped[i];
                }
                for (int i = 0; i < worn.length; i++) {
                    // A worn id above 0 must come from an earlier item line, since getItem sees
                    // only items read so far.
                    hero.equipment[i] = worn[i];
                    if (worn[i] > 0)
                        hero.add(getItem(worn[i]), 3, 1);
                }
                hero.detailIds = numbers(f[7]);
                game.party.addElement(hero);
            }
        }
    }

    private static byte[] readAll(String path) throws IOException {
        // A missing resource leaves in null.
        InputStream in = ResourceManager.class.getResourceAsStream(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0; b = in.read())
            out.write(b);
        in.close();
        return out.toByteArray();
    }

    /** Splits a line at runs of spaces and tabs. */
    private static String[] fields(String line) {
        Vector parts = new Vector();
        // Skip a run of whitespace, then take the next run of other characters: "a  b" gives "a"
        // and "b".
        for (int i = 0, start; i < line.length(); ) {
            while (i < line.length() && line.charAt(i) <= ' ')
                i++;
            for (start = i; i < line.length() && line.charAt(i) > ' '; )
                i++;
            if (i > start)
                parts.addElement(line.substring(start, i));
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** "1,2,3" as numbers. */
    private static short[] numbers(String list) {
        // "1, 2,3" gives 1, 2, 3; an empty list gives an empty array, and a non-number throws.
        String[] parts = fields(list.replace(',', ' '));
        short[] result = new short[parts.length];
        for (int i = 0; i < parts.length; i++)
            result[i] = Short.parseShort(parts[i]);
        return result;
    }
}
