// Stand-in for OkGo's callback base (OkGo is not served by any registry). Every hook except
// convertResponse and parseError runs on the Android main thread.
package callback;

import convert.Converter;

import model.Progress;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbstractCallback<T> implements Converter<T> {

    /**
     * Progress of a reply body that is streamed (downloads).
     */
    public void onProgress(Progress progress) {
    }

    /**
     * Every successful reply, from the cache or from the server. A cached reply goes on to
     * onCacheSuccess(T, Call, Response), a server reply to onSuccess(T, Call, Response). A
     * success is an HTTP 2xx reply whose JSON "code", when it has one, is 200 or 1.
     */
    public void onSuccess(T t, Call call, Response response, boolean isFromCache) {
        if (isFromCache) {
            onCacheSuccess(t, call, response);
        } else {
            onSuccess(t, call, response);
        }
    }

    /** A reply from the server; goes on to onSuccess(T, Call). */
    public void onSuccess(T t, Call call, Response response) {
        onSuccess(t, call);
    }

    /** A reply from the cache; response is rebuilt from the stored body. */
    public void onCacheSuccess(T t, Call call, Response response) {
        onCacheSuccess(t, call);
    }

    /** A reply from the cache; goes on to onSuccess(T, Call). */
    public void onCacheSuccess(T t, Call call) {
        onSuccess(t, call);
    }

    /** Any success whose more specific hook was left alone. */
    public void onSuccess(T t, Call call) {
    }

    /**
     * The request failed. When the server answered with an error "code", t is the converted reply
     * and e is null; for a transport error, an HTTP error status or a conversion failure, e says
     * what went wrong and t is null unless an HTTP error reply could still be converted. Goes on
     * to onComplete.
     */
    public void onError(T t, Call call, Response response, Exception e, boolean isFromCache) {
        onComplete(t, call, response, e, isFromCache);
    }

    /**
     * The end of a failed request, after onError.
     */
    public void onComplete(T t, Call call, Response response, Exception e, boolean isFromCache) {
    }

    /**
     * convertResponse threw. Runs on the background thread; onError follows on the main thread.
     */
    public void parseError(Call call, Exception e) {
    }

    /**
     * True when convertResponse reads the body as a stream (a download) instead of from memory.
     */
    public boolean isFileDownload() {
        return false;
    }
}
