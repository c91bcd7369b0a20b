/*
 * Static setter that only assigns the navigator field of a ResetNavigationCommand.
 */
package app.binding;

import navigation.Navigator;

public abstract class ResetNavigationCommandInjector {
    public static void injectNavigator(ResetNavigationCommand injectedClass, Navigator arg) {
        injectedClass.navigator = arg;
    }
}
