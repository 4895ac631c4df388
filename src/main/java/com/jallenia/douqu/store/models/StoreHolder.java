/*
 * Holds one StoreModel for the store front page and copies each loaded StoreModel into it. The
 * load type is accepted for the DataSource interface but not used, so every load replaces both
 * banners and categories.
 */
package com.jallenia.douqu.store.models;

import mvp.StoreContract;

public class StoreHolder implements StoreContract.DataSource {

    private StoreModel model = new StoreModel();

    @Override
    public void setData(Object data, int loadType) {
        // Throws ClassCastException if the data is not a StoreModel.
        StoreModel model = (StoreModel) data;
        updateModel(model, loadType);
    }

    @Override
    public Object getData() {
        return getModel();
    }


    public void updateModel(StoreModel model, int loadType) {
        this.model.update(model);
    }


    @Override
    public boolean hasData() {
        return this.model.isEmpty();
    }


    public StoreModel getModel() {
        return model;
    }


}
