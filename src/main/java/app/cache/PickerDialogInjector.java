/*
 * Each method writes its argument straight into a field of the picker dialog, with no checks, so
 * null is stored as given. Because the assignments are direct, the dialog's fields must be visible
 * from this package.
 */
package app.cache;

import com.ralsavia.paperlitsp.presentation.view.dialogs.PPPickerDialog;

import app.reader2.IssueController;

import app.config2.AppConfiguration;

import app.home3.IssuePresenter2;

import app.cydenex.template.CydenexViewFactory;

/**
 * Field setters for PPPickerDialog dependencies, each named after the field it sets.
 */
public abstract class PickerDialogInjector {

    public static void injectConfiguration(PPPickerDialog ppPickerDialog, AppConfiguration appConfiguration) {
        ppPickerDialog.configuration = appConfiguration;
    }

    /**
     * Stores the IssueController in the field named issueListUseCase.
     */
    public static void injectIssueListUseCase(PPPickerDialog ppPickerDialog, IssueController issueController) {
        ppPickerDialog.issueListUseCase = issueController;
    }

    /**
     * Stores the IssuePresenter2 in the field named issuePresenter.
     */
    public static void injectIssuePresenter(PPPickerDialog ppPickerDialog, IssuePresenter2 issuePresenter) {
        ppPickerDialog.issuePresenter = issuePresenter;
    }

    /**
     * Stores the view factory in the field named cydenexViewFactory.
     */
    public static void injectCydenexViewFactory(PPPickerDialog ppPickerDialog, CydenexViewFactory cydenexViewFactory) {
        ppPickerDialog.cydenexViewFactory = cydenexViewFactory;
    }
}
