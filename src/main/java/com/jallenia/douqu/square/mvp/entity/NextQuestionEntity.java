/*
 * Wraps the response for the next question: the question to answer under "qa" and the related post
 * under "dynamic". The post arrives with no sections built, so convert() must run on it before its
 * tag models or footer are used.
 */
package com.jallenia.douqu.square.mvp.entity;

import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.arch.BaseEntity;
import com.jallenia.douqu.square.models.VoiceTrendsDetailModel;

public class NextQuestionEntity extends BaseEntity {



    private static final long serialVersionUID = -2254348285898020794L;

    /**
     * Package-private rather than private, so classes in this package can read or set it directly.
     */
    @SerializedName("qa")
    AnswerQuestionEntity mQuestion;


    @SerializedName("dynamic")
    private VoiceTrendsDetailModel mVoiceTrendsDetailModel;




    public AnswerQuestionEntity getQuestion() {
        return mQuestion;
    }

    public void setQuestion(AnswerQuestionEntity question) {
        mQuestion = question;
    }

    /**
     * The returned model has its constructor defaults but no sections until convert() is called.
     */
    public VoiceTrendsDetailModel getVoiceTrendsDetailModel() {
        return mVoiceTrendsDetailModel;
    }

    public void setVoiceTrendsDetailModel(VoiceTrendsDetailModel voiceTrendsDetailModel) {
        mVoiceTrendsDetailModel = voiceTrendsDetailModel;
    }
}
