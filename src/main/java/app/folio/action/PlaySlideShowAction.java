/*
 * Starts an automatic slideshow on a stack target by driving the stack's SlideshowTimer, and stops
 * it on prepare, on a toggle, or when the content leaves the active state. The delay attribute, 2
 * seconds by default, is clamped to the range 0.125 to 60 seconds, and each slide interval is that
 * delay plus the transition duration. Container targets show their content first and start the
 * slideshow from that callback.
 */
package app.folio.action;

import android.util.Log;

import debug.Check;
import logging.Logger;
import app.host.Callback;
import app.overlay.ContainerOverlayData;
import app.overlay.OverlayData;
import app.overlay2.AttributeUtil;
import com.ralsavia.folioreader.FolioDocument.ContentState;
import com.ralsavia.folioreader.view.StackContentSource;
import org.w3c.dom.Element;

public class PlaySlideShowAction extends StateAction {
    private double delaySeconds;
    private String transitionDurationAttr;
    private final boolean toggle;

    PlaySlideShowAction(OverlayData parent, Element element) {
        super(parent, element);
        // Example: a delay of 100 becomes 60 and a delay of 0.05 becomes 0.125.
        delaySeconds = clamp(0.125, AttributeUtil.getDoubleAttribute(element, "delay", 2.0d), 60.0);
        transitionDurationAttr = element.getAttribute("stateTransitionDuration").toUpperCase();
        toggle = AttributeUtil.getBooleanAttribute(element, "toggle", false);
    }

    /**
     * Static accessors used by the anonymous callback in doAction.
     */
    static double getDelaySeconds(PlaySlideShowAction self) {
        return self.delaySeconds;
    }

    static void runSlideshow(PlaySlideShowAction self, Callback callback, double delaySeconds) {
        self.startSlideshow(callback, delaySeconds);
    }

    private void startSlideshow(Callback callback, double delaySeconds) {
        Log.d("ContentViewer", String.format("PlaySlideShowActionData.DoActionAsync - starting %s", new Object[]{this}));
        // the delay plus the transition time, falling back to 100 ms when not positive
        long delayAndDuration = ((long) (delaySeconds * 1000.0)) + parseMillis(transitionDurationAttr);
        long millis;
        // Example: delay 2.0 with a "0.5" transition gives 2000 + 500 = 2500 ms, used as both the
        // first delay and the period.
        if (delayAndDuration <= 0) {
            millis = 100;
        } else {
            millis = delayAndDuration;
        }
        Check.assertTrue(findTarget() instanceof StackContentSource);
        final StackContentSource stack = (StackContentSource) findTarget();
        // Wraps the caller's callback with a debug log; the timer calls it when the run ends.
        Callback callback3 = new Callback() {
            public void accept(Object o) {
                Logger.debug("PlaySlideShowActionData " + hashCode() + ".playslideshow() - callback " + callback.hashCode() + " completed on " + stack.hashCode());
                callback.accept(o);
            }
        };
        SlideshowTimer timer = stack.getSlideshowTimer();
        // A running timer is left alone unless toggle is set, in which case it is cancelled and
        // the callback is called at once; without toggle this call never reaches the callback.
        if (!timer.isRunning()) {
            timer.start(this, millis, millis, callback3);
        } else if (this.toggle) {
            stopSlideshow(callback);
        }
        Logger.debug("PlaySlideShowActionData " + hashCode() + ".playslideshow() - mTimer start with callback " + callback.hashCode() + " on " + stack.hashCode());
    }

    private double clamp(double min, double value, double max) {
        return Math.max(min, Math.min(value, max));
    }

    private void stopSlideshow(Callback callback) {
        OverlayData target = findTarget();
        if (target instanceof StackContentSource) {
            ((StackContentSource) target).getSlideshowTimer().cancel();
        }
        // The callback is optional so that prepare and applyState can stop the slideshow without
        // reporting.
        if (callback != null) {
            callback.accept(null);
        }
    }

    public void prepare() {
        super.prepare();
        stopSlideshow(null);
    }

    public float getTransitionSeconds() {
        return parseSeconds(transitionDurationAttr);
    }

    public void applyState(ContentState mode, boolean immediate) {
        super.applyState(mode, immediate);
        if (mode != ContentState.ContentActive) {
            Log.d("ContentViewer", String.format("PlaySlideShowActionData.SetRenderingMode - stopping %s", new Object[]{this}));
            stopSlideshow(null);
        }
    }

    protected void doAction(final Callback callback) {
        OverlayData target = findTarget();
        Check.assertTrue(target instanceof StackContentSource);
        if (target != null && (target instanceof StackContentSource)) {
            // Container targets show their content before the slideshow starts, from inside the
            // showContent callback.
            if (target instanceof ContainerOverlayData) {
                ((ContainerOverlayData) target).showContent(new Callback() {
                    public void accept(Object o) {
                        PlaySlideShowAction playSlideShowActionData = PlaySlideShowAction.this;
                        PlaySlideShowAction.runSlideshow(playSlideShowActionData, callback, PlaySlideShowAction.getDelaySeconds(playSlideShowActionData));
                    }
                });
            } else {
                startSlideshow(callback, delaySeconds);
            }
        }
    }

}
