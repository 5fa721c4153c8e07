/*
 * JUnit tests that play the game through a Player holding a GameSystem. They send keys, then check
 * the current screen, the party, money, item counts and the message box. A new game must reach the
 * world and open the party menu. A save made from the party menu must load back from that menu and
 * from the title.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameTest {
    @Test
    public void aNewGameShowsTheWorldWhoseLeftSoftKeyOpensThePartyMenu() throws Exception {
        Player player = new Player();
        // Fire on the title's first entry starts a new game.
        player.action(Canvas.FIRE);
        assertSame(player.system.scene, player.system.screen);
        // These values come from /data.txt.
        assertEquals(2, player.system.game.party.size());
        assertEquals("阿青", ((Hero) player.system.game.party.elementAt(0)).name);
        assertEquals(500, player.system.game.money);
        player.press(Player.LEFT_SOFT);
        assertTrue(player.system.screen instanceof EquipmentMenu);
        player.press(Player.RIGHT_SOFT);
        assertSame(player.system.scene, player.system.screen);
    }

    /** Opens the party menu's save page and chooses its entry. */
    private static void savePage(Player player, int entry) throws Exception {
        player.press(Player.LEFT_SOFT);
        player.action(Canvas.UP);
        player.action(Canvas.FIRE);
        player.action(Canvas.DOWN, entry);
        player.action(Canvas.FIRE);
    }

    @Test
    public void aSaveIsLoadedFromThePartyMenuAndFromTheTitle() throws Exception {
        Player player = new Player();
        player.action(Canvas.FIRE);
        Hero hero = (Hero) player.system.game.party.elementAt(0);
        // Changed before saving so the load has something to restore.
        hero.stats[0][3] = 55;
        ResourceManager.addItemCount(1, -2);
        savePage(player, 0);
        assertEquals("存档完成", player.system.game.message);
        player.press(Player.RIGHT_SOFT);
        loadsTheSave(player);
        // Entry 2 of the save page returns to the title, as the next assert checks.
        savePage(player, 2);
        assertTrue(player.system.screen instanceof MainMenuScreen);
        loadsTheSave(player);
    }

    /** Changes the state, then chooses the second entry, "load", and finds the saved state. */
    private static void loadsTheSave(Player player) throws Exception {
        // Changed after saving, so a load must undo them.
        player.system.game.money = 7;
        ResourceManager.addItemCount(1, 1);
        player.action(Canvas.DOWN);
        player.action(Canvas.FIRE);
        assertSame(player.system.scene, player.system.screen);
        assertEquals(500, player.system.game.money);
        assertEquals(55, ((Hero) player.system.game.party.elementAt(0)).getStat(3, 0));
        // The saved count was the file's 5 less 2.
        assertEquals(3, ResourceManager.getItem(1).count);
    }
}
