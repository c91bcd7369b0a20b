/*
 * Adds no methods of its own; it is ReaderEventListener under another name.
 */
package app.inject;

import app.reader.base.ReaderEventListener;

public interface ReaderComponent extends ReaderEventListener {
}
