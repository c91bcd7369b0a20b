/*
 * Injects UiUtils' Navigator by direct field assignment; later calls replace earlier values.
 */
package app.binding;

import com.ralsavia.reader.util.UiUtils;

import navigation.Navigator;

public abstract class UiUtilsBinder  {
	public static void bindNavigator(UiUtils target, Navigator value) {
		target.navigator = value;
	}
}
