/*
 * Base of the remote-config exception hierarchy, with message and message-plus-cause constructors.
 */
package remoteconfig;

import base.BaseException;

public class RemoteConfigException extends BaseException {
    public RemoteConfigException(String message) {
        super(message);
    }

    public RemoteConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
