package app.binding;

import app.view.ReaderActions;
import navigation.Navigator;

/**
 * Static field setters for OpenCydenexCommand; each one only assigns its argument.
 */
public abstract class OpenCydenexCommandInjector {
    public static void injectNavigator(OpenCydenexCommand injectedClass, Navigator arg) {
        injectedClass.navigator = arg;
    }

    public static void injectTracker(OpenCydenexCommand injectedClass,
                                     ReaderActions arg) {
        injectedClass.tracker = arg;
    }
}
