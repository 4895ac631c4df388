/*
 * Requires every concrete model to implement init, which fills it from a JSONObject and may throw
 * JSONException.
 */
package com.zallarix.ccplayer.base;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseModel extends Model{

    private static final long serialVersionUID = -4494471678047472549L;


    @Override
    protected abstract void init(JSONObject jsonObject) throws JSONException;



}
