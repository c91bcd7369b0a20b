/*
 * An overlay that stacks two full-size images in one FrameLayout: the widget's background image
 * below and its overlay image on top, shown in a SignatureView. Every gesture it sees is consumed:
 * down, scroll and fling all return true, and shouldRequestIntercept returns true. Each down event
 * also records a feature-tracking event for the widget.
 */
package app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.folio.action.ActionContext;
import app.ui.FolioResources;
import app.ui.SignatureView;

import com.ralsavia.folioreader.view.FolioPageContainer;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.folioreader.view.overlays.BaseOverlay;

import widget.ImageRevealWidget;

@SuppressLint("ViewConstructor")
public class DualImageWidgetView extends BaseOverlay {
    public DualImageWidgetView(
            Context context,
            ActionContext actionContext,
            boolean isTablet,
            float documentZoom,
            FolioResources folioResources,
            FolioPageContainer pageContainer,
            PPFolioViewPager pager,
            ImageRevealWidget bounds
    ) {
        super(context, bounds, actionContext, documentZoom, folioResources, pageContainer, pager, isTablet);

        FrameLayout layout = new FrameLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);

        // Order matters: a FrameLayout draws later children above earlier ones, so the overlay
        // image lies over the background.
        addFirstImage(context, bounds, layout);
        addSecondImage(context, bounds, layout);

        addView(layout);
        debugBackground = Color.GREEN;
    }

    @Override protected boolean shouldRequestIntercept() { return true; }

    /**
     * Both images get MATCH_PARENT params, so each fills the frame.
     */
    private void addImage(FrameLayout layout, Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(imageView);
    }

    private void addFirstImage(Context context, ImageRevealWidget bounds, FrameLayout layout) {
        // decodeFile reads a file path from the URI's string form and returns null when it cannot
        // decode, which leaves the ImageView empty.
        Bitmap bitmap = BitmapFactory.decodeFile(bounds.getBackgroundUri().toString());
        ImageView imageView = new ImageView(context);
        addImage(layout, bitmap, imageView);
    }

    private void addSecondImage(Context context, ImageRevealWidget bounds, FrameLayout layout) {
        Bitmap bitmap = BitmapFactory.decodeFile(bounds.getOverlayUri().toString());
        // SignatureView takes the place of a plain ImageView for the top image only.
        ImageView imageView = new SignatureView(context);
        addImage(layout, bitmap, imageView);
    }

    @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { return true; }
    @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return true; }
    @Override public boolean onDown(MotionEvent e) {
        // Tracked under the "webview" label with this overlay's identifier, on each down event.
        tracker.trackFeature(overlayData.getRootFolio().getIssueFolio(), "webview", null, overlayData.getIdentifier());
        return true;
    }
}
