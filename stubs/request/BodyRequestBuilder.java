// Part of the OkGo stand-in (OkGo is not served by any registry): a request with a body. A JSON
// body set with json() is sent as is, and the params then go into the query; otherwise the params
// are sent as a form.
package request;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.Map;

public abstract class BodyRequestBuilder<R extends BodyRequestBuilder<R>> extends BaseRequestBuilder<R> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    protected String json;

    protected BodyRequestBuilder(String url, String method) {
        super(url, method);
    }

    public R json(String json) {
        this.json = json;
        return self();
    }

    @Override
    protected boolean paramsInBody() {
        return json == null;
    }

    @Override
    protected RequestBody generateRequestBody() {
        if (json != null) {
            return RequestBody.create(JSON, json);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.toMap().entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        return form.build();
    }
}
