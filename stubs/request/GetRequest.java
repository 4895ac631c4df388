// Part of the OkGo stand-in (OkGo is not served by any registry): a GET request; params go into
// the query.
package request;

import okhttp3.RequestBody;

public class GetRequest extends BaseRequestBuilder<GetRequest> {

    public GetRequest(String url) {
        super(url, "GET");
    }

    @Override
    protected RequestBody generateRequestBody() {
        return null;
    }
}
