package app.binding;

import navigation.Navigator;

/**
 * Static setter that only assigns the navigator field of an OpenMyIssuesCommand.
 */
public abstract class OpenMyIssuesCommandInjector {
    public static void injectNavigator(OpenMyIssuesCommand injectedClass, Navigator arg) {
        injectedClass.navigator = arg;
    }
}
