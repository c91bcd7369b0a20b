package api;

import com.ralsavia.reader.util.HttpHelper;
import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.ParamsReplacer;
import app.cache.download.ConnectionFactory;

/**
 * Represents an API call that posts this object's JSON data to its URL. Parameters in its URL
 * may be replaced before it is invoked.
 *
 */

class PostApiRequest extends JsonDataObject implements ApiRequest {

    private String url;
    private ConnectionFactory connectionOpener;
    /**
     * The response is parsed into this object, so the posted body is overwritten by the result.
     */
    private JsonDataObject result = this;

    public PostApiRequest(String url, ConnectionFactory connectionOpener) {
        this.url = url;
        this.connectionOpener = connectionOpener;
        setData("{}");
    }

    @Override
    public void encodeUrl() {
        url = ParamsReplacer.replace(url);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public JsonDataObject execute() {
        HttpHelper httpHelper = new HttpHelper();
        // Sends the object's current JSON as the body, "{}" unless it was filled first.
        String receivedStr = httpHelper.postBody(url, toString(), connectionOpener);
        return ApiResponse.parse(result, receivedStr);
    }
}
