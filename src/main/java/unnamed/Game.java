package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import Engine.Midlet;

/** The game's state (party, money, the inventory in ResourceManager), its saves and its screens. */
public final class Game {
    static final int SCREEN_WORLD = 4;
    static final int SCREEN_PARTY = 5;
    private final GameSystem system;
    public Vector party = new Vector();
    public int money;
    public Transition transition = new Transition();
    /** The colour of the title's arrows. */
    public int color = 0xFFE080;
    /** The text of the open message box, or null. */
    String message;

    Game(GameSystem system) {
        this.system = system;
    }

    /** Shows text in a box over the screen until a key closes it. */
    public void showMessage(int id, String text, Object owner, boolean wait) {
        message = text;
    }

    /** Runs a world command: "trigger 0" begins a new game and shows the world. */
    public void open(String[] command, boolean wait) {
        if (command[0].equals("trigger") && Integer.parseInt(command[1]) == 0) {
            try {
                ResourceManager.readData(this);
                setScreen(SCREEN_WORLD);
            } catch (Exception e) {
                showMessage(-1, e.toString(), null, true);
            }
        }
    }

    public void setScreen(int id) {
        if (id == SCREEN_WORLD)
            system.push(system.scene);
        else if (id == SCREEN_PARTY)
            system.push(new EquipmentMenu());
    }

    /** The exit item: ends the MIDlet. */
    public void confirm() {
        system.running = false;
        Midlet.midlet.notifyDestroyed();
    }

    /** Saves money, item counts and each hero's stats and equipment; false when that fails. */
    public boolean save(int slot, boolean wait) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(money);
            for (int i = 0; i < ResourceManager.items.size(); i++)
                out.writeByte(((Item) ResourceManager.items.elementAt(i)).count);
            for (int h = 0; h < party.size(); h++) {
                Hero hero = (Hero) party.elementAt(h);
                for (int part = 0; part < hero.stats.length; part++) {
                    for (int stat = 0; stat < hero.stats[part].length; stat++)
                        out.writeInt(hero.stats[part][stat]);
                }
                for (int i = 0; i < hero.equipment.length; i++)
                    out.writeInt(hero.equipment[i]);
            }
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("save" + slot, true);
            if (store.getNumRecords() == 0)
                store.addRecord(record, 0, record.length);
            else
                store.setRecord(1, record, 0, record.length);
            store.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Loads a save and shows the world; false when there is no valid save. */
    public boolean load(int slot) {
        try {
            RecordStore store = RecordStore.openRecordStore("save" + slot, false);
            byte[] record = store.getRecord(1);
            store.closeRecordStore();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            ResourceManager.readData(this);
            money = in.readInt();
            for (int i = 0; i < ResourceManager.items.size(); i++)
                ((Item) ResourceManager.items.elementAt(i)).count = in.readByte();
            for (int h = 0; h < party.size(); h++) {
                Hero hero = (Hero) party.elementAt(h);
                for (int part = 0; part < hero.stats.length; part++) {
                    for (int stat = 0; stat < hero.stats[part].length; stat++)
                        hero.stats[part][stat] = in.readInt();
                }
                for (int i = 0; i < hero.equipment.length; i++)
                    hero.equipment[i] = in.readInt();
            }
            setScreen(SCREEN_WORLD);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
