/*
 * Overlay that shows one image asset in a zoomable OverlayWebView, built lazily on the first tap
 * rather than at construction. A tap may be confirmed single, come as a double-tap event or be
 * forwarded from the web view. Each kind records an imagepan feature event. It then either builds
 * the web view through requestLoad or re-adds an existing one that has lost its parent.
 * clearWebView removes and drops the web view so the next tap builds it again. The asset shown is
 * the first one whose isLandscape flag equals the page side flag.
 */
package com.ralsavia.folioreader.view.overlays;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import app.folio.action.ActionContext;
import app.host.Callback;
import app.overlay.ImageAssetData;
import app.overlay.ViewportOverlayData;
import app.ui.FolioResources;
import app.ui.OverlayWebView;
import web.WebLoadable;

import com.ralsavia.folioreader.view.FolioPageContainer;
import com.ralsavia.folioreader.view.PPFolioViewPager;

import java.util.List;

/*
  Image pan overlay showing an asset in a zoomable web view.
 */

public class ImagePanOverlayView extends BaseOverlay implements WebLoadable {
    /*
        State
     */
    private final ViewportOverlayData imagePanModel;
    /**
     * Null until a tap loads the image, and again after clearWebView.
     */
    private OverlayWebView webView;

    public ImagePanOverlayView(Context context, ActionContext actionContext, boolean isRightPage, float pageScale,
                               FolioResources folioResources, FolioPageContainer contentView,
                               PPFolioViewPager pager, ViewportOverlayData model) {
        super(context, model, actionContext, pageScale, folioResources, contentView, pager, isRightPage);

        this.imagePanModel = model;

        debugBackground = Color.argb(90, 135, 206, 250);
    }

    //region Private

    private void loadImage() {
        // Returns early without creating a web view when the model has no assets or none matches
        // the page side, so each later tap tries again.
        ViewportOverlayData panModel = this.imagePanModel;

        if(panModel.getAssets() == null) {
            // We have no assets
            return;
        }

        ImageAssetData currentAsset = findAsset(panModel.getAssets(), isRightPage());
        if(null == currentAsset) {
            // We have no asset for this orientation
            return;
        }

        // The web view is created, wired, sized, loaded and configured before addView puts it into
        // the overlay.
        webView = new OverlayWebView(getContext());
        this.configureListeners();
        this.configureLayout();
        this.loadHtml(currentAsset);
        this.configureWebSettings();

        // Log start event
        this.logImageStart(panModel);

        this.addView(webView);
    }

    private void configureWebSettings() {
        // Allow pinch zooming
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
    }

    private void loadHtml(ImageAssetData currentAsset) {
        // Wraps the asset in a minimal page whose img tag points at the file path, with a viewport
        // limiting the maximum scale to 1.
        final String imageHtml = "<html>" +
                "<head>" +
                "<meta name=\"viewport\" content=\"maximum-scale=1\" />" +
                "</head>" +
                "<body>" +
                "<img src=\"file://" + currentAsset.getUri().toString() + "\">" +
                "</body>" +
                "</html>";
        webView.loadDataWithBaseURL("", imageHtml, "text/html", "utf-8", "");
    }

    private void configureLayout() {
        // Fill the container
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);

        // Nearly transparent background
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
    }

    /**
     * Double tap is switched off inside the web view, and its taps come back to this overlay
     * through onTap.
     */
    private void configureListeners() {
        // Disable double tap
        webView.setDoubleTapEnabled(false);

        // Receive taps here
        webView.setTapListener(this);
    }

    private ImageAssetData findAsset(List<ImageAssetData> assets, boolean isRightPage) {
        ImageAssetData found = null;

        for(ImageAssetData asset : assets) {
            if(asset.isLandscape() == isRightPage) {
                found = asset;
                break;
            }
        }

        return found;
    }

    private void logImageStart(ViewportOverlayData model) {
        // Falls back to 0.2 when the model has no bounds for this page side. Otherwise zoom is the
        // smaller of the overlay-to-thumbnail width and height ratios: an overlay of 400x300
        // against 800x400 gives 0.5 and 0.75, so 0.5.
        float zoom = 0.2f;

        Rect thumbSize = (isRightPage) ? model.getLandscapeBounds2() : model.getPortraitBounds2();
        if(null != thumbSize) {
            Rect overlaySize = getOverlayBounds();
            float xDelta = (overlaySize.width() * pageScale)/(thumbSize.width() * pageScale);
            float yDelta = (overlaySize.height() * pageScale)/(thumbSize.height() * pageScale);

            zoom = Math.min(xDelta, yDelta);
        }

        Log.d("ReaderApp", String.format("ImagePanOverlayView.Start - image size: %dx%d, zoom: %s-1.00", webView.getWidth(), webView.getHeight(), zoom));
    }

    private void handleTap() {
        tracker.trackFeature(imagePanModel.getRootFolio().getIssueFolio(), "imagepan", null, imagePanModel.getId());

        if(webView == null) {
            // With no web view yet, requestLoad without a callback builds one.
            requestLoad(null, false);
        } else if(webView.getParent() == null) {
            addView(webView);
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        handleTap();
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return true;
    }

    /**
     * GestureDetector calls this for each event inside the second tap of a double tap, so
     * handleTap and its tracking can run more than once per double tap.
     */
    @Override
    public boolean onDoubleTapEvent(MotionEvent motionEvent) {
        handleTap();
        return true;
    }

    @Override
    public void requestLoad(Callback callback, boolean isLoading) {
        // Builds the web view at most once while it exists. A given callback is called with null
        // right afterwards, whatever isLoading says and whether or not an image was found.
        if(webView == null) {
            loadImage();
        }

        if(callback != null) {
            callback.accept(null);
        }
    }

    @Override
    public void onTap() {
        // A tap on the web view counts as a tap on the overlay.
        handleTap();
    }

    @Override
    public void clearWebView() {
        // Nulling the field makes the next tap rebuild and reload the web view.
        removeView(webView);
        webView = null;
    }

    //endregion
}
