/*
 * Encodes a single value into a supplied context; same shape as ObjectEncoder.
 */
package app.encoding;

import java.io.IOException;

public interface ValueEncoder {
  void encode(Object value, Object context) throws IOException;
}
