package app.config;

/**
 * Process-wide UI state flags.
 */
public class AppState {

    private AppState() {
    }

    public static class MatchHints {
        /** Whether the voice-text popup of the fight voice tabs may stay up; nothing turns it off yet. */
        public static boolean enabled = true;

        private MatchHints() {
        }
    }
}
