/*
 * An overlay that shows a play icon for a video, with the video's thumbnail as its background once
 * loaded. The constructor takes the last URL path segment as the video id and starts a
 * PreviewDownloader. That task fetches the thumbnail from the folioResources cache or the network
 * off the UI thread, then sets it as the background on the UI thread. A confirmed single tap
 * records a tracking event and opens an embed URL for that id in the YouTube app, or in a browser
 * when the app is not installed.
 */
package app.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import app.folio.action.ActionContext;
import app.ui.FolioResources;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.ralsavia.folioreader.view.FolioPageContainer;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.folioreader.view.overlays.BaseOverlay;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import widget.YouTubeWidget;

public class YouTubeWidgetView extends BaseOverlay {
    private final YouTubeWidget model;
    private final String videoId;

    public YouTubeWidgetView(
            Context context,
            ActionContext actionContext,
            boolean isTablet,
            float documentZoom,
            FolioResources folioResources,
            FolioPageContainer pageContainer,
            PPFolioViewPager pager,
            YouTubeWidget widget) {
        super(context, widget, actionContext, documentZoom, folioResources, pageContainer, pager, isTablet);

        this.model = widget;
        // Assigns the inherited folioResources field, which PreviewDownloader reads for caching.
        this.folioResources = folioResources;

        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(android.R.drawable.ic_media_play);
        addView(imageView);

        // For a URL whose path ends in /abc123 the id is abc123; a URL without path segments
        // yields null.
        videoId = extractVideoId(Uri.parse(widget.getVideoUrl()));
        // doInBackground runs off the UI thread and onPostExecute then runs on it, so the view is
        // touched only from the UI thread.
        new PreviewDownloader(videoId).execute();
    }

    private String extractVideoId(Uri videoUrl) {
        String videoId;
        try {
            videoId = videoUrl.getLastPathSegment();
        } catch (Exception e) {
            videoId = "";
            e.printStackTrace();
        }

        return videoId;
    }

    private void playInYouTubeApp(String videoUrl) {
        String embedUrl = String.format("http://www.youtube.com/embed/%s", videoId);

        tracker.trackFeature(overlayData.getRootFolio().getIssueFolio(), "webview", null, overlayData.getIdentifier());

        Log.d("ReaderApp", String.format("YouTubeWidgetView.playVideoInYouTubeApplication - opening youtube video: %s", embedUrl));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(embedUrl));

        PackageManager packageManager = getContext().getPackageManager();
        // For an invalid URL nothing opens, though the tracking event has already been recorded.
        if (URLUtil.isValidUrl(embedUrl)) {
            try {
                // Throws NameNotFoundException when the YouTube app is missing, which sends
                // control to the browser branch; setPackage limits the intent to that app.
                packageManager.getPackageInfo("com.google.android.youtube", PackageManager.GET_ACTIVITIES);
                intent.setPackage("com.google.android.youtube");
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.d("ReaderApp", "WebViewOverlayView.playVideoInYouTubeApplication - unable to start activity", e);
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("ReaderApp", "WebViewOverlayView.playVideoInYouTubeApplication - unable to load youtube application", e);
                // A fresh intent without a package lets the system pick a handler.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(embedUrl));
                getContext().startActivity(browserIntent);
            }
        }
    }

    @Override public boolean onDown(MotionEvent e) { return true; }
    @Override public boolean onSingleTapUp(MotionEvent e) { return true; }
    /**
     * Playback starts only on a confirmed single tap; down and tap-up just report the gesture as
     * handled.
     */
    @Override public boolean onSingleTapConfirmed(MotionEvent e) {
        playInYouTubeApp(model.getVideoUrl());
        return true;
    }

    private class PreviewDownloader extends AsyncTask<Void, Void, Void> {
        private final String videoId;
        private Bitmap bitmap;
        private final String urlTemplate = "http://img.youtube.com/vi/%s/hqdefault.jpg";

        private PreviewDownloader(String videoId) { this.videoId = videoId; }

        @Override protected Void doInBackground(Void... params) {
            String downloadUrl = String.format(urlTemplate, videoId);
            try {
                // Checks the cache first; a missing or recycled bitmap triggers a download.
                bitmap = folioResources.fetchBitmap(downloadUrl);
                if (bitmap == null || bitmap.isRecycled()) {
                    URL url = new URL(downloadUrl);
                    // The connection is wrapped by Firebase Performance Monitoring, so the request
                    // is measured.
                    URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    InputStream inputStream = connection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(inputStream);

                    // Whatever decodeStream produced, including null for undecodable data, is
                    // stored under the download URL.
                    folioResources.storeBitmap(downloadUrl, bitmap);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            showPreview(result);
        }

        private void showPreview(Void voids) {
            // The bitmap field set in doInBackground carries the result, not the Void argument.
            if (bitmap != null && !bitmap.isRecycled()) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                setBackgroundDrawable(drawable);
            }
            else {
                Log.d(
                        "ReaderApp",
                        String.format("YouTubeWidgetView.YouTubePreviewDownloader.onPostExecute - bitmap %s recycled. aborting", videoId)
                );
            }
        }
    }
}
