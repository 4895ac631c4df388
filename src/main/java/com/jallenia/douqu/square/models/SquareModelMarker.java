/*
 * Declares an empty interface with no methods, fields or constants.
 */
package com.jallenia.douqu.square.models;

public interface SquareModelMarker {
}
