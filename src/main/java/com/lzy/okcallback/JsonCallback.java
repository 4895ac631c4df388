/*
 * Callback base that turns an OkHttp response into the type argument given when subclassing, by
 * handing that type and an optional Gson to a JsonConverter.
 */
package com.lzy.okcallback;

import callback.AbstractCallback;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import model.Progress;

import okhttp3.Response;
import okhttp3.Call;

public abstract class JsonCallback<T> extends AbstractCallback<T> {
    protected Gson gson;

    public JsonCallback() {
    }

    public JsonCallback(Gson gson) {
        this.gson = gson;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    @Override
    public void onProgress(Progress progress) {
        super.onProgress(progress);
    }

    @Override
    public T convertResponse(Response response) throws Exception {
        // The runtime class must extend JsonCallback directly with a concrete argument, e.g. new
        // JsonCallback<LzyResponse<User>>(){}; otherwise the cast or the argument lookup fails.
        Type genType = getClass().getGenericSuperclass();
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        JsonConverter<T> convert = new JsonConverter<T>();
        convert.setType(type);
        convert.setGson(gson);

        T data = convert.convertResponse(response);
        response.close();
        return data;
    }

    @Override
    public void onComplete(T t, Call call, Response response, Exception e, boolean isUi) {
        // onError runs on every completion, before the superclass handling, whether or not e is
        // set.
        onError(t, call, response, e);
        super.onComplete(t, call, response, e, isUi);
    }

    public abstract void onError(T data, Call call, Response response, Exception e);
}
