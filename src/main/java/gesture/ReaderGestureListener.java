/*
 * Detects taps, double taps and flings on the reader view. A single tap finds the page and
 * annotation under the finger, then either calls onIssueLoaded or follows the link through
 * handleLinkTap. A double tap switches zoom between 1 and the view's maximum. A fast horizontal
 * fling turns pages, tries to show an interstitial ad and can notify full-screen mode.
 * handleLinkTap relies on linkHandler and analytics, which are filled through
 * GestureListenerAccessor.
 */
package gesture;

import android.graphics.PointF;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.util.PPUtilities;

import app.host.AppConfiguration;
import app.issue.MediaAnnotation;
import app.ralsavia.FirebaseManager;
import app.ralsavia.IssueActivity;
import app.pdfpage.ArticleHost;
import app.pdfpage.PageView;
import app.telemetry.StringUtils;
import app.view.ReaderActions;
import app.article.ArticleLinkOpener;
import reader.ReaderCallback;
import app.navigation.LinkHandler;

public class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final PPReaderView readerView;

    LinkHandler linkHandler;
    ReaderActions analytics;

    public ReaderGestureListener(PPReaderView readerView) {
        this.readerView = readerView;
        ArticleHost.register(this);
    }

    private void handleLinkTap(MediaAnnotation annotation) {
        final PPIssue issue = readerView.getIssue();
        // When the issue reports isAvailable, the tap only notifies the view and no link is
        // followed.
        if (issue.isAvailable()) {
            readerView.notifyReaderAction();
            return;
        }

        Log.v("Reader", "PPGallery.handleSingleTap - touched " + annotation.toString());
        String action = annotation.getUrl();
        String annotationType = annotation.getCategory();

        // handle audio clip on issue page
        if ((annotationType != null) && annotationType.contains("audio")) {
            // Audio annotations get a "PPAUDIO:" prefix, so "clip.mp3" becomes "PPAUDIO:clip.mp3"
            // before parsing.
            action = "PPAUDIO:" + action;
        }

        // Get action URL
        Uri uri = Uri.parse(action);
        // get page reference (if any)
        String ref = uri.getQuery();
        String strippedAction;
        if (StringUtils.isEmpty(ref)) {
            ref = uri.getFragment();
            strippedAction = PPUtilities.stripFragment(action);
        } else {
            strippedAction = PPUtilities.stripQuery(action);
        }

        // folio files are downloaded, any other link is opened
        ArticleLinkOpener articleLinkOpener = new ArticleLinkOpener(analytics);
        // Folio files are downloaded using the stripped action and ref. Any other link is opened
        // with the full action, including its query or fragment.
        boolean isFolioFile = PPUtilities.isFolioFile(strippedAction);
        if (isFolioFile) {
            articleLinkOpener.downloadArticle(readerView.getContext(), strippedAction, ref);
        } else {
            articleLinkOpener.openLink((FragmentActivity) readerView.getContext(), linkHandler, annotation, action, issue);
        }

        // Video, gallery and online video annotations also trigger showSubtitle with "multimedia".
        if ((annotationType != null)
                && (annotationType.contains("video") || (annotationType.contains("gallery") || annotationType.contains("onlinevideo")))) {
            analytics.showSubtitle("multimedia", action);
        }

        if (PPUtilities.isNitfUrl(action)) {
            readerView.trackArticleUrl(action);
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        PointF center = new PointF(e.getX(), e.getY());
        float finalScale = readerView.getZoom();
        int duration = 200;
        // A zoom of exactly 1 goes to the maximum over 500 ms. Any other zoom, such as 1.8, goes
        // back to 1 over 200 ms.
        if (finalScale == 1) {
            finalScale = readerView.getMaxZoom();
            duration = 500;
        } else {
            finalScale = 1;
        }

        readerView.zoomAt(finalScale, center, true, duration);
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The view's context must be an IssueActivity; its menu helper may be null and is then
        // skipped.
        ReaderCallback callback = ((IssueActivity) readerView.getContext()).getMenuHelper();
        if (callback != null) {
            callback.onDown();
        }
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent mpe, MotionEvent e, float vx, float vy) {
        //do not allow flings while pinching/zooming
        boolean isPageVisible = readerView.isPageVisible();
        boolean isPinchingStarted = readerView.isPinchingStarted();
        // Returning false leaves the fling unhandled while a page is visible or a pinch is active.
        if (isPageVisible || isPinchingStarted) {
            Log.v("Reader", "PPReadingView.onFling - vx: " + vx + ", vy: " + vy + " - scale: " + readerView.getZoom() + ", no fling while pinching or zooming");
            return false;
        }

        int page = readerView.getPageNumber();
        if (page < 0)
            return true;
        int targetPage = page;

        // A page turn needs a speed over 300 and horizontal travel under width / 1.5. Example with
        // isLoaded: page 4 and vx -800 go to 6, vx +800 goes to 2, and page 2 with vx -800 goes to
        // 3.
        if ((Math.abs(vx) > 300) && (Math.abs(e.getX() - mpe.getX()) < (readerView.getWidth() / 1.5))) {
            int increment = 1;

            if (readerView.isLoaded())
                increment = (page == 2)?1:2;

            targetPage = page + ((vx > 0) ? -increment : increment);
        }

        Log.v("Reader", "PPReadingView.onFling - vx: " + vx + ", vy: " + vy + ", page before: " + page + ", after: " + targetPage);
        // goToPage runs even when targetPage equals page, so a weak fling still settles on the
        // current page.
        readerView.goToPage(targetPage, true);

        // trigger interstitial ad
        PPInterstitialAdActivity.tryShow(readerView.getContext(), false);

        boolean goForward = page < targetPage;

        // The flag defaults to "true" when the configuration lacks it.
        boolean trigger = AppConfiguration.getInstance().getBooleanWithDefault("advertising-interstitial-fullpage-enable-pdf", "true");

        if (trigger) {
            readerView.notifyFullscreen(goForward);
        }
        return true;
    }


    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        PageView pageView;
        MediaAnnotation annotation;
        int pageNum;
        PointF tap;

        tap = new PointF(e.getX(), e.getY());
        Log.v("Reader", "PPReaderView.handleSingleTap - tap: " + tap);

        //find the page where the tap occurred
        pageView = readerView.findPageViewAt(readerView, tap);
        pageNum = readerView.getPageNumberOf(pageView);
        FirebaseManager.getInstance().setInt("androidCurrentActivePage", pageNum);

        // check if we hit a link
        annotation = readerView.getAnnotationAt(tap, pageView);
        // No annotation, or an annotation with an empty URL, leads to onIssueLoaded instead of
        // link handling.
        if (annotation == null || StringUtils.isEmpty(annotation.getUrl())) {
            readerView.onIssueLoaded();
        } else
            handleLinkTap(annotation);

        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
}
