package app.binding;

import navigation.Navigator;

/**
 * Static setter that only assigns the navigator field of an OpenMenuAccountCommand.
 */
public abstract class OpenMenuAccountCommandInjector {
    public static void injectNavigator(OpenMenuAccountCommand injectedClass, Navigator arg) {
        injectedClass.navigator = arg;
    }
}
