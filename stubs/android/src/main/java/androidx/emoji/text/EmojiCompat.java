// Stand-in for androidx.emoji's EmojiCompat, which no registry serves: only the members the app calls.
// It has no emoji font of its own, so text is handed back as it is and the platform draws the emoji.
package androidx.emoji.text;

public class EmojiCompat {
    private static volatile EmojiCompat instance;

    private EmojiCompat() {
    }

    /** What init is given: which font the emoji come from. */
    public abstract static class Config {
    }

    public static EmojiCompat init(Config config) {
        if (instance == null) {
            instance = new EmojiCompat();
        }
        return instance;
    }

    /** Throws IllegalStateException before init, like the library. */
    public static EmojiCompat get() {
        if (instance == null) {
            throw new IllegalStateException("EmojiCompat is not initialized.");
        }
        return instance;
    }

    public CharSequence process(CharSequence text) {
        return text;
    }
}
