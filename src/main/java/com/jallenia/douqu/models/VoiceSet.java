/*
 * Holds a flat voice list and splits it lazily into pages cached in mGroupVoices. The first paging
 * call fixes the page size, and later calls reuse the cache whatever size they ask for. After
 * setVoices, addAll or a page-size change, call initGroup to clear the cache. getVoices(int) pages
 * by LIST_VIEW_LIST_SIZE.
 */
package com.jallenia.douqu.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoiceSet implements Serializable {

    /**
     * 列表型的每页显示的数量
     */
    public static final int LIST_VIEW_LIST_SIZE = 4;

    /**
     * 网格型的每页显示的数量
     */
    public static final int GRID_VIEW_LIST_SIZE = 12;
    /**
     * 聊天界面的每页显示的数量
     */
    public static final int CHAT_GRID_VIEW_LIST_SIZE = 8;

    private static final long serialVersionUID = 714974002126904768L;

    @SerializedName(value = "list")
    private List<Voice> mVoices = new ArrayList<>();

    //记录当前的索引
    private int mCurrentIndex;

    private List<List<Voice>> mGroupVoices = new ArrayList<>();

    public List<List<Voice>> getVoiceDoubleArray(int pageSize) {
        checkGroupVoice(pageSize);
        return mGroupVoices;
    }

    public void setVoices(List<Voice> voices) {
        mVoices = voices;
    }

    public List<Voice> getVoices(int page) {
        checkGroupVoice();
        return mGroupVoices.get(page);
    }

    private void checkGroupVoice() {
        checkGroupVoice(LIST_VIEW_LIST_SIZE);
    }

    private void checkGroupVoice(int pageSize) {
        if (mGroupVoices.isEmpty()) {
            // Ceiling division: 10 voices with size 4 gives 3 pages, [0,4), [4,8) and [8,10). An
            // empty list gives no pages, so getVoices(page) then throws for any page.
            int groupSize = mVoices.size() % pageSize == 0 ? mVoices.size() / pageSize : (mVoices.size() / pageSize) + 1;
            for (int i = 0; i < groupSize; i++) {
                int to = Math.min(mVoices.size(), (i + 1) * pageSize);
                // Each page is a copy, so later edits to mVoices do not reach the cached pages.
                List<Voice> smallVoices = new ArrayList<>(mVoices.subList(i * pageSize, to));
                mGroupVoices.add(smallVoices);
            }
        }
    }

    public boolean isEmpty() {
        return mVoices.isEmpty();
    }

    public void addAll(List<Voice> voices) {
        mVoices.addAll(voices);
    }

    public List<Voice> getVoices() {
        return mVoices;
    }

    public void initGroup() {
        mGroupVoices.clear();
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
    }
}
