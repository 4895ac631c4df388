/*
 * Event holding one string value, set only by create and read back through getValue.
 */
package com.zallarix.ccplayer.servicemodules.login.eventbuses;

public class TokenEB {
    private String value;// token

    public static TokenEB create(String value) {
        TokenEB eventBus = new TokenEB();
        eventBus.value = value;

        return eventBus;
    }

    public String getValue() {
        return value;
    }
}
