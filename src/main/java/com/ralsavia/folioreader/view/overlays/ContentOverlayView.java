/*
 * Plain overlay that adds nothing to BaseOverlay except showing debug info once the base
 * constructor has run.
 */
package com.ralsavia.folioreader.view.overlays;

import android.content.Context;

import app.folio.action.ActionContext;
import app.overlay.OverlayData;
import app.ui.FolioResources;

import com.ralsavia.folioreader.view.FolioPageContainer;
import com.ralsavia.folioreader.view.PPFolioViewPager;

/*
  Generic page content overlay.
 */

public class ContentOverlayView extends BaseOverlay {
    public ContentOverlayView(Context context,
                              ActionContext actionContext, boolean isRightPage, float pageScale,
                              FolioResources folioResources,
                              FolioPageContainer contentView,
                              PPFolioViewPager pager,
                              OverlayData model) {
        // The base constructor has to finish first so showDebugInfo works on initialized overlay
        // state.
        super(context, model, actionContext, pageScale, folioResources, contentView, pager, isRightPage);
        showDebugInfo();
    }
}
