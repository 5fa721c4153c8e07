package unnamed;

/** What the data file gives of a hero's looks: imageIds[0] is the portrait, /system/4_<id>.png. */
public final class SlotInfo {
    public int id;
    public short[] imageIds;
}
