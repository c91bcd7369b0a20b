/*
 * Contract of a page view: its page model, parent, redraw and recycling.
 */
package app.ralsavia;

import android.view.ViewParent;

import com.ralsavia.reader.model.issue.PPPage;

public interface PageView {
    void recycle();

    PPPage getPage();

    ViewParent getParent();

    void invalidate();
}
