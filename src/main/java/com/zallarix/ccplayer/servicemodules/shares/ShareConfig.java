/*
 * Plain holder for a share text with a sort order and a maximum count; it has no logic, and all
 * fields stay null or zero until set.
 */
package com.zallarix.ccplayer.servicemodules.shares;

public class ShareConfig {
    private String text;
    private int sortOrder;
    private int maxCount;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }
}
