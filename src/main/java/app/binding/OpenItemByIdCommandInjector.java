/*
 * Static setters for the configuration and navigator fields of an OpenItemByIdCommand. Each one
 * only assigns its argument, and execute uses both without null checks.
 */
package app.binding;

import app.config2.AppConfiguration;
import navigation.Navigator;

public abstract class OpenItemByIdCommandInjector {
    public static void injectConfiguration(OpenItemByIdCommand injectedClass,
                                           AppConfiguration arg) {
        injectedClass.configuration = arg;
    }

    public static void injectNavigator(OpenItemByIdCommand injectedClass, Navigator arg) {
        injectedClass.navigator = arg;
    }
}
