/*
 * Static setters that fill the api, configuration and navigator fields of a BestInterviewsAdapter.
 * Each one only assigns its argument, so null is stored as given and a later call replaces the
 * earlier value.
 */
package app.binding;

import api.ApiService;
import app.config2.AppConfiguration;
import com.ralsavia.paperlitsp.presentation.view.component.BestInterviewsAdapter;
import navigation.Navigator;

public abstract class BestInterviewsAdapterInjector {
    public static void injectApi(BestInterviewsAdapter injectedClass, ApiService arg) {
        injectedClass.api = arg;
    }

    public static void injectConfiguration(BestInterviewsAdapter injectedClass,
                                           AppConfiguration arg) {
        injectedClass.configuration = arg;
    }

    public static void injectNavigator(BestInterviewsAdapter injectedClass, Navigator arg) {
        injectedClass.navigator = arg;
    }
}
