/*
 * Callbacks that bind each part of an issue entry's view: header, title, cover, byline, date,
 * footer and actions.
 */
package panels.sync;

import android.view.View;

public interface ViewActionListener {

    void bindHeader(View header);
    void bindTitle(View titleView);
    void bindCover(View coverView);
    void bindByline(View bylineView);
    void bindDate(View dateView);
    void bindFooter(View footerView);
    void bindActions(View actionsView);
}
