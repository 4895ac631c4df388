/*
 * Receives the area data, provinces with their cities, so a screen can display it.
 */
package com.jallenia.douqu.visituserdetail.views;

import com.jallenia.douqu.visituserdetail.model.AllAreaModel;

public interface AllAreaView {

    void showAreas(AllAreaModel data);

}
