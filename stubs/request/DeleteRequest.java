// Part of the OkGo stand-in (OkGo is not served by any registry): a DELETE request.
package request;

public class DeleteRequest extends BodyRequestBuilder<DeleteRequest> {

    public DeleteRequest(String url) {
        super(url, "DELETE");
    }
}
