/*
 * Listener provider that always returns an empty immutable set.
 */
package lifecycle;

import java.util.Collections;
import java.util.Set;

final class EmptySetSupplier implements ListenerSetProvider {
	@Override
	public Set getListeners() {
		return Collections.emptySet();
	}
}
