package unnamed;

/** A fixed-size stack of ints: the party menu's pages to go back to. */
public final class StateStack {
    private final int[] values;
    private int size = 0;

    public StateStack(int capacity) {
        values = new int[capacity];
    }

    public void push(int value) {
        values[size++] = value;
    }

    public int pop() {
        return values[--size];
    }
}
