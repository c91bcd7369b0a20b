/*
 * Static setters that fill the five package-visible dependency fields of
 * ArchiveIssueSelectionFragmentTablet. All of them are read in that fragment's setupPresenter: the
 * five go into the ArchiveAdapter, and presenter also receives bindModel, so presenter must be set
 * before onCreate reaches that step.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import app.config2.LiveConfigurationListener;
import app.home3.ArchiveActionsHandler;
import app.issues.ArchivedIssueLoader;
import app.cydenex.template.CydenexViewFactory;

import navigation.Navigator;

public abstract class ArchiveIssueSelectionFragmentTabletInjector {

    public static void injectPresenter(ArchiveIssueSelectionFragmentTablet item, ArchiveActionsHandler presenter) {
        item.presenter = presenter;
    }

    public static void injectIssueBuilder(ArchiveIssueSelectionFragmentTablet item, ArchivedIssueLoader issueBuilder) {
        item.issueBuilder = issueBuilder;
    }

    /**
     * Stored as delegate. The fragment passes it to the options menu setup and, in onDestroyView,
     * removes its view from it.
     */
    public static void injectDelegate(ArchiveIssueSelectionFragmentTablet item, LiveConfigurationListener delegate) {
        item.delegate = delegate;
    }

    public static void injectNavigationHelper(ArchiveIssueSelectionFragmentTablet item, Navigator navigationHelper) {
        item.navigationHelper = navigationHelper;
    }

    public static void injectPageTitleProvider(ArchiveIssueSelectionFragmentTablet item, CydenexViewFactory pageProvider) {
        // The CydenexViewFactory becomes pageTitleProvider, which supplies tab labels and the
        // options menu.
        item.pageTitleProvider = pageProvider;
    }
}
