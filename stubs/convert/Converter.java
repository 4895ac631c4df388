// Part of the OkGo stand-in (OkGo is not served by any registry): turns a reply into a value.
package convert;

import okhttp3.Response;

public interface Converter<T> {

    /**
     * Runs on a background thread.
     */
    T convertResponse(Response response) throws Exception;
}
