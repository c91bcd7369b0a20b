package lifecycle;

import java.util.Set;

/**
 * Supplies the set of listeners to notify.
 */
interface ListenerSetProvider {
	Set getListeners();
}
