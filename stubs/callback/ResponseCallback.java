// Part of the OkGo stand-in (OkGo is not served by any registry): hands the reply body over as
// text.
package callback;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class ResponseCallback extends AbstractCallback<String> {

    @Override
    public String convertResponse(Response response) throws Exception {
        ResponseBody body = response.body();
        String text = body != null ? body.string() : "";
        response.close();
        return text;
    }

    @Override
    public abstract void onSuccess(String result, Call call, Response response);
}
