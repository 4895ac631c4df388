package com.zallarix.ccplayer.base;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Root of the JSON-filled models. Also holds the most recently created AppModel.
 */
public abstract class Model implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Set by every AppModel constructor. */
    public static AppModel instance;

    /**
     * Fills the fields from the given JSON.
     */
    protected abstract void init(JSONObject jsonObject) throws JSONException;
}
