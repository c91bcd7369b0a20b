/*
 * Assigns configuration, controller and view factory instances directly into a DialogFactory's
 * fields, storing null as given.
 */
package app.cache;

import app.reader2.IssueController;

import app.config2.AppConfiguration;

import app.cydenex.template.CydenexViewFactory;

/**
 * Field setters for DialogFactory.
 */
public abstract class ViewModelInjector {

    public static void injectConfiguration(DialogFactory dialogFactory, AppConfiguration appConfiguration) {
        dialogFactory.configuration = appConfiguration;
    }

    public static void injectIssueController(DialogFactory dialogFactory, IssueController issueController) {
        dialogFactory.issueController = issueController;
    }

    /**
     * Stores the view factory in the field named templateManager.
     */
    public static void injectTemplateManager(DialogFactory dialogFactory, CydenexViewFactory cydenexViewFactory) {
        dialogFactory.templateManager = cydenexViewFactory;
    }
}
