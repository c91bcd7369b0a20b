/*
 * Static setters for the api, configuration and SSO presenter fields of an SsoLoginCommand. Each
 * one only assigns its argument. Because the parameter type is SsoLoginCommand, they also accept
 * subclasses such as ClearSelectionCommand.
 */
package app.binding;

import api.ApiService;
import app.config2.AppConfiguration;
import app.home3.SsoPresenter;

public abstract class SsoLoginCommandInjector {
    public static void injectApi(SsoLoginCommand injectedClass, ApiService arg) {
        injectedClass.api = arg;
    }

    public static void injectConfiguration(SsoLoginCommand injectedClass,
                                           AppConfiguration arg) {
        injectedClass.configuration = arg;
    }

    public static void injectSsoLoginPresenter(SsoLoginCommand injectedClass,
                                               SsoPresenter arg) {
        injectedClass.ssoLoginPresenter = arg;
    }
}
