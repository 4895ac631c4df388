package app.config;

/**
 * The two privacy switches: the user's choice as PrivacySettingHandler saved it, on by default.
 */
public class StubDefaults {

    /** "Adding me as a friend needs my confirmation": on. */
    private static final int ADD_FRIEND_NEED_CONFIRM = 1;
    /** "Prompt before showing my album": on. */
    private static final int ALLOW_ALBUM_PROMPT = 1;

    private StubDefaults() {
    }

    public static int getStubInt() {
        return AppSettings.getInt("addFriendNeedConfirm", ADD_FRIEND_NEED_CONFIRM);
    }

    public static int getStubCount() {
        return AppSettings.getInt("allowAlbumPrompt", ALLOW_ALBUM_PROMPT);
    }
}
