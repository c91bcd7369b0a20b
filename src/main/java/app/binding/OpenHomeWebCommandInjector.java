/*
 * Static setter that only assigns the navigator field of an OpenHomeWebCommand.
 */
package app.binding;

import navigation.Navigator;

public abstract class OpenHomeWebCommandInjector {
    public static void injectNavigator(OpenHomeWebCommand injectedClass, Navigator arg) {
        injectedClass.navigator = arg;
    }
}
