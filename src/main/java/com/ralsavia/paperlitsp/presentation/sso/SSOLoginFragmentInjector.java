/*
 * Single static setter that puts the AppConfiguration into SSOLoginFragment's configManager field.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import app.config2.AppConfiguration;

public abstract class SSOLoginFragmentInjector {
    public static void injectConfigManager(SSOLoginFragment receiver, AppConfiguration param) {
        receiver.configManager = param;
    }
}
