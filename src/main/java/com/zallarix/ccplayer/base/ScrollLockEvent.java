package com.zallarix.ccplayer.base;

/**
 * EventBus event that locks or unlocks swiping between the home tabs. Type 0 addresses the home
 * pager.
 */
public class ScrollLockEvent {

    private final int type;
    private final boolean locked;

    public ScrollLockEvent(int type, boolean locked) {
        this.type = type;
        this.locked = locked;
    }

    public int getType() {
        return type;
    }

    public boolean isLocked() {
        return locked;
    }
}
