/*
 * Defines a click callback that reports a reverse flag, an entity id and the view.
 */
package com.jallenia.douqu.square;

import android.view.View;

public interface ActionListener {


    interface ClickHandler {
        void onAction(boolean reverse, String entityId, View view);
    }
}
