package app.config;

/**
 * Defaults of the two privacy switches; the server does not report the user's choice yet.
 */
public class StubDefaults {

    /** "Adding me as a friend needs my confirmation": on. */
    private static final int ADD_FRIEND_NEED_CONFIRM = 1;
    /** "Prompt before showing my album": on. */
    private static final int ALLOW_ALBUM_PROMPT = 1;

    private StubDefaults() {
    }

    public static int getStubInt() {
        return ADD_FRIEND_NEED_CONFIRM;
    }

    public static int getStubCount() {
        return ALLOW_ALBUM_PROMPT;
    }
}
