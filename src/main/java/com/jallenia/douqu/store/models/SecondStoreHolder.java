/*
 * Holds one SecondStoreModel for the second-level store and merges each loaded page into it
 * through SecondStoreModel.update, passing the load type so refreshes and appends are told apart.
 */
package com.jallenia.douqu.store.models;

import mvp.StoreContract;

public class SecondStoreHolder implements StoreContract.DataSource {

    /**
     * Never replaced, only updated in place, so a reference taken from getModel or getData keeps
     * seeing later loads.
     */
    private SecondStoreModel model = new SecondStoreModel();

    @Override
    public void setData(Object data, int loadType) {
        // Throws ClassCastException if the data is not a SecondStoreModel.
        SecondStoreModel model = (SecondStoreModel) data;
        updateModel(model, loadType);
    }

    @Override
    public Object getData() {
        return getModel();
    }

    public void updateModel(SecondStoreModel sentModel, int loadType) {
        model.update(sentModel, loadType);
    }


    @Override
    public boolean hasData() {
        return model.getData().isEmpty();
    }


    public SecondStoreModel getModel() {
        return model;
    }

}
