package app.binding;

import navigation.Navigator;

/**
 * Static setter that only assigns the navigator field of an OpenMagazineCommand.
 */
public abstract class OpenMagazineCommandInjector {
    public static void injectNavigator(OpenMagazineCommand injectedClass, Navigator arg) {
        injectedClass.navigator = arg;
    }
}
