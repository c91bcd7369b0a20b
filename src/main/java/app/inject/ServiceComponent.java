/*
 * Adds no methods; implementers satisfy exactly the EventSink contract.
 */
package app.inject;

import app.analytics.EventSink;

public interface ServiceComponent extends EventSink {
}
