/*
 * Reports a single tap as handled only when the WebView's last hit test found a link or an image
 * link; every other tap is left unclaimed.
 */
package app.reader.base;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public abstract class HitTestGestureListener extends
        GestureDetector.SimpleOnGestureListener {

    private WebView webView;
    public String webViewName;

    public HitTestGestureListener(WebView webView) {
        this.webView = webView;
        this.webViewName = webView.getClass().getSimpleName();
    }

    protected boolean hasLinkAtTouch() {
        boolean status = false;
        WebView.HitTestResult touchTargetType = this.webView.getHitTestResult();
        // A null hit test result makes getExtra throw; the exception is caught, so the touch
        // counts as not being on a link.
        try {
            Log.d(webViewName, "hit extra: " + touchTargetType.getExtra());
            switch (touchTargetType.getType()) {
                case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                    status = true;
                    Log.d(webViewName, "link touch!");
            }
        } catch (NullPointerException ignored) { }

        return status;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return hasLinkAtTouch();
    }
}
