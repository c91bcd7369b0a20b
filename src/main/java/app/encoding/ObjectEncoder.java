/*
 * Encodes one value into a caller-supplied context; may throw IOException.
 */
package app.encoding;

import java.io.IOException;

public interface ObjectEncoder {
  void encode(Object value, Object context) throws IOException;
}
