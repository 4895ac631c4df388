/*
 * Each constructed subclass instance replaces Model.instance; subclasses define refresh and
 * getKey.
 */
package com.zallarix.ccplayer.base;

public abstract class AppModel {
    protected AppModel() {
        Model.instance = this;
    }

    public abstract void refresh();

    public abstract String getKey();
}
