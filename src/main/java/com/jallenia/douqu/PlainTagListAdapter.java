/*
 * A TagListAdapter subclass whose constructor passes an empty string as the last super argument
 * and whose tag clicks are ignored.
 */
package com.jallenia.douqu;

import android.content.Context;

import com.zallarix.ccplayer.servicemodules.shares.ShareChannel;
import com.jallenia.douqu.square.models.TagModel;

import java.util.List;

public class PlainTagListAdapter extends com.jallenia.douqu.square.TagListAdapter {

    public PlainTagListAdapter(Context context, List<TagModel> dataList, ShareChannel sourceType) {
        super(context, dataList, sourceType, "");
    }

    /**
     * Left empty so tapping a tag has no effect in this adapter.
     */
    @Override
    protected void onTagClick(TagModel tagModel, int position) {

    }
}
