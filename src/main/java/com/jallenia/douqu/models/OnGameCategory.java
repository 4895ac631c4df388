/*
 * Serializable category contract exposing an integer id and a name.
 */
package com.jallenia.douqu.models;

import java.io.Serializable;

public interface OnGameCategory extends Serializable {

    int getId();

    String getName();
}
