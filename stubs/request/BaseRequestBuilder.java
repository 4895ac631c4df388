// Stand-in for OkGo's request base (OkGo is not served by any registry): builds the OkHttp request,
// answers from the cache as the cache mode says, sends it, converts the reply through the callback
// and delivers the result on the Android main thread.
package request;

import android.os.Handler;

import callback.AbstractCallback;
import callback.FileCallback;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseRequestBuilder<R extends BaseRequestBuilder<R>> {

    protected final String url;
    protected final String method;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();
    protected Object tag;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected int retryCount;
    protected boolean cacheEnabled = true;
    protected boolean silent;
    protected boolean flag;

    protected BaseRequestBuilder(String url, String method) {
        this.url = url;
        this.method = method;
        this.retryCount = OkGo.getInstance().getRetryCount();
    }

    @SuppressWarnings("unchecked")
    protected final R self() {
        return (R) this;
    }

    /** cancelTag(tag) on the client cancels the request. */
    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /** A null mode means NO_CACHE. */
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode != null ? cacheMode : CacheMode.NO_CACHE;
        return self();
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    /**
     * Sent as its String.valueOf text; a null value leaves the key out.
     */
    public R param(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
        return self();
    }

    /** Same as param(key, value). */
    public R params(String key, Object value) {
        return param(key, value);
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return self();
    }

    public R params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                param(entry.getKey(), entry.getValue());
            }
        }
        return self();
    }

    /** How often the request is tried again after a transport error; negative means never. */
    public R retryCount(int retryCount) {
        this.retryCount = Math.max(retryCount, 0);
        return self();
    }

    /**
     * false asks the server and any HTTP cache on the way for a fresh reply (Cache-Control:
     * no-cache). The app's own cache, set by cacheMode, is not affected.
     */
    public R setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
        return self();
    }

    /** A silent request does not log its failures. */
    public R setSilent(boolean silent) {
        this.silent = silent;
        return self();
    }

    /**
     * For a download with a cache mode: true lets a target file already on disk count as the
     * cached reply even when the cache holds no entry for it (the cache lives in memory only).
     */
    public R setFlag(boolean flag) {
        this.flag = flag;
        return self();
    }

    /** Ends the configuration; the request is ready to execute or to hand to the downloader. */
    public R build() {
        return self();
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    /** The body to send, or null for a method without one. */
    protected abstract RequestBody generateRequestBody();

    /** Whether the params go into the body; otherwise they go into the query. */
    protected boolean paramsInBody() {
        return false;
    }

    /**
     * The OkHttp request: the common headers of the client, then this request's headers.
     *
     * @throws IllegalArgumentException for a URL OkHttp cannot parse
     */
    public Request generateRequest() {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        if (!paramsInBody()) {
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            for (Map.Entry<String, String> entry : params.toMap().entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            parsed = urlBuilder.build();
        }
        Request.Builder builder = new Request.Builder().url(parsed).tag(tag);
        HttpHeaders all = OkGo.getInstance().getCommonHeaders();
        all.put(headers);
        for (Map.Entry<String, String> entry : all.toMap().entrySet()) {
            builder.header(entry.getKey(), headerValue(entry.getValue()));
        }
        if (!cacheEnabled) {
            builder.header("Cache-Control", "no-cache");
        }
        builder.method(method, generateRequestBody());
        return builder.build();
    }

    /** OkHttp refuses characters outside printable ASCII in header values. */
    private static String headerValue(String value) {
        StringBuilder builder = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            builder.append(c == '\t' || (c > '\u001f' && c < '\u007f') ? c : '?');
        }
        return builder.toString();
    }

    /**
     * Sends the request on the calling thread and returns the raw reply; the cache mode is not
     * used. The caller closes the reply.
     */
    public Response execute() throws IOException {
        OkGo client = OkGo.getInstance();
        Request request = generateRequest();
        for (int attempt = 0; ; attempt++) {
            Call call = client.newCall(request);
            try {
                return call.execute();
            } catch (IOException e) {
                if (call.isCanceled() || attempt >= retryCount) {
                    throw e;
                }
            } finally {
                client.finish(call);
            }
        }
    }

    /**
     * Sends the request in the background. A null callback sends it and drops the reply.
     */
    public <T> void execute(AbstractCallback<T> callback) {
        OkGo client = OkGo.getInstance();
        AbstractCallback<?> target = callback != null ? callback : new DiscardCallback();
        Request request;
        try {
            request = generateRequest();
        } catch (RuntimeException e) {
            client.getDelivery().post(() -> target.onError(null, null, null, e, false));
            return;
        }
        Call call = client.newCall(request);
        client.getExecutor().execute(() -> run(client, request, call, target));
    }

    private <T> void run(OkGo client, Request request, Call firstCall, AbstractCallback<T> callback) {
        Call call = firstCall;
        try {
            String cacheKey = request.url().toString();
            if (cacheMode != CacheMode.NO_CACHE) {
                CacheEntity cached = readCache(client, cacheKey, callback);
                if (cached != null) {
                    deliverCache(client, request, call, cached, callback);
                    if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST) {
                        return;
                    }
                }
            }
            Response response = null;
            for (int attempt = 0; response == null; attempt++) {
                try {
                    response = call.execute();
                } catch (IOException e) {
                    if (call.isCanceled()) {
                        return;
                    }
                    if (attempt >= retryCount) {
                        fail(client, call, callback, null, null, e);
                        return;
                    }
                    client.finish(call);
                    call = client.newCall(request);
                }
            }
            handleReply(client, call, response, cacheKey, callback);
        } finally {
            client.finish(call);
        }
    }

    private <T> CacheEntity readCache(OkGo client, String cacheKey, AbstractCallback<T> callback) {
        CacheEntity cached = CacheManager.INSTANCE.get(cacheKey);
        if (cached != null && cached.isExpire(client.getCacheTime(), System.currentTimeMillis())) {
            CacheManager.INSTANCE.remove(cacheKey);
            cached = null;
        }
        if (cached == null && flag && callback instanceof FileCallback) {
            FileCallback fileCallback = (FileCallback) callback;
            if (fileCallback.getDestFileName() != null) {
                File file = new File(fileCallback.getDestFileDir(), fileCallback.getDestFileName());
                if (file.isFile() && file.length() > 0) {
                    cached = CacheManager.INSTANCE.replace(cacheKey, new CacheEntity(cacheKey, file));
                }
            }
        }
        // A stored body cannot stand in for a file download, nor a file for a body.
        if (cached != null && (cached.getFile() != null) != callback.isFileDownload()) {
            return null;
        }
        return cached;
    }

    @SuppressWarnings("unchecked")
    private <T> void deliverCache(OkGo client, Request request, Call call, CacheEntity cached,
                                  AbstractCallback<T> callback) {
        if (cached.getFile() != null) {
            Response response = replyFor(request, new byte[0], null);
            post(client, call, () -> callback.onSuccess((T) cached.getFile(), call, response, true));
            return;
        }
        byte[] body = cached.getBody() != null ? cached.getBody() : new byte[0];
        Response response = replyFor(request, body, cached.getContentType());
        T data;
        try {
            data = callback.convertResponse(response);
        } catch (Exception e) {
            // An unreadable entry is dropped; the request goes on to the server where the mode
            // says so.
            CacheManager.INSTANCE.remove(cached.getKey());
            return;
        }
        Response delivered = replyFor(request, body, cached.getContentType());
        post(client, call, () -> callback.onSuccess(data, call, delivered, true));
    }

    private <T> void handleReply(OkGo client, Call call, Response response, String cacheKey,
                                 AbstractCallback<T> callback) {
        byte[] body = null;
        String contentType = null;
        Response reply = response;
        try {
            if (!callback.isFileDownload()) {
                ResponseBody responseBody = response.body();
                MediaType mediaType = responseBody != null ? responseBody.contentType() : null;
                contentType = mediaType != null ? mediaType.toString() : null;
                body = responseBody != null ? responseBody.bytes() : new byte[0];
                response.close();
                reply = response.newBuilder().body(ResponseBody.create(mediaType, body)).build();
            }
        } catch (IOException e) {
            response.close();
            if (!call.isCanceled()) {
                fail(client, call, callback, null, response, e);
            }
            return;
        }

        if (!reply.isSuccessful()) {
            T data = null;
            if (body != null) {
                try {
                    data = callback.convertResponse(reply);
                } catch (Exception ignored) {
                    // the status alone tells the failure
                }
            } else {
                reply.close();
            }
            fail(client, call, callback, data, reply, new IOException(
                    "HTTP " + reply.code() + " " + reply.message() + " for " + reply.request().url()));
            return;
        }

        client.dispatchReply(body);
        Integer appCode = body != null ? readAppCode(body) : null;

        T data;
        try {
            data = callback.convertResponse(reply);
        } catch (Exception e) {
            reply.close();
            if (call.isCanceled()) {
                return;
            }
            callback.parseError(call, e);
            fail(client, call, callback, null, reply, e);
            return;
        }

        if (appCode != null && appCode != 200 && appCode != 1) {
            fail(client, call, callback, data, reply, null);
            return;
        }
        if (cacheMode != CacheMode.NO_CACHE) {
            if (body != null) {
                CacheManager.INSTANCE.replace(cacheKey, new CacheEntity(cacheKey, body, contentType));
            } else if (data instanceof File) {
                CacheManager.INSTANCE.replace(cacheKey, new CacheEntity(cacheKey, (File) data));
            }
        }
        Response delivered = reply;
        post(client, call, () -> callback.onSuccess(data, call, delivered, false));
    }

    /**
     * The "code" of a JSON object reply, or null when the reply has none.
     */
    private static Integer readAppCode(byte[] body) {
        try {
            JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                JsonElement code = json.getAsJsonObject().get("code");
                if (code != null && code.isJsonPrimitive()) {
                    return code.getAsInt();
                }
            }
        } catch (RuntimeException e) {
            // not JSON, or a code that is not a number
        }
        return null;
    }

    private <T> void fail(OkGo client, Call call, AbstractCallback<T> callback, T data,
                          Response response, Exception e) {
        if (!silent) {
            client.log("OkGo", method + " " + url + " failed: "
                    + (e != null ? e : "code " + (response != null ? response.code() : -1)));
        }
        post(client, call, () -> callback.onError(data, call, response, e, false));
    }

    /** Runs on the main thread, unless the call has been cancelled by then. */
    private static void post(OkGo client, Call call, Runnable runnable) {
        Handler delivery = client.getDelivery();
        delivery.post(() -> {
            if (!call.isCanceled()) {
                runnable.run();
            }
        });
    }

    private static Response replyFor(Request request, byte[] body, String contentType) {
        MediaType mediaType = contentType != null ? MediaType.parse(contentType) : null;
        Response.Builder builder = new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK (cache)")
                .body(ResponseBody.create(mediaType, body));
        if (contentType != null) {
            builder.header("Content-Type", contentType);
        }
        return builder.build();
    }

    /** Used for execute(null): the reply is read and dropped. */
    private static final class DiscardCallback extends AbstractCallback<Object> {
        @Override
        public Object convertResponse(Response response) {
            response.close();
            return null;
        }
    }
}
