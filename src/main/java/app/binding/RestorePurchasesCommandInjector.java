/*
 * Static setters for the navigator and the restore controller of a RestorePurchasesCommand; the
 * controller goes into its restorePurchasePresenter field. Each one only assigns its argument.
 */
package app.binding;

import app.home3.RestoreController;
import navigation.Navigator;

public abstract class RestorePurchasesCommandInjector {
    public static void injectNavigator(RestorePurchasesCommand injectedClass,
                                       Navigator arg) {
        injectedClass.navigator = arg;
    }

    public static void injectRestorePurchasePresenter(RestorePurchasesCommand injectedClass,
                                                      RestoreController arg) {
        injectedClass.restorePurchasePresenter = arg;
    }
}
