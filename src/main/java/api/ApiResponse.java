/*
 * Turns server replies, given as a string or read from a file as UTF-8, into a caller-supplied
 * template object. A reply must be a JSON envelope with an "error" key. If that flag is true, the
 * server's errorCode and errorMessage become an ApiException. Otherwise the template is filled
 * from "data" when present, else from "result".
 */
package api;

import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.FileUtils;
import logging.Logger;

import java.io.File;

/**
 * Represents an API response. Only parsing is offered.
 *
 */
public class ApiResponse extends JsonDataObject {

    /**
     * Error codes placed in ApiException; ERROR_NO_RESPONSE is also used by the request classes
     * when the body or cached file is missing.
     */
    public static String ERROR_UNAUTHORIZED = "error.unauthorized";
    public static String ERROR_NO_RESPONSE = "error.noResponse";
    public static String ERROR_LOGIN_CREDENTIALS = "error.login.credentials";
    public static String ERROR_LOGIN_DEVICES = "error.login.devices";

    public static JsonDataObject fromFile(JsonDataObject template, File file) {
        String content = FileUtils.readFileAsUtf8(file.getAbsolutePath());
        return parse(template, content);
    }

    public static JsonDataObject parse(JsonDataObject template, String source) {
        try {
            Logger.debug("Received response string: " + source);
            ApiResponse resp = (ApiResponse) new ApiResponse().setData(source);
            // An envelope without "error" is treated as malformed and reported with the code "json
            // not correct".
            if (!resp.hasKey("error")) {
                throw new ApiException("Unable to load data: ", "json not correct");
            } else if (resp.isError()) {
                throw new ApiException(
                        "Unable to load data: " + resp.getErrorMessage(),
                        resp.getErrorCode()
                );
            }
            // For example, {"error":false,"result":"..."} has no "data" key, so the template is
            // filled from the "result" string.
            return resp.hasKey("data")
                    ? template.setData(resp.getData())
                    : template.setData(resp.getResult());
        } catch (ApiException e) {
            throw sneakyThrow(e);
        }
    }

    public String getData() {
        return getStringForKey("data");
    }

    public String getErrorCode() {
        return getStringForKey("errorCode");
    }

    public String getErrorMessage() {
        return getStringForKey("errorMessage");
    }

    public String getResult() {
        return getStringForKey("result");
    }

    public boolean isError() {
        // parse only calls this after hasKey("error") succeeds, so the value exists; a non-boolean
        // value fails the cast.
        return ((Boolean) getObjectForKey("error"));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
