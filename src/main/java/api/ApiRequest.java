package api;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Represents an API call. Parameters in its URL may be replaced before it is invoked.
 *
 */

public interface ApiRequest {

    /**
     * Replaces URL parameters; call before execute.
     */
    void encodeUrl();

    String getUrl();

    /**
     * May throw ApiException undeclared.
     */
    JsonDataObject execute();
}
