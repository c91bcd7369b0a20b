package app.cache;

import com.ralsavia.paperlitsp.presentation.view.dialogs.PPPickerDialog;

import app.reader2.IssueController;

import app.config2.AppConfiguration;

import app.home3.IssuePresenter2;

import app.cydenex.template.CydenexViewFactory;

/**
 * Field setters for PPPickerDialog dependencies. The method names do not match the injected types,
 * and the storage setter fills issueListUseCase.
 */
public abstract class PickerDialogInjector {

    public static void injectSession(PPPickerDialog ppPickerDialog, AppConfiguration appConfiguration) {
        ppPickerDialog.configuration = appConfiguration;
    }

    public static void injectStorage(PPPickerDialog ppPickerDialog, IssueController issueController) {
        ppPickerDialog.issueListUseCase = issueController;
    }

    public static void injectPresenter(PPPickerDialog ppPickerDialog, IssuePresenter2 issuePresenter) {
        ppPickerDialog.issuePresenter = issuePresenter;
    }

    public static void injectAnalytics(PPPickerDialog ppPickerDialog, CydenexViewFactory cydenexViewFactory) {
        ppPickerDialog.cydenexViewFactory = cydenexViewFactory;
    }
}
