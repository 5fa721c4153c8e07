package unnamed;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import Engine.Midlet;

/** Starts the MIDlet in MicroEmulator as the host does, and plays it with keys on its canvas. */
final class Player {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    private static Player current;
    final GameSystem system;

    /** Starts the MIDlet; each attribute is a "Name: value" line of the JAD it is given. */
    Player(String... attributes) throws Exception {
        if (current != null && current.system.running) {
            current.system.game.confirm();
            synchronized (current.system) {
            }
        }
        current = this;
        Midlet.midlet = null;
        String[] args = { "--rms", "memory", "--appclassloader", "system", "Engine.Midlet" };
        if (attributes.length > 0) {
            File jad = File.createTempFile("program", ".jad");
            jad.deleteOnExit();
            FileOutputStream out = new FileOutputStream(jad);
            out.write(("MIDlet-1: Program,,Engine.Midlet\n" + String.join("\n", attributes) + "\n").getBytes("UTF-8"));
            out.close();
            args = new String[] { "--rms", "memory", "--appclassloader", "system", "--propertiesjad", jad.getPath(), "Engine.Midlet" };
        }
        Headless.main(args);
        waitFor(() -> Midlet.midlet != null && field(Midlet.midlet) != null);
        system = field(Midlet.midlet);
        waitFor(() -> system.screen != null);
    }

    private static GameSystem field(Midlet midlet) throws Exception {
        return (GameSystem) get(midlet, "gameSystem");
    }

    /** Reads a private field, such as the party menu's state. */
    static Object get(Object owner, String name) throws Exception {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Begins a new game from the title and opens the party menu from the world. */
    EquipmentMenu openPartyMenu() throws Exception {
        action(Canvas.FIRE);
        press(LEFT_SOFT);
        return (EquipmentMenu) system.screen;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    /** Presses a key once the screen takes input, and returns when its frame has run. */
    void press(int keyCode) throws Exception {
        waitFor(() -> system.game.transition.isFinished());
        system.keyPressed(keyCode);
        waitFor(() -> Refresher.pending == 0);
        synchronized (system) {
        }
    }

    /** Presses the key of a game action: Canvas.UP, DOWN, LEFT, RIGHT or FIRE. */
    void action(int action) throws Exception {
        press(system.getKeyCode(action));
    }

    void action(int action, int times) throws Exception {
        for (int i = 0; i < times; i++)
            action(action);
    }

    /** The colour of a pixel of the screen as it paints now. */
    int pixel(int x, int y) {
        Image image = Image.createImage(208, 208);
        synchronized (system) {
            system.screen.paint(image.getGraphics());
        }
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
