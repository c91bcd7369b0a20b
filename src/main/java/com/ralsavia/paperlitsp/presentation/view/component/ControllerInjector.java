/*
 * Static setters that assign an API service and a navigator into package-visible fields of a
 * BestInterviewListFragment, one field per call.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import api.ApiService;
import navigation.Navigator;

public abstract class ControllerInjector {
    public static void injectApiService(BestInterviewListFragment target, ApiService apiService) {
        target.apiService = apiService;
    }

    public static void injectNavigator(BestInterviewListFragment target, Navigator navigator) {
        target.navigator = navigator;
    }
}
