/*
 * Pairs a string key with a CommunicationModel; both fields are private with no setters, so the
 * static create factory is the only place they are assigned.
 */
package com.jallenia.douqu.square.mvp.entity;

import com.jallenia.douqu.square.models.CommunicationModel;

public class CommunicationItem {
    private String key;
    private CommunicationModel model;

    public static CommunicationItem create(String key, CommunicationModel model) {
        CommunicationItem item = new CommunicationItem();
        item.key = key;
        item.model = model;
        return item;
    }

    public String getKey() {
        return key;
    }

    public CommunicationModel getModel() {
        return model;
    }
}
