/*
 * Marker type that adds nothing to Publisher.
 */
package rx.core;

import rx.publish.Publisher;

public interface ReactiveSource extends Publisher {
}
