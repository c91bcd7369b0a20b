package app.binding;

import navigation.Navigator;

/**
 * Static setter that only assigns the navigator field of an OpenLinkCommand.
 */
public abstract class OpenLinkCommandInjector {
    public static void injectNavigator(OpenLinkCommand injectedClass, Navigator arg) {
        injectedClass.navigator = arg;
    }
}
