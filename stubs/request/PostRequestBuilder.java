// Part of the OkGo stand-in (OkGo is not served by any registry): a POST request.
package request;

public class PostRequestBuilder extends BodyRequestBuilder<PostRequestBuilder> {

    public PostRequestBuilder(String url) {
        super(url, "POST");
    }
}
