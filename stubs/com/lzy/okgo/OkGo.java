// Stand-in for OkGo, the entry class of the OkGo HTTP client (OkGo is not served by any registry).
// Requests go through OkHttp; replies reach the callbacks on the Android main thread.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.model.HttpHeaders;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import request.DeleteRequest;
import request.GetRequest;
import request.PostRequestBuilder;
import request.PutRequest;

public class OkGo {

    /** OkGo's default timeout. */
    private static final long DEFAULT_TIMEOUT_MS = 60_000;

    private static volatile OkGo instance;

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "okgo-request");
        thread.setDaemon(true);
        return thread;
    });
    private final Set<Call> activeCalls = ConcurrentHashMap.newKeySet();
    private final List<Hook<?>> hooks = new CopyOnWriteArrayList<>();
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final Gson gson = new Gson();

    private volatile Context context;
    private volatile OkHttpClient okHttpClient;
    private volatile MemoryCookieStore cookieStore = new MemoryCookieStore();
    private volatile String logTag;
    private volatile long cacheTime = -1;
    private volatile int retryCount;

    /**
     * A request tag object; requests are tagged with getValue(). The app's pages (activities,
     * fragments, view delegates) implement it with their page id, and cancel their requests with
     * cancelTag(getUuid()) when they go away.
     */
    public interface RequestTag {
        String getUuid();

        void setUuid(String uuid);

        default Object getValue() {
            return getUuid();
        }
    }

    /**
     * Receives every JSON reply from the server, parsed into the type it was registered with.
     * Runs on the background thread that read the reply.
     */
    public interface ResponseListener<T> {
        void onResponse(T response);
    }

    private static final class Hook<T> {
        final Class<T> type;
        final ResponseListener<T> listener;

        Hook(Class<T> type, ResponseListener<T> listener) {
            this.type = type;
            this.listener = listener;
        }
    }

    private OkGo() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        cookieStore.saveFromResponse(url, cookies);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        return cookieStore.loadForRequest(url);
                    }
                })
                .addInterceptor(chain -> {
                    String tag = logTag;
                    Request request = chain.request();
                    if (tag == null) {
                        return chain.proceed(request);
                    }
                    long start = System.nanoTime();
                    log(tag, "--> " + request.method() + " " + request.url());
                    Response response = chain.proceed(request);
                    log(tag, "<-- " + response.code() + " " + request.url() + " ("
                            + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) + " ms)");
                    return response;
                })
                .build();
    }

    public static void init(Application application) {
        getInstance().context = application;
    }

    public static OkGo getInstance() {
        if (instance == null) {
            synchronized (OkGo.class) {
                if (instance == null) {
                    instance = new OkGo();
                }
            }
        }
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequestBuilder post(String url) {
        return new PostRequestBuilder(url);
    }

    public static PutRequest put(String url) {
        return new PutRequest(url);
    }

    public static DeleteRequest delete(String url) {
        return new DeleteRequest(url);
    }

    /** The application given to init, or null before it. */
    public Context getContext() {
        return context;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Posts to the Android main thread. */
    public Handler getDelivery() {
        return delivery;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public OkGo setConnectTimeout(int millis) {
        okHttpClient = okHttpClient.newBuilder().connectTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public OkGo setReadTimeout(int millis) {
        okHttpClient = okHttpClient.newBuilder().readTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public OkGo setWriteTimeout(int millis) {
        okHttpClient = okHttpClient.newBuilder().writeTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    /**
     * How long a cached reply stays usable, in milliseconds; negative means forever (the
     * default).
     */
    public OkGo setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    /** How often a request is tried again after a transport error; new requests start with it. */
    public OkGo setRetryCount(int retryCount) {
        this.retryCount = Math.max(retryCount, 0);
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public OkGo setCookieStore(MemoryCookieStore store) {
        if (store != null) {
            cookieStore = store;
        }
        return this;
    }

    public MemoryCookieStore getCookieStore() {
        return cookieStore;
    }

    /**
     * Logs every request and reply under this Logcat tag; null stops the logging.
     */
    public OkGo setTag(String tag) {
        logTag = tag;
        return this;
    }

    /**
     * Merged into the headers every request sends; a request's own headers win.
     */
    public OkGo addCommonHeaders(HttpHeaders headers) {
        synchronized (commonHeaders) {
            commonHeaders.put(headers);
        }
        return this;
    }

    /** A copy of the common headers. */
    public HttpHeaders getCommonHeaders() {
        HttpHeaders copy = new HttpHeaders();
        synchronized (commonHeaders) {
            copy.put(commonHeaders);
        }
        return copy;
    }

    public OkGo clearCookies() {
        cookieStore.removeAll();
        return this;
    }

    /**
     * Every later JSON reply is parsed into type (with Gson) and handed to listener.
     */
    public <T> OkGo addCallback(Class<T> type, ResponseListener<T> listener) {
        hooks.add(new Hook<>(type, listener));
        return this;
    }

    /**
     * Cancels every request sent or waiting with this tag; their callbacks are not called.
     */
    public void cancelTag(Object tag) {
        for (Call call : activeCalls) {
            Object callTag = call.request().tag();
            if (tag == null ? callTag == null : tag.equals(callTag)) {
                call.cancel();
            }
        }
    }

    public void cancelAll() {
        for (Call call : activeCalls) {
            call.cancel();
        }
    }

    /** Creates a call and tracks it for cancelTag until finish(call). */
    public Call newCall(Request request) {
        Call call = okHttpClient.newCall(request);
        activeCalls.add(call);
        return call;
    }

    public void finish(Call call) {
        if (call != null) {
            activeCalls.remove(call);
        }
    }

    /**
     * Hands a reply body to the listeners of addCallback when it is a JSON object. A listener
     * that fails does not stop the others.
     */
    public void dispatchReply(byte[] body) {
        if (hooks.isEmpty() || body == null || body.length == 0) {
            return;
        }
        JsonElement json;
        try {
            json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return;
        }
        if (!json.isJsonObject()) {
            return;
        }
        for (Hook<?> hook : hooks) {
            deliver(hook, json);
        }
    }

    private <T> void deliver(Hook<T> hook, JsonElement json) {
        try {
            T value = gson.fromJson(json, hook.type);
            if (value != null) {
                hook.listener.onResponse(value);
            }
        } catch (RuntimeException e) {
            log(logTag != null ? logTag : "OkGo", "reply listener failed: " + e);
        }
    }

    public void log(String tag, String message) {
        try {
            Log.d(tag, message);
        } catch (RuntimeException | LinkageError e) {
            // No Android logging outside the device or Robolectric.
        }
    }
}
