/*
 * Static setters for the navigator and the publications loader of a ChannelSwitchCommand. Each one
 * only assigns its argument to the matching field.
 */
package app.binding;

import app.reader2.PublicationsInteractor;
import navigation.Navigator;

public abstract class ChannelSwitchCommandInjector {
    public static void injectNavigator(ChannelSwitchCommand injectedClass, Navigator arg) {
        injectedClass.navigator = arg;
    }

    public static void injectContentLoader(ChannelSwitchCommand injectedClass, PublicationsInteractor arg) {
        injectedClass.contentLoader = arg;
    }
}
