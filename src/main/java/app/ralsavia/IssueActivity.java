/*
 * Declares what the host of an open issue exposes beyond IssueSource: Android services, resources
 * and assets, the page renderer and several reader helpers, plus menu and back handling.
 */
package app.ralsavia;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.ralsavia.reader.model.issue.PPIssue;

import reader.ReaderCallback;
import app.pdf.engine.PdfEngine;
import app.view.ReaderActions;

public interface IssueActivity extends IssueSource {
    Object getSystemService(String name);

    void invalidateOptionsMenu();

    void setSubtitle(String subtitle);

    PageRenderer getController();

    PdfEngine getToolbar();

    Resources getResources();

    AssetManager getAssets();

    void onBack();

    /**
     * Redeclared from IssueSource with the same return type.
     */
    @Override
    PPIssue getIssue();

    ReaderCallback getMenuHelper();

    /** The analytics tracker of the reader. */
    ReaderActions getAnalytics();
}
