/*
 * Holds one voice trends detail model, set only through the static factory and read back through
 * the getter.
 */
package com.jallenia.douqu.square;

import com.jallenia.douqu.square.models.VoiceTrendsDetailModel;

public class DetailWrapper {

    private VoiceTrendsDetailModel detail;

    public static DetailWrapper of(VoiceTrendsDetailModel detail) {
        DetailWrapper detailWrapper = new DetailWrapper();
        detailWrapper.detail = detail;
        return detailWrapper;
    }


    public VoiceTrendsDetailModel getDetail() {
        return detail;
    }
}
