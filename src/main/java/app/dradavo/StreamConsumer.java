/*
 * Callback that receives an input stream together with its key.
 */
package app.dradavo;

import java.io.InputStream;

public interface StreamConsumer {
        void accept(InputStream stream, String key);
}
