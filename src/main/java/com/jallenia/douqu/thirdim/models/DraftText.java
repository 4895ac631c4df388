package com.jallenia.douqu.thirdim.models;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.List;

/**
 * A conversation draft seen as plain text.
 */
public class DraftText {

    private final TIMMessageDraft draft;

    public DraftText(TIMMessageDraft draft) {
        this.draft = draft;
    }

    /**
     * A draft holding the text as one text element.
     */
    public DraftText(String text) {
        draft = new TIMMessageDraft();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        draft.addElem(elem);
    }

    public String getSummary() {
        return toText(draft.getElems(), null).toString();
    }

    public TIMMessageDraft toDraft() {
        return draft;
    }

    /**
     * The text elements joined in order; other kinds are skipped.
     */
    public static SpannableStringBuilder toText(List<TIMElem> elems, Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (TIMElem elem : elems) {
            if (elem instanceof TIMTextElem) {
                builder.append(((TIMTextElem) elem).getText());
            }
        }
        return builder;
    }
}
