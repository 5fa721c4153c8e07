/*
 * Checks the title screen of a MIDlet started with JAD attributes: the painted colours at chosen
 * pixels, the cursor index, the continue entry without a save, the two settings entries, exit, and
 * the extra entry in mode 1. Pixels come from Player.pixel, which repaints the current screen into
 * a 208×208 image. Keys go through Player, so each check sees the frame after its key.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import Engine.Midlet;

public class TitleTest {
    /**
     * RGB values without alpha, since Player.pixel masks the top byte.
     */
    static final int MENU_COLOR = 0xB08040;
    static final int CURSOR_COLOR = 0xFFE060;

    /**
     * Reads the title screen's private menu field for its cursor index.
     */
    private static int index(Player player) throws Exception {
        return ((Menu) Player.get(player.system.screen, "menu")).index;
    }

    @Test
    public void startShowsTheTitleWhoseSelectionMovesThroughEveryItem() throws Exception {
        Player player = new Player("itemSpacing: 10");
        assertTrue(player.system.screen instanceof MainMenuScreen);
        assertEquals(0x283C5A, player.pixel(4, 4));
        assertEquals(MENU_COLOR, player.pixel(104, 180));
        // the arrows, centred on the strip, 6 px above the 30 px slot at y 168
        assertEquals(player.system.game.color, player.pixel(104, 163));
        // Six DOWNs from 0 stop at 4, so the cursor holds at the last of five entries instead of
        // wrapping. Six UPs stop at 0.
        player.action(Canvas.DOWN, 6);
        assertEquals(4, index(player));
        player.action(Canvas.UP, 6);
        assertEquals(0, index(player));
    }

    @Test
    public void continueWithoutASaveSaysSoAndTheTitleGoesOn() throws Exception {
        Player player = new Player();
        player.action(Canvas.DOWN);
        player.action(Canvas.FIRE);
        assertEquals("无效存档", player.system.game.message);
        // The first key after the message only clears it, so the index stays at 1; the next DOWN
        // reaches 2.
        player.action(Canvas.DOWN);
        assertNull(player.system.game.message);
        assertEquals(1, index(player));
        player.action(Canvas.DOWN);
        assertEquals(2, index(player));
    }

    @Test
    public void itemsTwoAndThreeShowTheSettingAndGoBack() throws Exception {
        Player player = new Player();
        for (int item = 2; item <= 3; item++) {
            // DOWN is pressed item times on each pass, so the test counts on the cursor being back
            // at 0 after returning from settings.
            player.action(Canvas.DOWN, item);
            player.action(Canvas.FIRE);
            assertSame(player.system.settingsScreen, player.system.screen);
            // Entry 2 opens the settings screen enabled and entry 3 opens it disabled.
            assertEquals(item == 2, player.system.settingsScreen.enabled);
            player.action(Canvas.FIRE);
            assertTrue(player.system.screen instanceof MainMenuScreen);
        }
    }

    @Test
    public void theLastItemEndsTheMidlet() throws Exception {
        Player player = new Player();
        player.action(Canvas.DOWN, 4);
        player.action(Canvas.FIRE);
        // Waits until the emulator no longer holds this MIDlet as current, which shows exit went
        // through.
        Player.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Midlet.midlet);
        assertFalse(player.system.running);
    }

    @Test
    public void modeOneHasSixItemsWithTheWapUrlAndExitLast() throws Exception {
        Vector shown = new Vector();
        // Collects every emulator message as title plus text, so the test can wait for the URL.
        Message.addListener((level, title, text, error) -> shown.addElement(title + text));
        Player player = new Player("mode: 1", "WAPURL: http://127.0.0.1:8080/");
        // In mode 1 the fifth entry shows the WAPURL and keeps the MIDlet running; exit moves to
        // the sixth.
        player.action(Canvas.DOWN, 4);
        player.action(Canvas.FIRE);
        Player.waitFor(() -> shown.toString().contains("http://127.0.0.1:8080/"));
        assertTrue(player.system.running);
        player.action(Canvas.DOWN);
        player.action(Canvas.FIRE);
        Player.waitFor(() -> MIDletBridge.getCurrentMIDlet() != Midlet.midlet);
    }

    @Test
    public void theCursorSpriteMovesByItemSpacing() throws Exception {
        Player player = new Player("cursorX: 20", "cursorY: 120", "itemSpacing: 12");
        // The cursor sprite is drawn at (cursorX, cursorY), so (21, 121) falls one pixel inside
        // it.
        assertEquals(CURSOR_COLOR, player.pixel(21, 121));
        // the whole strip shows, 2 px up and left of the slot
        assertEquals(MENU_COLOR, player.pixel(53, 166));
        player.action(Canvas.DOWN);
        // One DOWN moves the sprite by itemSpacing, from 121 to 133, and clears its old place.
        assertEquals(CURSOR_COLOR, player.pixel(21, 133));
        assertNotEquals(CURSOR_COLOR, player.pixel(21, 121));
    }
}
