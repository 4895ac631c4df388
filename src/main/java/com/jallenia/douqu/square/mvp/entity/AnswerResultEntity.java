/*
 * Holds an answer result parsed from JSON: an int array under "answer" and a string under
 * "residue". There are no setters, and getAnswer() returns the stored array itself.
 */
package com.jallenia.douqu.square.mvp.entity;

import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.arch.BaseEntity;

public class AnswerResultEntity extends BaseEntity {

    private static final long serialVersionUID = 4346355818477675393L;

    @SerializedName("answer")
    private int[] mAnswer;

    @SerializedName("residue")
    private String mResidue;

    public int[] getAnswer() {
        return mAnswer;
    }

    public String getResidue() {
        return mResidue;
    }
}
