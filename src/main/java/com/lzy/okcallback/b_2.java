package com.lzy.okcallback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * JsonCallback with short hook names: a(T, Call) for a cached reply, a(T, Call, Response) for a
 * server reply, a(T, Call, Response, boolean) for any success and a(T, Call, Response, Exception)
 * for a failure.
 */
public abstract class b_2<T> extends JsonCallback<T> {

    @Override
    public void onSuccess(T t, Call call, Response response, boolean isFromCache) {
        a(t, call, response, isFromCache);
    }

    /**
     * Any success; passes a cached reply on to a(T, Call) and a server reply to
     * a(T, Call, Response).
     */
    public void a(T t, Call call, Response response, boolean isFromCache) {
        super.onSuccess(t, call, response, isFromCache);
    }

    @Override
    public void onCacheSuccess(T t, Call call) {
        a(t, call);
    }

    /** A cached reply. */
    public void a(T t, Call call) {
    }

    @Override
    public void onSuccess(T t, Call call, Response response) {
        a(t, call, response);
    }

    /** A reply from the server. */
    public abstract void a(T t, Call call, Response response);

    @Override
    public void onError(T t, Call call, Response response, Exception e) {
        a(t, call, response, e);
    }

    /** A failed request; see AbstractCallback.onError. */
    public abstract void a(T t, Call call, Response response, Exception e);
}
