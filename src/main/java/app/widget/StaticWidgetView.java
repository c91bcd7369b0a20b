/*
 * A web-view overlay for a slideshow widget that leaves all construction to PPOverlayWebView and
 * changes only touch handling. Both overrides return true unconditionally.
 */
package app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;

import app.folio.action.ActionContext;
import app.ui.FolioResources;

import com.ralsavia.folioreader.view.FolioPageContainer;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.folioreader.view.overlays.PPOverlayWebView;

import widget.SlideshowWidget;

@SuppressLint("ViewConstructor")
public class StaticWidgetView extends PPOverlayWebView {
    public StaticWidgetView(
            Context context,
            ActionContext actionContext,
            boolean isTablet,
            float documentZoom,
            FolioResources folioResources,
            FolioPageContainer pageContainer,
            PPFolioViewPager pager,
            SlideshowWidget model) {
        super(context, actionContext, isTablet, documentZoom, folioResources, pageContainer, pager, model);
    }

    /**
     * Every down event is reported as handled, and shouldRequestIntercept always returns true.
     */
    @Override public boolean onDown(MotionEvent e) { return true; }
    @Override protected boolean shouldRequestIntercept() { return true; }
}
