package unnamed;

/**
 * The key state of the game loop. The canvas stores a pressed key in pending; each frame
 * GameSystem moves it into key as a game action (see BaseScreen.toAction), and the screen and its
 * list widgets read it there.
 */
public final class Refresher {
    static int pending = 0;
    static int key = 0;

    /** Drops the key that was just handled, so a later poll in the same frame does not act on it. */
    public static void refresh() {
        key = 0;
    }

    /** Clears all key state. */
    public static void reset() {
        pending = 0;
        key = 0;
    }
}
