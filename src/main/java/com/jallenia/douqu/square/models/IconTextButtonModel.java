/*
 * Serializable wrapper that holds a single IconText, with a plain getter and setter and no JSON
 * key names of its own.
 */
package com.jallenia.douqu.square.models;

import java.io.Serializable;

public class IconTextButtonModel implements Serializable {

    private static final long serialVersionUID = 5115604045473507248L;

    private IconText mIconText;

    public IconText getIconText() {
        return mIconText;
    }

    public void setIconText(final IconText iconText) {
        mIconText = iconText;
    }
}
