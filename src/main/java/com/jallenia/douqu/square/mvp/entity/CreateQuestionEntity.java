/*
 * Builds a multiple-choice question for publishing: question text, a list of options and an
 * optional award. The constructor seeds four options titled from INDEX_LIST. The caller fills in
 * their text and right flags, then createJson() turns the entity into the publish payload, or
 * returns null when fewer than three options have text. getRightAnswer() collects the options
 * marked right.
 */
package com.jallenia.douqu.square.mvp.entity;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zallarix.ccplayer.servicemodules.unification.models.OptionsEntity;
import com.google.gson.annotations.SerializedName;
import com.jallenia.douqu.arch.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateQuestionEntity extends BaseEntity {


    private static final long serialVersionUID = -2889433934230405996L;

    /**
     * Gives both the number of seeded options and their titles.
     */
    public static final String[] INDEX_LIST={"A.","B.","C.","D."};

    /**
     * 最低选项个数
     *
     */
    public static final int MIN_OPTIONS_COUNT=3;


    @SerializedName(value = "question")
    private String mQuestion;

    /**
     * Initialized here, before the constructor body runs, so initOptions always finds a list and
     * appends the four options to it. Gson replaces the whole list when "options" is present.
     */
    @SerializedName(value = "options")
    private List<OptionsEntity> mOptionList =new ArrayList<>();

    @SerializedName("award")
    private AwardEntity mAward;

    public CreateQuestionEntity(){
       initOptions();
    }

    public String getQuestion() {
        return mQuestion;
    }

    public void setQuestion(String question) {
        mQuestion = question;
    }

    /**
     * Returns the live list, so a caller's edits to option text or flags are what createJson()
     * later reads.
     */
    @NonNull
    public List<OptionsEntity> getOptionList() {
        return mOptionList;
    }


    public AwardEntity getAward() {
        return mAward;
    }

    /**
     * Keeps the existing award object and copies only coin type and amount into it. A count set
     * through setAwardCount stays, whichever of the two is called first.
     */
    public void setAward(AwardEntity award) {
        if(mAward==null){
            mAward=new AwardEntity();
        }
        mAward.copy(award);
    }

    /**
     * Creates the award on demand so the count can be set before any coin data.
     */
    public void setAwardCount(int count){
        if(mAward==null){
            mAward=new AwardEntity();
        }
        mAward.setCount(count);
    }


    /**
     * 生成发布问题的 json, 选项不足时返回 null
     * @throws JSONException
     */
    @Nullable
    public JSONObject createJson() throws JSONException {
        // The size check here counts all entries, blank ones included. The filled-in options are
        // counted again below, and the blank options are left out of the array.
        if(mOptionList ==null || mOptionList.size()<MIN_OPTIONS_COUNT){
            return null;
        }
        JSONObject jsonObject=new JSONObject();
        jsonObject.put("question",mQuestion);
        JSONArray jsonArray=new JSONArray();
        for (int i=0;i<mOptionList.size();i++){
            OptionsEntity optionsEntity= mOptionList.get(i);
            String text = optionsEntity.getText();
            // Options with empty text are left out of the array. With texts "a", "b", "" and "d"
            // three entries remain and the JSON is built; with only "a" and "b" filled, the check
            // below returns null.
            if(!TextUtils.isEmpty(text)){
                JSONObject optionsJson=new JSONObject();
                optionsJson.put("text",text);
                optionsJson.put("right",optionsEntity.getIsRight());
                jsonArray.put(optionsJson);
            }
        }
        if(jsonArray.length()<MIN_OPTIONS_COUNT){
            return null;
        }
        jsonObject.put("options",jsonArray);
        // "award" is always written; it is an empty object when no award was set.
        JSONObject awardJson=new JSONObject();
        if(mAward!=null) {
            awardJson.put("coinType", mAward.getCoinType());
            awardJson.put("coin", mAward.getCoin());
            awardJson.put("num", mAward.getCount());
        }
        jsonObject.put("award",awardJson);
        return jsonObject;
    }

    @Nullable
    public List<OptionsEntity> getRightAnswer(){
        if(mOptionList ==null || mOptionList.isEmpty())
            return null;
        List<OptionsEntity> options=new ArrayList<>(4);
        for (int i=0;i<mOptionList.size();i++){
            if(mOptionList.get(i).isRight()){
                options.add(mOptionList.get(i));
            }
        }
        return options;
    }


    /**
     * Appends rather than replaces, so each call adds four more options; the constructor is its
     * only caller.
     */
    private void initOptions(){
        if(mOptionList==null){
            mOptionList =new ArrayList<>(4);
        }
        for (String item:INDEX_LIST
        ) {
            OptionsEntity optionsEntity=new OptionsEntity();
            optionsEntity.setTitle(item);
            mOptionList.add(optionsEntity);
        }
    }
}
