package com.ralsavia.paperlitsp.presentation.view.component;

import api.ApiService;
import navigation.Navigator;

public abstract class ControllerInjector {
    public static void injectHelper(BestInterviewListFragment target, ApiService handler) {
        // Sets the fields directly; no null check is made.
        target.apiService = handler;
    }

    public static void injectResources(BestInterviewListFragment target, Navigator resolver) {
        target.navigator = resolver;
    }
}
