package unnamed;

/**
 * A party member. Stats: 0 level, 1 exp, 2 max HP, 3 HP, 4 max MP, 5 MP, 6-9 the four shown in
 * the 2x2 panel. Part 0 holds the hero's own values, part 3 what equipment adds; max HP and MP
 * are given in part 3.
 */
public final class Hero {
    public String name;
    public int job;
    public int infoId;
    public int[] equipment = new int[Draw.slotCount];
    public short[] detailIds;
    public int listMode;
    int[][] stats = new int[4][10];

    public int getStat(int stat, int part) {
        return stats[part][stat];
    }

    public void useItem(Item item) {
        add(item, 0, 1);
        stats[0][3] = Math.min(stats[0][3], getStat(2, 3));
        stats[0][5] = Math.min(stats[0][5], getStat(4, 3));
    }

    /** Puts on (true) or takes off (false) an item of kind 10-14, the slot of its kind. */
    public void equip(Item item, boolean on) {
        if (item == null)
            return;
        int slot = item.kind - 10;
        if (on) {
            equip(ResourceManager.getItem(equipment[slot]), false);
            equipment[slot] = item.id;
        } else {
            equipment[slot] = 0;
        }
        ResourceManager.addItemCount(item.id, on ? -1 : 1);
        add(item, 3, on ? 1 : -1);
    }

    /** Adds an item's stat triples, times sign, to a part. */
    void add(Item item, int part, int sign) {
        for (int i = 0; i < (item.attrs.length - 2) / 3; i++)
            stats[part][item.attrs[2 + i * 3]] += sign * item.attrs[3 + i * 3];
    }
}
