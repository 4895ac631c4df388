/*
 * Exposes a fight state as an int code and a text label, with a reset.
 */
package com.jallenia.douqu.session;

public interface FightStateProvider {
    void resetState();

    String getStateLabel();

    int getState();
}
