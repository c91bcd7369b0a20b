/*
 * Injects ArchiveAdapter's Navigator by direct field assignment; a later call replaces the earlier
 * value.
 */
package app.binding;

import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveAdapter;
import navigation.Navigator;

public abstract class ArchiveAdapterBinder  {
	public static void bindNavigator(ArchiveAdapter target, Navigator value) {
		target.navigator = value;
	}
}
