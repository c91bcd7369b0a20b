package remoteconfig;

/**
 * Carries the HTTP status code of a failed remote-config request together with the message and an
 * optional cause.
 */
public class HttpException extends RemoteConfigException {
    private final int statusCode;

    public HttpException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public HttpException(int statusCode, String message, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }
}
