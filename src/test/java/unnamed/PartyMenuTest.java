/*
 * Plays the party menu by key presses through Player, which starts the MIDlet in the emulator,
 * then checks the menu's private state, its cursor and lists, the heroes' stats and equipment, and
 * the item counts in ResourceManager. Each test builds a new Player and opens the menu from a new
 * game. The expected counts and stats therefore come from the starting party and inventory. Each
 * press returns only after its frame has run, so every assertion sees the menu as that key left
 * it.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PartyMenuTest {
    /**
     * Reads the private state field by reflection. The tests expect 0 on the main page, 1 for
     * items, 3 for an equipment choice, 4 and 5 for the hero pages and 6 for the last main entry.
     */
    private static int state(EquipmentMenu menu) throws Exception {
        return ((Integer) Player.get(menu, "state")).intValue();
    }

    /**
     * The index is a position in the party Vector: 0 is the first hero, 1 the second.
     */
    private static Hero hero(Player player, int index) {
        return (Hero) player.system.game.party.elementAt(index);
    }

    @Test
    public void theMainPageCursorWrapsAndOpensTheEntryUnderIt() throws Exception {
        Player player = new Player();
        EquipmentMenu menu = player.openPartyMenu();
        player.action(Canvas.UP);
        assertEquals(3, Player.get(menu, "menuIndex"));
        player.action(Canvas.DOWN);
        assertEquals(0, Player.get(menu, "menuIndex"));
        // From index 0, UP lands on 3, so the main page has four entries, and DOWN from 3 goes
        // back to 0; three more DOWNs reach entry 3.
        player.action(Canvas.DOWN, 3);
        player.press(Player.LEFT_SOFT);
        assertEquals(6, state(menu));
        // assertSame shows the widget holds the menuLabels Vector itself, not a copy of it.
        assertSame(menu.menuLabels, menu.menuWidget.items);
    }

    @Test
    public void itemsAreUsedOnOneHeroOrTheWholePartyAndLeaveTheListAtZero() throws Exception {
        Player player = new Player();
        EquipmentMenu menu = player.openPartyMenu();
        player.action(Canvas.FIRE);
        assertEquals(1, state(menu));
        assertEquals(4, menu.choiceList.size());
        // 回春散, odd use type: the whole party, up to each max HP; then its count reaches 0
        player.action(Canvas.DOWN, 2);
        player.action(Canvas.FIRE);
        assertTrue(((Boolean) Player.get(menu, "locked")).booleanValue());
        // One use heals both heroes at once: the first reads 90 and the second 70.
        assertEquals(90, hero(player, 0).getStat(3, 0));
        assertEquals(70, hero(player, 1).getStat(3, 0));
        // The second use lifts the first hero from 90 to 100 and spends the last one, so the list
        // drops from four entries to three.
        player.action(Canvas.FIRE);
        assertEquals(100, hero(player, 0).getStat(3, 0));
        assertEquals(0, ResourceManager.getItem(3).count);
        assertEquals(3, menu.choiceList.size());
        // the cursor stayed inside the shorter list: 旧地图, use type 4, is refused and kept
        player.action(Canvas.FIRE);
        assertEquals("无法使用", player.system.game.message);
        assertEquals(1, ResourceManager.getItem(4).count);
        player.press(Player.RIGHT_SOFT);
        // 清心丹, even use type, on the second hero alone
        player.action(Canvas.UP);
        player.action(Canvas.RIGHT);
        player.action(Canvas.FIRE);
        assertEquals(60, hero(player, 1).getStat(5, 0));
        assertEquals(20, hero(player, 0).getStat(5, 0));
        assertEquals(2, ResourceManager.getItem(2).count);
        // Each RIGHT_SOFT backs out one level, and two reach the main page.
        player.press(Player.RIGHT_SOFT);
        player.press(Player.RIGHT_SOFT);
        assertEquals(0, state(menu));
    }

    @Test
    public void equipmentFollowsTheHeroJobLimitAndMovesItemsAndStats() throws Exception {
        Player player = new Player();
        EquipmentMenu menu = player.openPartyMenu();
        player.action(Canvas.DOWN);
        player.action(Canvas.FIRE);
        assertEquals("铁剑", ((Item) menu.detailList.elementAt(0)).name);
        assertEquals("无", ((Item) menu.detailList.elementAt(2)).name);
        // the first hero's weapons: unequip, 铁剑 (his job) and 短刀 (any job)
        player.action(Canvas.FIRE);
        assertEquals(3, state(menu));
        assertEquals(3, menu.choiceList.size());
        player.action(Canvas.DOWN, 2);
        player.action(Canvas.FIRE);
        // Choosing the third offer equips item 13. The displaced item 11 goes back to stock, item
        // 13 leaves it, and stat (6, 3) follows the new weapon.
        assertEquals(13, hero(player, 0).equipment[0]);
        assertEquals(2, ResourceManager.getItem(11).count);
        assertEquals(0, ResourceManager.getItem(13).count);
        assertEquals(3, hero(player, 0).getStat(6, 3));
        assertEquals("短刀", ((Item) menu.detailList.elementAt(0)).name);
        // the second hero may not wear 铁剑: unequip alone is offered, and takes off 木杖
        player.action(Canvas.RIGHT);
        assertEquals("木杖", ((Item) menu.detailList.elementAt(0)).name);
        player.action(Canvas.FIRE);
        Vector offered = menu.choiceList;
        assertEquals(1, offered.size());
        player.action(Canvas.FIRE);
        assertEquals(0, hero(player, 1).equipment[0]);
        assertEquals(1, ResourceManager.getItem(12).count);
        assertEquals(0, hero(player, 1).getStat(8, 3));
        // unequipping an empty slot leaves it alone
        player.action(Canvas.FIRE);
        player.action(Canvas.FIRE);
        assertEquals(0, hero(player, 1).equipment[0]);
        assertEquals(1, ResourceManager.getItem(12).count);
    }

    @Test
    public void theHeroPageOpensTheChosenHeroEntries() throws Exception {
        Player player = new Player();
        EquipmentMenu menu = player.openPartyMenu();
        player.action(Canvas.DOWN, 2);
        player.action(Canvas.FIRE);
        assertEquals(4, state(menu));
        // RIGHT picks the second hero, and the '0' key opens its entry page (state 5), whose
        // selection holds that hero's 身世 text.
        player.action(Canvas.RIGHT);
        player.press('0');
        assertEquals(5, state(menu));
        assertEquals("身世", ((Item) menu.menuWidget.selected).name);
        assertEquals("山中道观长大，通晓符咒", ((Item) menu.menuWidget.selected).description);
        player.press(Player.RIGHT_SOFT);
        assertEquals(4, state(menu));
        player.press(Player.RIGHT_SOFT);
        assertEquals(0, state(menu));
    }
}
