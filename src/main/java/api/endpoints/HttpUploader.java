package api.endpoints;

import android.os.Handler;
import android.text.TextUtils;

import app2.AppContext;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jallenia.douqu.voice.MakeVoiceModel;
import com.lzy.okgo.model.HttpHeaders;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.util.http.UploadFile;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.Progress;

import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Multipart uploads through the shared OkHttp client. The synchronous methods return null when
 * the request could not be sent, and otherwise the reply whatever its status.
 */
public final class HttpUploader {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final long PROGRESS_INTERVAL_MS = 150;

    private HttpUploader() {
    }

    /**
     * The server's answer to an upload.
     */
    public static class UploadResponse {
        private final int code;
        private final String body;
        private final int status;
        private final String message;

        UploadResponse(int code, String httpMessage, String body) {
            this.code = code;
            this.body = body;
            int parsedStatus = code >= 200 && code < 300 ? 1 : 0;
            String parsedMessage = httpMessage;
            try {
                JsonElement json = new JsonParser().parse(body);
                if (json.isJsonObject()) {
                    JsonObject object = json.getAsJsonObject();
                    if (object.has("status")) {
                        parsedStatus = object.get("status").getAsInt();
                    } else if (object.has("code") && parsedStatus == 1) {
                        int appCode = object.get("code").getAsInt();
                        parsedStatus = appCode == 200 || appCode == 1 ? 1 : 0;
                    }
                    for (String key : new String[]{"message", "desc", "msg"}) {
                        if (object.has(key) && object.get(key).isJsonPrimitive()) {
                            parsedMessage = object.get(key).getAsString();
                            break;
                        }
                    }
                }
            } catch (RuntimeException e) {
                // a body that is not JSON keeps the HTTP status and message
            }
            this.status = parsedStatus;
            this.message = parsedMessage;
        }

        /** The HTTP status code. */
        public int getCode() {
            return code;
        }

        /** The reply body as text. */
        public String getBody() {
            return body;
        }

        /**
         * 1 for a successful upload: the body's "status" when it has one, otherwise 1 for an HTTP
         * 2xx reply whose "code", if any, is 200 or 1, and 0 for anything else.
         */
        public int getStatus() {
            return status;
        }

        /** The body's "message", "desc" or "msg", or else the HTTP reason phrase. */
        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "UploadResponse{" + code + ", status=" + status + ", " + body + "}";
        }
    }

    /**
     * Hears about an upload started with upload(MakeVoiceModel, UploadCallback); every call comes
     * on the Android main thread.
     */
    public abstract static class UploadCallback {
        /** The server answered with a 2xx status. */
        public abstract void onUploadSuccess(UploadResponse response);

        /** The upload failed; progress tells how far it got and message what went wrong. */
        public abstract void onUploadFailure(Progress progress, String message, Exception e);

        public abstract void onUploadProgress(Progress progress);
    }

    /**
     * Sends params and files as one multipart form; every file goes under the field formName.
     */
    public static UploadResponse upload(String url, Map<String, String> params, List<UploadFile> files, String formName) {
        MultipartBody.Builder builder = formBuilder(params);
        if (files != null) {
            for (UploadFile file : files) {
                builder.addFormDataPart(formName, file.getFileName(), RequestBody.create(OCTET_STREAM, file.getFile()));
            }
        }
        return send(url, builder, formName);
    }

    /**
     * Sends params and file as a multipart form, the file under the field formName.
     */
    public static UploadResponse uploadFile(String url, Map<String, String> params, String formName, File file) {
        MultipartBody.Builder builder = formBuilder(params);
        builder.addFormDataPart(formName, file.getName(), RequestBody.create(OCTET_STREAM, file));
        return send(url, builder, null);
    }

    /**
     * Sends params and bytes as a multipart form, the bytes as file fileName under the field
     * formName.
     */
    public static UploadResponse uploadBytes(String url, Map<String, String> params, String formName, String fileName, byte[] bytes) {
        MultipartBody.Builder builder = formBuilder(params);
        builder.addFormDataPart(formName, fileName, RequestBody.create(OCTET_STREAM, bytes));
        return send(url, builder, null);
    }

    /**
     * Uploads the recorded voice file of model to the audio upload URL in the background, with
     * the account token, the duration and the app id; the reply's JSON carries the voice "url".
     */
    public static void upload(MakeVoiceModel model, UploadCallback callback) {
        OkGo client = OkGo.getInstance();
        Handler delivery = client.getDelivery();
        String url = ApiUrls.getUploadAudioUrl();
        String path = model.getLocalVoicePath();
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            Progress none = new Progress(url, 0, 0, 0);
            delivery.post(() -> callback.onUploadFailure(none, "语音文件不存在", new IOException("no voice file: " + path)));
            return;
        }
        File file = new File(path);
        Map<String, String> params = new HashMap<>();
        Account account = AppContext.getInstance().getAccount();
        if (account != null && account.getToken() != null) {
            params.put("token", account.getToken());
        }
        params.put("duration", String.valueOf(model.getDuration()));
        params.put("appid", String.valueOf(AppContext.getVersion()));
        MultipartBody.Builder builder = formBuilder(params);
        builder.addFormDataPart("voice", file.getName(), RequestBody.create(OCTET_STREAM, file));

        long[] sent = new long[1];
        long total;
        RequestBody multipart = builder.build();
        try {
            total = multipart.contentLength();
        } catch (IOException e) {
            total = 0;
        }
        long length = total;
        RequestBody counted = new CountingBody(multipart, (current, speed) -> {
            sent[0] = current;
            Progress progress = new Progress(url, current, length, speed);
            delivery.post(() -> callback.onUploadProgress(progress));
        });
        Request request;
        try {
            request = newRequest(url, counted, model);
        } catch (IllegalArgumentException e) {
            Progress none = new Progress(url, 0, length, 0);
            delivery.post(() -> callback.onUploadFailure(none, e.getMessage(), e));
            return;
        }
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                client.finish(call);
                Progress progress = new Progress(url, sent[0], length, 0);
                String message = e.getMessage() != null ? e.getMessage() : e.toString();
                delivery.post(() -> callback.onUploadFailure(progress, message, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                client.finish(call);
                UploadResponse result;
                try {
                    result = toUploadResponse(response);
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (result.getCode() >= 200 && result.getCode() < 300) {
                    delivery.post(() -> callback.onUploadSuccess(result));
                } else {
                    Progress progress = new Progress(url, sent[0], length, 0);
                    delivery.post(() -> callback.onUploadFailure(progress, "HTTP " + result.getCode() + " " + result.getMessage(), null));
                }
            }
        });
    }

    private static MultipartBody.Builder formBuilder(Map<String, String> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder;
    }

    private static UploadResponse send(String url, MultipartBody.Builder builder, Object tag) {
        OkGo client = OkGo.getInstance();
        Call call = null;
        try {
            call = client.newCall(newRequest(url, builder.build(), tag));
            try (Response response = call.execute()) {
                return toUploadResponse(response);
            }
        } catch (IOException | RuntimeException e) {
            client.log("HttpUploader", "upload to " + url + " failed: " + e);
            return null;
        } finally {
            client.finish(call);
        }
    }

    /**
     * The client's common headers go along, except Content-Type, which the multipart body sets.
     */
    private static Request newRequest(String url, RequestBody body, Object tag) {
        Request.Builder builder = new Request.Builder().url(url).post(body).tag(tag);
        HttpHeaders headers = OkGo.getInstance().getCommonHeaders();
        for (Map.Entry<String, String> entry : headers.toMap().entrySet()) {
            if (!"Content-Type".equalsIgnoreCase(entry.getKey())) {
                try {
                    builder.header(entry.getKey(), entry.getValue());
                } catch (IllegalArgumentException e) {
                    // a value OkHttp refuses is left out
                }
            }
        }
        return builder.build();
    }

    private static UploadResponse toUploadResponse(Response response) throws IOException {
        try (ResponseBody body = response.body()) {
            String text = body != null ? body.string() : "";
            return new UploadResponse(response.code(), response.message(), text);
        }
    }

    private interface ProgressSink {
        void onProgress(long current, long speed);
    }

    /**
     * Counts the bytes written and reports them at most every PROGRESS_INTERVAL_MS, and once at
     * the end.
     */
    private static final class CountingBody extends RequestBody {
        private final RequestBody delegate;
        private final ProgressSink sink;

        CountingBody(RequestBody delegate, ProgressSink sink) {
            this.delegate = delegate;
            this.sink = sink;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink out) throws IOException {
            long[] state = new long[]{0, System.currentTimeMillis(), 0};
            BufferedSink counting = Okio.buffer(new ForwardingSink(out) {
                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    state[0] += byteCount;
                    long now = System.currentTimeMillis();
                    if (now - state[1] >= PROGRESS_INTERVAL_MS) {
                        sink.onProgress(state[0], (state[0] - state[2]) * 1000 / Math.max(now - state[1], 1));
                        state[1] = now;
                        state[2] = state[0];
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
            long now = System.currentTimeMillis();
            sink.onProgress(state[0], (state[0] - state[2]) * 1000 / Math.max(now - state[1], 1));
        }
    }
}
