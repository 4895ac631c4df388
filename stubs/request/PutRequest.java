// Part of the OkGo stand-in (OkGo is not served by any registry): a PUT request.
package request;

public class PutRequest extends BodyRequestBuilder<PutRequest> {

    public PutRequest(String url) {
        super(url, "PUT");
    }
}
