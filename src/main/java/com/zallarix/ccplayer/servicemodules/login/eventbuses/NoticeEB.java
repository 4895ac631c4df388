/*
 * Event wrapping one string value, set only through create and read back with getValue.
 */
package com.zallarix.ccplayer.servicemodules.login.eventbuses;

public class NoticeEB {
    private String value;

    public static NoticeEB create(String value) {
        NoticeEB eventBus = new NoticeEB();
        eventBus.value = value;

        return eventBus;
    }

    public String getValue() {
        return value;
    }
}
