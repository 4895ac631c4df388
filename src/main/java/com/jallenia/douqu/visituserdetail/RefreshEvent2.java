/*
 * Empty event whose arrival makes VisitUserSpaceFragment recompute its empty view.
 */
package com.jallenia.douqu.visituserdetail;

public class RefreshEvent2 {
    public static RefreshEvent2 create(){
        return new RefreshEvent2();
    }
}
