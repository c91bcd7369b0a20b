/*
 * Static setter that only assigns the navigator field of a NavigateCommand.
 */
package app.binding;

import navigation.Navigator;

public abstract class NavigateCommandInjector {
    public static void injectNavigator(NavigateCommand injectedClass, Navigator arg) {
        injectedClass.navigator = arg;
    }
}
