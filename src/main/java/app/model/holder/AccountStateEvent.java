package app.model.holder;

/**
 * EventBus event about the account. HomeActivity marks the "me" tab for states 1 and 3; state 2
 * (posted when an update must be installed) closes the screens.
 */
public class AccountStateEvent {

    public final int state;

    public AccountStateEvent(int state) {
        this.state = state;
    }
}
