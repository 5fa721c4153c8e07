package unnamed;

/**
 * An item, piece of equipment or hero entry of the data file, or a plain list label. attrs[1] is
 * the job limit (0: any job); from index 2 on come triples: stat, value, unused. Use types: even
 * acts on one hero, odd on the whole party, 4 and above can't be used from the menu.
 */
public final class Item {
    public int id;
    public byte kind;
    public String name;
    public String description;
    public int useType;
    public short[] attrs;
    public byte count = 0;
    public byte listMode = 0;

    /** The seventh argument is given as null by every caller and not kept. */
    public Item(int id, byte kind, String name, String description, int useType, short[] attrs, Object unused) {
        this.id = id;
        this.kind = kind;
        this.name = name;
        this.description = description;
        this.useType = useType;
        this.attrs = attrs;
    }
}
