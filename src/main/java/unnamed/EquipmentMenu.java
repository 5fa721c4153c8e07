/*
 * Runs a party menu screen: a strip of hero portraits and stats on top, a four-entry menu on the
 * right (items, equipment, hero info, save/load), and a list or detail area below. The int field
 * state chooses what keyPressed, update and paint do, and pushState/popState keep earlier states
 * on stateStack so a cancel returns one level. keyPressed moves the right-hand cursor and the hero
 * choice, while update polls menuWidget and acts on its results, treating 2 as confirm and 3 as
 * cancel. paint draws the panels, heroes and cursors, then the content for the current state, and
 * hands this screen to menuWidget so the public draw hooks below render rows and text. init must
 * run before any other method, and release unloads the sprites that init and loadHeroList
 * registered.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class EquipmentMenu extends BaseScreen {
    /**
     * Kind codes for the item list shown under menu entry 0, passed to fillItemsByKind both when
     * the list opens and when it is refilled after an item is used.
     */
    private static final short[] itemListKinds = { 0, 1, 2, 3, 4, 5, 30 };
    /**
     * Indexed by selectedSlot, the row picked in the slot list, so it needs one row per slot in
     * the same order that fillSlotList lists hero.equipment.
     */
    private static final short[][] equipmentKinds = { { 10 }, { 11 }, { 12 }, { 13 }, { 14 } };
    /**
     * Holds one portrait id per party position, with -1 for an unused position; its length is
     * Draw.maxHeroes.
     */
    private int[] portraitIds = null;   // 各英雄的头像图片ID

    // ===================================================================
    // 状态常量
    // ===================================================================

    private static final int STATE_CHARACTER = 0;
	/*
		0：角色主界面
	 	1：物品列表
	  	2：装备详情
	   	3：装备切换
		4：英雄信息页
		5：描述页(对话框形式)
		6：存档主菜单
	*/
    private int frameCounter = 0;     // 帧计数器（用于闪烁动画）
    /**
     * Only STATE_CHARACTER has a name, so the other states appear as the literal numbers from the
     * list above; pushState saves the old value before it is replaced.
     */
    private int state = 0;            // 当前菜单状态
    /**
     * Ranges over 0..3 and wraps in handleAction. States 1 and 2 are shared code, and update,
     * drawItem and drawText read this value to tell the item list (0) from the equipment view (1).
     */
    private int menuIndex = 0;        // 右侧菜单光标
    /**
     * Index into heroList and portraitIds, kept in 0..heroCount-1 by moveSelection and reset to 0
     * when the hero info page or a list is left.
     */
    private int selectedHero = 0;     // 已选中的英雄索引
    /**
     * Row of the slot list chosen for an equipment change; it indexes both equipmentKinds and
     * hero.equipment.
     */
    private int selectedSlot = 0;     // 正在更换的装备槽位
    /**
     * Set only while state 3 is open, and -1 otherwise; drawItem compares each row's id with it to
     * mark the item already in the slot.
     */
    private int equippedItemId = -1;     // 该槽位当前装备的物品ID
    /**
     * Set by updateLockState for items whose useType is odd. While it is set, moveSelection
     * ignores left and right, and paint draws the hero cursor over every hero.
     */
    private boolean locked = false;   // 物品作用于全体时锁定英雄选择
    private int heroCount = 0;          // 英雄数量
    /**
     * Set to frameCounter % 4 in the main state, so the right-hand cursor moves 0 to 3 pixels as
     * frames pass.
     */
    private int menuCursorWobble = 0;          // 右侧菜单光标的摆动偏移
    /**
     * Same 0..3 cycle as menuCursorWobble, used for the hero cursor in states 1, 2 and 4.
     */
    private int blinkPhase = 0;          // 闪烁动画相位
    /**
     * Read once in init from the system_21 sprite and used by drawDetail to line up numbers beside
     * the stat icons.
     */
    private int statIconHeight; // system_21 图标高度
    private int statIconWidth;	// system_21 图标宽度

	/* system_15 的绘制位置 */
    private int titleX;
    /**
     * Recomputed in paint on every frame of state 4, from the sizes of the system_14 and system_15
     * sprites.
     */
    private int titleY;

	/**
	 * A cancel in the main state only sets this flag. update clears it and switches to the world
	 * screen on its next call, before it checks the transition.
	 */
	private boolean backPressed = false;

	/* 显示列表 */
    public Vector heroList;     // 英雄列表
    /**
     * Reused for the item list, for the equipment choices in state 3 and for the rebuilt item list
     * after a use, so whichever view filled it last owns its contents.
     */
    public Vector choiceList;
    /**
     * One entry per equipment slot, built by fillSlotList.
     */
    public Vector detailList;
    /**
     * Entries from the selected hero's detailIds, filled when state 5 opens and cleared when the
     * hero info page is cancelled.
     */
    public Vector descriptionList;
    /**
     * The three save-menu labels. Their order matches cases 0, 1 and 2 of the state 6 branch in
     * update.
     */
    public Vector menuLabels;


    /* 对话框 */
	public SelectorView menuWidget;

    /* 状态管理 */
    public StateStack stateStack;   // 状态栈（用于返回）

    /* 预定义道具对象 */
    public Item emptyItem;       // 空槽位标记
    /**
     * Shared instances: fillSlotList writes listMode onto them, and state 3 always places
     * unequipItem at row 0.
     */
    public Item unequipItem;     // 卸下装备标记


    /**
     * Order matters here. The sprites must be loaded before system_21 is measured, the stack must
     * exist before pushState, and portraitIds must be allocated before loadHeroList.
     */
    public final void init() {
        // Any exception stops init at the failing step and is swallowed, so the fields after that
        // step keep the values they had before.
        try {
            this.frameCounter = 0;
            this.state = STATE_CHARACTER;
            this.menuIndex = 0;                 // 菜单光标清零
            this.selectedHero = 0;                // 选中主角
            this.locked = false;                 // 解锁操作
            this.heroCount = 0;                 // 英雄数量待定
            this.menuCursorWobble = 0;
            this.blinkPhase = 0;                 // 闪烁位置清零
            // Allocated before loadHeroList runs, because loadHeroList writes into it.
            this.portraitIds = new int[Draw.maxHeroes];
            ResourceManager.loadSprite("system_1");
            ResourceManager.loadFrames("system_5", 11);
            ResourceManager.loadSprite("system_9");
            ResourceManager.loadFrames("system_11", 11);
            ResourceManager.loadSprite("system_14");
            ResourceManager.loadSprite("system_15");
            ResourceManager.loadFrames("system_12", 4);
            ResourceManager.loadSprite("system_20");
            // Loaded as four frames, which drawDetail draws in a 2x2 grid; the width and height
            // read next come from this sprite.
            ResourceManager.loadFrames("system_21", 4);
            this.statIconWidth = ResourceManager.getSprite("system_21").getWidth();
            this.statIconHeight = ResourceManager.getSprite("system_21").getHeight();
            this.heroList = new Vector();
            this.choiceList = new Vector();
            this.detailList = new Vector();
            this.descriptionList = new Vector();
            this.menuLabels = new Vector();
            this.menuWidget = new SelectorView();
            // The capacity of 20 bounds how deep states can nest. The push that follows stores the
            // initial 0, so the stack never starts empty.
            this.stateStack = new StateStack(20);
            pushState(STATE_CHARACTER);

            // The label order fixes the index meaning in update's save menu: 0 saves, 1 loads, and
            // 2 returns to the title.
            Draw.fillList(this.menuLabels, new String[]{"保存进度", "读取进度", "返回主菜单"}, null, null);

            // 预定义的道具对象（避免频繁创建）
            this.emptyItem = new Item(0, (byte) 0, "无", "", 0, null, null);
            this.unequipItem = new Item(0, (byte) 0, "卸下装备", "", 0, null, null);

            // Snapshot of the party size. It bounds hero wrapping and the paint loop, and must not
            // exceed Draw.maxHeroes because portraitIds has that length.
            this.heroCount = this.gameSystem.game.party.size();
            // Writes listMode 0 onto every hero, fills heroList and loads one portrait sprite per
            // hero.
            loadHeroList(heroList, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Uses portraitIds, so it must run after init. Sprite names are built the same way as in
     * loadHeroList, and entries left at -1 are skipped.
     */
    public final void release() {
        // Walks all Draw.maxHeroes entries, not only heroCount, and unloads only the entries that
        // loadHeroList set, since the rest stay at -1.
        for (int i = 0; i < Draw.maxHeroes; i++) {
            if (this.portraitIds[i] != -1)
                ResourceManager.unloadSprite("system_4_" + this.portraitIds[i]);
        }
        // Any call that reads portraitIds after this point needs a new init first.
        this.portraitIds = null;

        // The fixed sprites here are the ones init loaded, with system_5, system_11, system_12 and
        // system_21 unloaded by name even though they were loaded as frame sets.
        ResourceManager.unloadSprite("system_1");
        ResourceManager.unloadSprite("system_5");
        ResourceManager.unloadSprite("system_9");
        ResourceManager.unloadSprite("system_11");
        ResourceManager.unloadSprite("system_12");
        ResourceManager.unloadSprite("system_20");
        ResourceManager.unloadSprite("system_21");
        ResourceManager.unloadSprite("system_14");
        ResourceManager.unloadSprite("system_15");
        this.heroList = null;
        this.choiceList = null;
        this.detailList = null;

        this.menuWidget = null;
        this.stateStack = null;
        this.emptyItem = null;
        this.unequipItem = null;
    }

    /**
     * Each push here is matched by a popState in a cancel or back path, which restores the
     * previous screen state.
     */
    private void pushState(int newState) {
        this.stateStack.push(this.state);
        this.state = newState;
    }

    /**
     * Restores the state saved by the latest pushState.
     */
    private void popState() {
        this.state = this.stateStack.pop();
    }


    // ===================================================================
    // 填充槽位到指定列表
    // ===================================================================

    private void fillSlotList(Vector list, Hero hero, int filterType) {
        // Rebuilds the list with exactly Draw.slotCount entries. A slot whose id is 0 or below is
        // shown as emptyItem, and a positive id is looked up with ResourceManager.getItem.
        list.removeAllElements();

        for (int slotIndex = 0; slotIndex < Draw.slotCount; ++slotIndex) {
            // emptyItem is one shared object, so the listMode written below applies to every empty
            // slot at once.
            Item displayItem = this.emptyItem;

            // 如果该槽位有装备，获取实际物品数据
            if (hero.equipment[slotIndex] > 0) {
                // Uses the id held in the hero's slot, so the row shows whatever the hero wears at
                // the time the list is built.
                displayItem = ResourceManager.getItem(hero.equipment[slotIndex]);
            }

            // 设置显示模式
            displayItem.listMode = (byte) filterType;

            // 添加到显示列表
            list.addElement(displayItem);
        }
    }

    /**
     * 从队伍加载英雄到显示列表，并加载各英雄的头像图片
     *
     * @param targetList 目标显示列表
     * @param filterType 显示模式（写入英雄对象）
     */
    private void loadHeroList(Vector targetList, int filterType) {
        // Every portraitIds entry is reset to -1 first. The paint loop stops at the first -1, and
        // release skips those entries.
        targetList.removeAllElements();

        // 清空头像ID数组
        for (int i = 0; i < Draw.maxHeroes; ++i) {
            // Resetting every entry, including the ones past the current party size, is what lets
            // paint and release treat -1 as the end.
            this.portraitIds[i] = -1;
        }

        // 遍历战队中的每个英雄
        for (int i = 0; i < this.gameSystem.game.party.size(); ++i) {
            // The party is read directly here, while paint is bounded by heroCount, which init
            // captured earlier.
            Hero hero = (Hero) this.gameSystem.game.party.elementAt(i);
            // Writes the display mode onto the shared Hero object, which other lists that show
            // this hero will also see.
            hero.listMode = filterType;

            // 添加到显示列表
            targetList.addElement(hero);

            // 取得该英雄的资料
            SlotInfo slotData = ResourceManager.getSlotInfo(hero.infoId);

            // 设置头像资源ID
            this.portraitIds[i] = slotData.imageIds[0];

            // 加载到资源管理器（使用唯一名称）
            String name = "system_4_" + this.portraitIds[i];
            // The image path and the sprite name use the same id. For example, id 3 loads
            // /system/4_3.png under the name system_4_3, which is the name paint and release use.
            ResourceManager.putSprite(
                    Draw.loadImage("/system/4_" + this.portraitIds[i] + ".png"),
                    name
            );
        }
    }

    // ===================================================================
    // 处理主菜单动作
    // ===================================================================

    private void handleAction(int action) {
        // Runs only in the main state. Actions -6 and -7 are compared as raw values from toAction,
        // and each confirm branch loads a list into menuWidget before pushing the new state so the
        // first frame of that state already has data.
        switch (action) {
            case -6:            // 左软键
            case Canvas.FIRE:            // 确认键
                // Item list: rows are filled in mode 0 from itemListKinds, and the screen enters
                // state 1.
                if (this.menuIndex == 0) {
                    // 显示物品列表
                    ResourceManager.fillItemsByKind(itemListKinds, this.choiceList, 0);
                    this.menuWidget.setItems(this.choiceList);
                    pushState(1);
                    return;
                }

                if (this.menuIndex == 1) {
                    // 装备详情

                    fillSlotList(this.detailList, (Hero) this.heroList.elementAt(this.selectedHero), 0);
                    // Slot list for the hero already chosen: the screen enters state 2, and
                    // drawDetail shows that hero's totals.
                    this.menuWidget.setItems(this.detailList);
                    pushState(2);
                    return;
                }

                // Hero info always opens on the first hero, not on the hero chosen before.
                if (this.menuIndex == 2) {
                    // 英雄信息
                    this.selectedHero = 0;
                    this.menuWidget.reset();
                    pushState(4);
                    return;
                }

                // Save menu: the three labels go into menuWidget and the screen enters state 6.
                if (this.menuIndex == 3) {
                    // 存档菜单
                    this.menuWidget.setItems(this.menuLabels);
                    pushState(6);
                    return;
                }
                break;

            case Canvas.UP:            // 方向键上
                // Wraps at the top. For example, UP at index 0 sets 3, and at 2 it sets 1.
                if (this.menuIndex - 1 < 0) {
                    this.menuIndex = 3;
                    return;
                }
                --this.menuIndex;
                return;

            case Canvas.DOWN:            // 方向键下
                // Wraps at the bottom, so DOWN at index 3 goes back to 0.
                if (this.menuIndex + 1 > 3) {
                    this.menuIndex = 0;
                    return;
                }

                ++this.menuIndex;
                return;

            case -7:            // 取消
                // Leaving is deferred to update so the screen switch happens outside key handling.
                backPressed = true;
                return;
        }
    }

    // ===================================================================
    // 移动英雄选择
    // ===================================================================

    private void moveSelection(int direction) {
        // 锁定时不处理
        if (this.locked) {
            // While an item that acts on the whole party is selected, the hero choice stays fixed.
            return;
        }

        // Only LEFT and RIGHT are handled, and any other action leaves the selection unchanged.
        switch (direction) {
            case Canvas.LEFT: // 方向键左
            {
                // Wraps to the last hero. For example, with heroCount 3, LEFT from 0 gives 2.
                if (this.selectedHero - 1 >= 0) {
                    --this.selectedHero;
                } else {
                    this.selectedHero = (this.heroCount - 1);
                }

                // The slot list is rebuilt only under menu entry 1 so it follows the new hero; the
                // item list does not depend on the hero.
                Hero hero = (Hero) this.heroList.elementAt(this.selectedHero);
                // 更新子列表数据
                if (this.menuIndex == 1) {
                    fillSlotList(this.detailList, hero, 0);
                }
                break;
            }

            case Canvas.RIGHT: // 方向键右
            {
                // Wraps to the first hero, so RIGHT from heroCount-1 gives 0.
                if (this.selectedHero + 1 < this.heroCount) {
                    ++this.selectedHero;
                } else {
                    this.selectedHero = 0;
                }

                Hero hero = (Hero) this.heroList.elementAt(this.selectedHero);
                // 更新子列表数据
                if (this.menuIndex == 1) {
                    fillSlotList(this.detailList, hero, 0);
                }
                break;
            }
        }
    }

    public final void keyPressed(int keyCode) {
        // The action is worked out once here, but state 4 tests the raw keyCode for KEY_NUM0.
        int action = toAction(keyCode);

        // States 3 and 6 have no case here, because update drives them through menuWidget.poll.
        switch (this.state) {
            case STATE_CHARACTER:
                // Refresher.refresh runs after every key in the main state so the cursor move
                // shows at once.
                handleAction(action);
                Refresher.refresh();
                return;

            case 4: // 英雄信息页
                // The raw key code is tested here, not the mapped action.
                if (keyCode == Canvas.KEY_NUM0) { // 数字键0：打开描述页
                    // Opens the description page for the hero shown, filling descriptionList in
                    // mode 0 from that hero's detailIds.
                    ResourceManager.fillEntries(((Hero) this.heroList.elementAt(this.selectedHero)).detailIds, this.descriptionList, 0);
                    this.menuWidget.setItems(this.descriptionList);
                    pushState(5);
                    return;
                }
                // Leaving hero info resets the hero choice and clears the description entries
                // before it returns to the main state.
                if (action == -7) {
                    this.selectedHero = 0;
                    this.descriptionList.removeAllElements();
                    popState();
                    return;
                }
                // 其余按键与列表状态一样切换英雄

            case 1: // 物品列表
            // State 4 falls through to this case for keys other than 0 and cancel, so left and
            // right switch heroes there too.
            case 2: // 装备详情
            {
                // Keys are dropped while the screen transition is still running.
                if (!this.gameSystem.game.transition.isFinished()) {
                    Refresher.refresh();
                    return;
                }

                // Only changes the hero here, because list row movement and confirm or cancel come
                // from menuWidget.poll in update.
                moveSelection(action);
                break;
            }

            // Cancel on the description page pops back to hero info, and other keys do nothing
            // here.
            case 5: // 描述页
                if (action == -7) {
                    popState();
                    return;
                }
                break;
        }
    }

    // ===================================================================
    // 使用物品
    // ===================================================================

    private void applyChoice(Object hero) {
        // 获取Item对象
        Item selectedItem;
        // Casts the menuWidget selection to Item. A useType of 4 or more only shows a message. An
        // odd useType is applied to every party member and an even one only to the hero passed in;
        // for example, 1 and 3 act on all heroes, 0 and 2 on one. One unit is taken from the stock
        // in either case, and the list is then refilled in mode 4 to show the new counts.
        selectedItem = (Item) this.menuWidget.selected;

        // 该类物品不能在此使用
        if (selectedItem.useType >= 4) {
            // The message is shown and nothing is used or taken from the stock.
            this.gameSystem.game.showMessage(-1, "无法使用", null, true);
            return;
        }

        // 奇数类型作用于全体
        if (selectedItem.useType % 2 > 0) {
            // 应用到所有英雄
            for (int i = 0; i < this.gameSystem.game.party.size(); i++) {
                ((Hero) this.gameSystem.game.party.elementAt(i)).useItem(selectedItem);
            }
        } else {
            // 应用到指定英雄
            ((Hero) hero).useItem(selectedItem);

        }

        // 物品数量减一
        ResourceManager.addItemCount(selectedItem.id, -1);
        // 重新加载物品列表
        ResourceManager.fillItemsByKind(itemListKinds, this.choiceList, 4);
    }

    // ===================================================================
    // 更新
    // ===================================================================

    private void updateLockState(int action) {
        // The lock follows the row now selected, and a selection that is not an Item leaves locked
        // unchanged.
        if (this.menuWidget.selected instanceof Item) {
            Item selectedItem = (Item) this.menuWidget.selected;

            // 作用于全体的物品不需要选择英雄
            if ((selectedItem.useType % 2) > 0) {
                // Odd useType, so the item acts on the whole party and the hero cursor stops
                // moving.
                this.locked = true;
            } else {
                this.locked = false;
            }
        }
        // 确认使用
        if (action == 2) {
            // On confirm the selected hero is passed, and applyChoice ignores that hero for items
            // that act on the whole party.
            applyChoice(this.heroList.elementAt(this.selectedHero));
        }
    }

    public final void update() {
        // Checked before the transition test, so a cancel in the main state leaves even during a
        // transition.
        if (backPressed) {
            backPressed = false;
            this.gameSystem.game.setScreen(Game.SCREEN_WORLD);
            return;
        }

        // While the transition runs, nothing polls menuWidget and no state changes.
        if (!this.gameSystem.game.transition.isFinished()) {
            Refresher.refresh();
            return;
        }

        int returnValue;

        switch (this.state) {
            case STATE_CHARACTER: // 角色主界面
                // The main state only advances the cursor wobble, since its input arrives through
                // keyPressed.
                this.menuCursorWobble = this.frameCounter % 4;
                return;

            // States 1 and 2 share this branch, and menuIndex tells the item list (0) from the
            // slot list (1).
            case 1: // 物品列表
            case 2: // 装备详情
            {
                // 更新闪烁动画
                this.blinkPhase = this.frameCounter % 4;
                // Polled once per update call, and the result drives the branches below.
                returnValue = this.menuWidget.poll();

                // Only the item list uses the lock and applyChoice.
                if (this.menuIndex == 0) {
                    updateLockState(returnValue);
                }

                // Confirm in the slot list opens state 3 for the chosen slot.
                if (this.menuIndex == 1 && returnValue == 2) { //详情
                    // The widget row equals the slot index, since fillSlotList adds one row per
                    // slot in order.
                    this.selectedSlot = this.menuWidget.index;
                    // Loads every owned item of this slot's kinds, then removes those whose job
                    // limit excludes the hero.
                    ResourceManager.fillItemsByKind(equipmentKinds[this.selectedSlot], this.choiceList, 0);
                    // The hero whose equipment is being changed, fetched before the filter below.
                    Hero hero = (Hero) this.heroList.elementAt(this.selectedHero);
                    // 过滤不可装备的物品
                    for (int i = 0; i < this.choiceList.size(); ++i) {
                        // Each entry is checked against the hero's job before it is kept.
                        Item item = (Item) this.choiceList.elementAt(i);
                        // attrs[1] is the job limit, where 0 means any job. The
                        // removeElementAt(i--) below steps back one place so the element that
                        // shifts into the freed index is still tested. For example, if entries 0
                        // and 1 are both rejected, index 0 is checked twice.
                        short jobLimit = item.attrs[1];
                        // 只保留无职业限制或与该英雄职业相符的物品
                        if (jobLimit != 0 && jobLimit != hero.job)
                            this.choiceList.removeElementAt(i--);
                    }

                    // 添加"卸下装备"选项
                    this.choiceList.insertElementAt(this.unequipItem, 0);
                    // "卸下装备" is always inserted at index 0 after filtering. In state 3, index 0
                    // therefore means unequip, and index > 0 means a real item. equippedItemId keeps
                    // the id now in this slot so drawItem can mark it.
                    this.menuWidget.setItems(this.choiceList);

                    // 记录该槽位当前的装备
                    this.equippedItemId = hero.equipment[this.selectedSlot];

                    // Pushed from state 2, so the return to the slot list pops back to state 2.
                    pushState(3);
                }
                // Cancel clears the lock, the hero choice and equippedItemId before leaving.
                if (returnValue == 3) {
                    // 取消，返回角色选择
                    this.locked = false;
                    // Returning to the main state starts again from the first hero.
                    this.selectedHero = 0;
                    this.equippedItemId = -1;
                    // Pops to the main state, from which states 1 and 2 are always pushed.
                    popState();
                    return;
                }

                // A poll result other than confirm or cancel stays in the list state.
                break;
            }

            case 3: // 装备切换
            {
                // Polls the equipment choices that update loaded into choiceList.
                returnValue = this.menuWidget.poll();

                // On confirm the change is made, and then the code goes back to the slot list.
                if (returnValue == 2) {
                    // Read before any change, because the selected row decides whether to equip or
                    // unequip.
                    Item selectedItem = (Item) this.menuWidget.selected;
                    Hero hero = (Hero) this.heroList.elementAt(this.selectedHero);


                    // Rows above 0 are real items and are passed with true. Row 0 is the unequip
                    // entry, so the item now in the slot is passed with false.
                    if (this.menuWidget.index > 0) {
                        hero.equip(selectedItem, true);
                    } else {
                        hero.equip(ResourceManager.getItem(hero.equipment[this.selectedSlot]), false);
                    }


                    // 更新详情列表显示
                    fillSlotList(this.detailList, hero, 0);
                    // Reuses the cancel path below, so a confirm also rebuilds the slot list,
                    // clears equippedItemId and pops.
                    returnValue = 3;
                }

                if (returnValue == 3) {
                    // 返回详情

                    fillSlotList(this.detailList, (Hero) this.heroList.elementAt(this.selectedHero), 0);
                    // menuWidget still holds choiceList at this point, so the slot list must be
                    // set back before state 2 draws again.
                    this.menuWidget.setItems(this.detailList);
                    this.equippedItemId = -1;
                    popState();
                    return;
                }

                break;
            }

            // Hero info only advances the blink phase, since keys are handled in keyPressed.
            case 4: // 查看英雄信息
                this.blinkPhase = this.frameCounter % 4;
                return;

            case 5: // 描述页
            {
                // The description page only polls, and its cancel is handled in keyPressed.
                returnValue = this.menuWidget.poll();
                break;
            }

            case 6: { // 存档菜单
                // Polls the three labels set when the save menu opened.
                returnValue = this.menuWidget.poll();

                if (returnValue == 2) {
                    // The index follows the order of menuLabels set in init.
                    switch (this.menuWidget.index) {
                        case 0:
                            // Saves to slot 1 and shows a message for success or failure.
                            if (this.gameSystem.game.save(1, false))
                                this.gameSystem.game.showMessage(-1, "存档完成", null, true);
                            else
                                this.gameSystem.game.showMessage(-1, "此处不行", null, true);
                            break;

                        case 1:
                            // Loads slot 1 and shows a message only when the load reports failure.
                            if (!this.gameSystem.game.load(1))
                                this.gameSystem.game.showMessage(-1, "无效存档", null, true);
                            break;

                        case 2:
                            // 返回主菜单
                            this.gameSystem.scene.release();
                            this.gameSystem.returnToTitle();
                            break;
                    }
                }
                // Cancel pops back to the main state.
                if (returnValue == 3) {
                    popState();
                    return;
                }
                break;
            }
        }
    }

    // ===================================================================
    // 绘制英雄属性
    // ===================================================================

    private void drawDetail(Graphics g, Item item) {
        // Fills the bottom panel with four stats in a 2x2 grid. When item is null (state 2) each
        // value is getStat(n,3)+getStat(n,0). When an item is given (state 3) only getStat(n,0) is
        // shown, and next to it the item's bonus for that stat.
        int[] stats = {0, 0, 0, 0};
        Sprite statIcons = ResourceManager.getSprite("system_21");
        // Centres a stat icon in a 21-pixel row. For example, an icon 15 pixels high gives an
        // offset of 3.
        int offset = (21 - statIcons.getHeight()) / 2;

        // The hero comes from selectedHero, so this panel always shows the hero being edited.
        Hero hero = (Hero) this.heroList.elementAt(this.selectedHero);

        // Mode 4 fills only the bottom panel and the divider lines.
        drawBackground(g, 4);

        // Draws frames 0 to 3 at x 1 or 80 and at y 166 or 187 plus offset, so frame j+i*2 matches
        // the stats[] order below.
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < 2; ++j) {
                statIcons.drawFrame(g, j + i * 2, 1 + j * 79, 166 + offset + i * 21);
            }
        }

        // The four values map stat codes 6, 8, 7 and 9 to the top-left, top-right, bottom-left and
        // bottom-right cells, and the attribute loop below uses the same mapping.
        stats[0] = item == null ? hero.getStat(6, 3) + hero.getStat(6, 0) : hero.getStat(6, 0);
        stats[1] = item == null ? hero.getStat(8, 3) + hero.getStat(8, 0) : hero.getStat(8, 0);
        stats[2] = item == null ? hero.getStat(7, 3) + hero.getStat(7, 0) : hero.getStat(7, 0);
        stats[3] = item == null ? hero.getStat(9, 3) + hero.getStat(9, 0) : hero.getStat(9, 0);


        // The clip is reset because the caller may have narrowed it for list drawing.
        g.setClip(0, 0, 208, 208);
        // Each number starts at its column x plus the icon width plus 22, and is centred on an
        // 11-pixel digit height.
        Draw.drawNumber(g, "system_11", 0 + this.statIconWidth + 1 + 21, 166 + offset + (this.statIconHeight - 11) / 2, stats[0], false, false);
        Draw.drawNumber(g, "system_11", 79 + this.statIconWidth + 1 + 21, 166 + offset + (this.statIconHeight - 11) / 2, stats[1], false, false);
        Draw.drawNumber(g, "system_11", 0 + this.statIconWidth + 1 + 21, 187 + offset + (this.statIconHeight - 11) / 2, stats[2], false, false);
        Draw.drawNumber(g, "system_11", 79 + this.statIconWidth + 1 + 21, 187 + offset + (this.statIconHeight - 11) / 2, stats[3], false, false);
        // In state 3, row 0 is the unequip entry, so no bonus is shown for it.
        if (this.menuWidget.index <= 0) {
            return;
        }

        if (item == null) return;

        // After the job limit at attrs[1], attributes come in triples starting at index 2. For
        // example, a length of 8 gives (8-2)/3 = 2 triples, at 2..4 and 5..7.
        short[] attrs = item.attrs;

        // 每三个一组：属性类型、加成值、（未用）
        for (int j = 0; j < (attrs.length - 2) / 3; ++j) {
            // Only the first two values of each triple are read.
            short attrType = attrs[2 + j * 3];
            short attrVal = attrs[3 + j * 3];

            // Each bonus is drawn 17 pixels to the right of the base number, in system_5 digits,
            // with frame 2 of system_12 between them. Codes other than 6, 7, 8 and 9 are skipped.
            if (attrType == 6) {
                Draw.drawNumber(g, "system_5", 0 + this.statIconWidth + 1 + 21 + 15 + 2, 166 + offset + (this.statIconHeight - 11) / 2, attrVal, false, false);
                ResourceManager.getSprite("system_12").drawFrame(g, 2, 0 + this.statIconWidth + 1 + 21 + 1, 166 + offset - 1);
            } else if (attrType == 8) {
                Draw.drawNumber(g, "system_5", 79 + this.statIconWidth + 1 + 21 + 15 + 2, 166 + offset + (this.statIconHeight - 11) / 2, attrVal, false, false);
                ResourceManager.getSprite("system_12").drawFrame(g, 2, 79 + this.statIconWidth + 1 + 21 + 1, 166 + offset - 1);
            } else if (attrType == 7) {
                Draw.drawNumber(g, "system_5", 0 + this.statIconWidth + 1 + 21 + 15 + 2, 187 + offset + (this.statIconHeight - 11) / 2, attrVal, false, false);
                ResourceManager.getSprite("system_12").drawFrame(g, 2, 0 + this.statIconWidth + 1 + 21 + 1, 187 + offset - 1);
            } else if (attrType == 9) {
                Draw.drawNumber(g, "system_5", 79 + this.statIconWidth + 1 + 21 + 15 + 2, 187 + offset + (this.statIconHeight - 11) / 2, attrVal, false, false);
                ResourceManager.getSprite("system_12").drawFrame(g, 2, 79 + this.statIconWidth + 1 + 21 + 1, 187 + offset - 1);
            }
        }
    }

    // ===================================================================
    // 绘制
    // ===================================================================

    public final void paint(Graphics g) {
        // Any exception during drawing is swallowed, so that frame stays partly drawn.
        try {
            // 闪烁动画更新
            ++this.frameCounter;

            // 绘制背景
            g.setClip(0, 0, 208, 208);

            // Mode -2 leaves out the bottom divider and, outside the main state, the bottom panel
            // fill, because the hero info panel covers that area.
            if (this.state == 4) { // 查看英雄信息
                drawBackground(g, -2);
            } else {
                drawBackground(g, -1);
            }

            int width;
            int height;
            int iconWidth;
            int xLoc;
            int maxX;
            int yLoc;
            // system_9 is the cursor sprite, used both for the hero cursor and for the right-hand
            // menu cursor.
            Sprite table = ResourceManager.getSprite("system_9");

            Sprite bufferData;

            // The digit sprite's width and height set the layout of the stat row.
            width = ResourceManager.getSprite("system_5").getWidth();
            height = ResourceManager.getSprite("system_5").getHeight();

            iconWidth = ResourceManager.getSprite("system_1").getWidth();

            // xLoc is where the first number of a column begins. For example, with iconWidth 10
            // and width 6: (52-10-18)/2+18 = 30, and maxX = 30+24-2 = 52.
            xLoc = (52 - iconWidth - width * 3) / 2 + width * 3;

            maxX = xLoc + width * 4 - 2;

            Hero hero;
            // 绘制各个英雄
            for (int i = 0; i < this.heroCount && this.portraitIds[i] != -1; ++i) {

                // The loop stops at heroCount or at the first hero without a portrait.
                bufferData = ResourceManager.getSprite("system_4_" + this.portraitIds[i]);


                // Each portrait is centred in a 52-pixel column, with 4 pixels of margin, and in
                // the 40-pixel strip.
                bufferData.draw(g, (52 - bufferData.getWidth()) / 2 + 52 * i + 4, (40 - bufferData.getHeight()) / 2);

                hero = (Hero) this.heroList.elementAt(i);


                yLoc = 42;

                // The system_1 icon sits to the left of a three-digit area.
                ResourceManager.getSprite("system_1").draw(g, xLoc - width * 3 - iconWidth + i * 52, 42);
                // The first row shows getStat(3,0), then frame 10 of system_5 as a separator, then
                // getStat(2,3).
                Draw.drawNumber(g, "system_5", xLoc + 1 + i * 52, yLoc, hero.getStat(3, 0), false, false);
                ResourceManager.getSprite("system_5").drawFrame(g, 10, xLoc + 1 + i * 52, yLoc + 1);
                Draw.drawNumber(g, "system_5", maxX + 1 + i * 52, yLoc, hero.getStat(2, 3), false, false);

                // The second row sits 5 pixels below a digit's height and shows getStat(5,0), the
                // separator and getStat(4,3).
                yLoc = 42 + height + 5;

                Draw.drawNumber(g, "system_5", xLoc + 1 + i * 52, yLoc, hero.getStat(5, 0), false, false);
                ResourceManager.getSprite("system_5").drawFrame(g, 10, xLoc + 1 + i * 52, yLoc + 1);
                Draw.drawNumber(g, "system_5", maxX + 1 + i * 52, yLoc, hero.getStat(4, 3), false, false);

                // When locked, the cursor is drawn over every hero to show that the item acts on
                // the whole party.
                if (this.selectedHero == i || this.locked) {
                    table.draw(g, 4 + 52 * i + (52 - bufferData.getWidth()) / 2 + this.blinkPhase - table.getWidth() / 2, (40 - bufferData.getHeight()) / 2 + (bufferData.getHeight() - table.getHeight()) / 2);
                }
            }

            // The right-hand menu panel is aligned to the right edge of the 208-pixel screen.
            Sprite menuPanel = ResourceManager.getSprite("system_20");

            menuPanel.draw(g, 208 - menuPanel.getWidth(), 0);
            // The cursor y is menuIndex*30+15. For example, index 2 gives 75.
            table.draw(g, 208 - menuPanel.getWidth() + 2 + this.menuCursorWobble, this.menuIndex * 30 + 15);


            // Overlays for each state are drawn above the shared strip and menu.
            switch (this.state) {
                case STATE_CHARACTER: // 角色主界面
                    break;

                case 1: // 物品列表
                case 3: // 装备切换
                case 6: // 存档菜单
                    // States 1, 3 and 6 draw only the list box.
                    menuWidget.draw(this, g, 6, 4, 65, 149, 96);
                    break;

                case 2: // 装备详情
                    // 绘制属性数据
                    drawDetail(g, null);
                    // The stat panel is drawn first, and the list box goes on top of it.
                    menuWidget.draw(this, g, 6, 4, 65, 149, 96);
                    break;

                case 4: { // 查看英雄信息
                    // The locals width, height and table are reused here for the info panel.
                    bufferData = ResourceManager.getSprite("system_15");
                    table = ResourceManager.getSprite("system_14");

                    hero = (Hero) this.heroList.elementAt(this.selectedHero);

                    Sprite portrait = ResourceManager.getSprite("system_4_" + this.portraitIds[this.selectedHero]);


                    // The panel is centred in the 158-pixel left area, and vertically in the
                    // 148-pixel region that starts at y 60.
                    width = (158 - table.getWidth()) / 2;
                    height = 60 + (148 - table.getHeight()) / 2;

                    // The title is centred horizontally on the panel and set on its bottom edge.
                    this.titleX = width + (table.getWidth() - bufferData.getWidth()) / 2;
                    this.titleY = height + table.getHeight() - bufferData.getHeight();

                    // The portrait is drawn 10 pixels above the panel, and the panel then covers
                    // its lower part.
                    portrait.draw(g, width, height - 10);

                    table.draw(g, width, height);
                    g.setColor(0);
                    // The name is drawn in black 18 pixels above the panel's top edge.
                    Draw.drawString(g, hero.name, width + 36, height - 17 - 1);

                    Draw.drawNumber(g, "system_5", width + 75, height + 3, hero.getStat(0, 0), false, false);
                    Draw.drawNumber(g, "system_5", width + 44, height + 24, hero.getStat(6, 3) + hero.getStat(6, 0), false, false);
                    Draw.drawNumber(g, "system_5", width + 99, height + 24, hero.getStat(7, 3) + hero.getStat(7, 0), false, false);
                    Draw.drawNumber(g, "system_5", width + 44, height + 49, hero.getStat(8, 3) + hero.getStat(8, 0), false, false);
                    Draw.drawNumber(g, "system_5", width + 99, height + 49, hero.getStat(9, 3) + hero.getStat(9, 0), false, false);

                    // The right column shows getStat(1,0) and, below it, Draw.levelExp of
                    // getStat(0,0) minus getStat(1,0).
                    Draw.drawNumber(g, "system_5", width + table.getWidth(), height + 66, hero.getStat(1, 0), false, false);
                    Draw.drawNumber(g, "system_5", width + table.getWidth(), height + 84, Draw.levelExp(hero.getStat(0, 0)) - hero.getStat(1, 0), false, false);
                    bufferData.draw(g, this.titleX, this.titleY);

                    break;
                }

                case 5: // 描述页
                    // The description page passes 5 where the other list states pass 6.
                    menuWidget.draw(this, g, 5, 4, 65, 149, 96);
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * drawMode picks the panels: 0 to 4 fill one panel each, while -1 fills all of them. -2 fills
     * all but the bottom panel and skips the bottom divider. The bottom panel is also filled
     * whenever the state is STATE_CHARACTER.
     */
    private void drawBackground(Graphics g, int drawMode) { // -1/-2：画全部背景，-2 不画底部分隔线
        g.setClip(0, 0, 208, 208);

        // 头像栏
        if (drawMode == 0 || drawMode == -1 || drawMode == -2) {
            g.setColor(Draw.red(Draw.panelColors[0]), Draw.green(Draw.panelColors[0]), Draw.blue(Draw.panelColors[0]));
            g.fillRect(0, 0, 158, 40);
        }

        // 数值栏
        if (drawMode == 1 || drawMode == -1 || drawMode == -2) {
            g.setColor(Draw.red(Draw.panelColors[1]), Draw.green(Draw.panelColors[1]), Draw.blue(Draw.panelColors[1]));
            g.fillRect(0, 40, 158, 20);
        }

        // 列表
        if (drawMode == 2 || drawMode == -1 || drawMode == -2) {
            g.setColor(Draw.red(Draw.panelColors[2]), Draw.green(Draw.panelColors[2]), Draw.blue(Draw.panelColors[2]));
            g.fillRect(0, 60, 158, 148);
        }

        // 右侧菜单栏
        if (drawMode == 3 || drawMode == -1 || drawMode == -2) {
            g.setColor(Draw.red(Draw.panelColors[3]), Draw.green(Draw.panelColors[3]), Draw.blue(Draw.panelColors[3]));
            g.fillRect(158, 0, 50, 208);
        }

        // 底部信息栏
        if (drawMode == 4 || drawMode == -1 || this.state == STATE_CHARACTER) {
            g.setColor(Draw.red(Draw.panelColors[4]), Draw.green(Draw.panelColors[4]), Draw.blue(Draw.panelColors[4]));
            g.fillRect(0, 166, 208, 42);
        }

        // The divider lines are drawn in every mode, apart from the bottom one under -2.
        g.setColor(110, 15, 0);
        g.drawLine(0, 40, 158, 40);
        g.drawLine(0, 60, 158, 60);
        if (drawMode != -2) g.drawLine(0, 166, 158, 166);
        g.drawLine(158, 0, 158, 207);


        if ((drawMode == 5 || drawMode == -1 || drawMode == -2) && this.state == STATE_CHARACTER) {
            Sprite moneyDigits = ResourceManager.getSprite("system_11");

            // The money amount and the system_12 sprite appear only in the main state, just above
            // the bottom divider.
            Draw.drawNumber(g, "system_11", 195, 166 - moneyDigits.getHeight() - 2, this.gameSystem.game.money, false, false);
            ResourceManager.getSprite("system_12").draw(g, 196, 166 - moneyDigits.getHeight() - 2);
        }
    }

    // ===================================================================
    // 其他回调
    // ===================================================================

    public final boolean drawText(Graphics g, String text) {
        // Lays out text only for the item list or the description page, and returns true in every
        // case, even for null text.
        int writeWidthOffset = 0;
        int writeHeightOffset = 0;

        if (this.menuIndex == 0 || this.state == 5) {
            if (text == null) return true;

            g.setColor(Draw.textColor);

            // 在底部信息栏逐字绘制，超出宽度时换行
            for (int w = 0; w < text.length(); ++w) {
                // Each character is drawn and then advanced by its width. A line breaks when the
                // next character would pass x 153; for example, at offset 140 a next character 12
                // pixels wide gives 4+140+12 = 156, so the text moves down 18 pixels.
                char ch = text.charAt(w);
                Draw.drawChar(g, ch, 4 + writeWidthOffset, 170 + writeHeightOffset, true);
                writeWidthOffset += Draw.charWidth(ch);
                int nextCharWidth = w + 1 < text.length() ? Draw.charWidth(text.charAt(w + 1)) : 0;
                if (4 + writeWidthOffset + nextCharWidth > 153) {
                    writeWidthOffset = 0;
                    writeHeightOffset += 18;
                }
            }
        }
        return true;
    }

    public final boolean drawList(Graphics g, Vector lines) { //右侧对话框
        // Draws the rows and the border at the widget's own list position.
        g.setClip(0, 0, 208, 208);

        this.menuWidget.drawEntries(this, g, lines, this.menuWidget.listX, this.menuWidget.listY, -1);
        this.menuWidget.drawBorder(g, this.menuWidget.listX, this.menuWidget.listY, -1, -1);
        // In state 3 the highlighted choice's bonuses are shown in the stat panel, and drawDetail
        // resets the clip itself.
        if (this.state == 3) { // 装备切换时显示所选物品的属性
            // lines is the list menuWidget holds, so index refers to the same rows.
            Item item = (Item) lines.elementAt(this.menuWidget.index);
            g.setClip(0, 0, 208, 208);
            drawDetail(g, item);
        }


        return true;
    }

    // ===================================================================
    // 绘制列表项
    // ===================================================================

    public final boolean drawItem(Graphics g, int index, Object item, int x, int y) {
        // Draws one row. The Item cast is done only when the object is an Item, and the states
        // listed share plain row drawing.
        Item displayItem = null;

        g.setClip(0, 0, 208, 208);

        switch (this.state) {
            case 1: // 物品列表
            case 2: // 装备详情
            case 5: // 描述页
            case 6: // 存档菜单
            {
                byte count;

                if (item instanceof Item) {
                    displayItem = (Item) item;
                }

                // The slot list draws the slot name, then the item name centred in 106 pixels
                // after a 32-pixel label area. The name is read from detailList by index, not from
                // the item argument.
                if (this.menuIndex == 1 && this.state == 2) {
                    // 槽位名 + 装备名
                    if (index < Draw.slotNames.length) {
                        Draw.drawString(g, Draw.slotNames[index], x, y);
                        String label = ((Item) this.detailList.elementAt(index)).name;
                        Draw.drawString(g, label, x + 32 + (106 - Draw.stringWidth(label)) / 2, y);
                    }
                    break;
                }

                //常规
                if ((count = displayItem.count) <= 0)
                    count = 1;

                // Description entries are drawn with menuWidget.highlight set to false.
                if (this.state == 5) {
                    menuWidget.highlight = false;
                }

                // The count was clamped above, so a count of 0 or below is shown as 1.
                this.menuWidget.drawEntry(g, displayItem, displayItem.name, x, y, -1);

                // Counts are shown only in the item list, not for description entries or save
                // labels.
                if (this.menuIndex == 0) {
                    Draw.drawNumber(g, "system_11", 120 + 13, y + 3, count, false, false);
                }
                break;
            }

            case 3: // 装备切换
            {
                byte count;

                if (item instanceof Item) {
                    displayItem = (Item) item;
                }

                if ((count = displayItem.count) <= 0)
                    count = 1;

                // In state 3, row 0 is the unequip entry and has no count or mark.
                this.menuWidget.drawEntry(g, displayItem, displayItem.name, x, y, -1);

                // 标记当前已装备的物品
                if (displayItem.id == this.equippedItemId && index > 0) {
                    // Marks the item already in this slot with frame 3 of system_12 at x 134.
                    ResourceManager.getSprite("system_12").drawFrame(g, 3, 134, y + 3);
                }

                // The count is drawn for real items only, which sit at rows above 0.
                if (index > 0) {
                    Draw.drawNumber(g, "system_11", 120 + 13, y + 3, count, false, false);
                }
                break;
            }
        }


        // Returns true whatever the state, even one with no case above.
        return true;
    }

    /**
     * Draws nothing and returns true.
     */
    public final boolean drawOverlay(Graphics g) {
        return true;
    }
}
