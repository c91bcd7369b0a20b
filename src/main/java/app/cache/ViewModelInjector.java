package app.cache;

import app.reader2.IssueController;

import app.config2.AppConfiguration;

import app.cydenex.template.CydenexViewFactory;

/**
 * Field setters for DialogFactory. The method names do not describe the injected types.
 */
public abstract class ViewModelInjector {

    public static void injectSession(DialogFactory dialogFactory, AppConfiguration appConfiguration) {
        dialogFactory.configuration = appConfiguration;
    }

    public static void injectStorage(DialogFactory dialogFactory, IssueController issueController) {
        dialogFactory.dataStore = issueController;
    }

    public static void injectAnalytics(DialogFactory dialogFactory, CydenexViewFactory cydenexViewFactory) {
        dialogFactory.templateManager = cydenexViewFactory;
    }
}
