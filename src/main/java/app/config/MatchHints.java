package app.config;

/**
 * In-memory copies of the user's settings, filled from AppSettings when the account loads
 * (AccountHolder.syncConfig) and updated by the settings handlers together with AppSettings.
 */
public class MatchHints {

    /** New-message notifications on. */
    public static boolean receiveNewMsg = true;
    /** Notification sound on. */
    public static boolean voice = true;
    /** Notification vibration on. */
    public static boolean shake = true;
    /** Matching with the robot ("machine") allowed. */
    public static boolean match = true;
    public static boolean agreeMatch = true;
    public static boolean firstEnterIn = true;
    public static boolean showChatTips = true;
    /** True until the match screen has been shown once (AppSettings first-match flag). */
    public static boolean showMatchHints = true;

    private MatchHints() {
    }
}
