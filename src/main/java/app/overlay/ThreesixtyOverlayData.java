/*
 * Holds state for an overlay that steps through a sequence of image frames, reading its settings
 * from the XML node and driving auto-play. startAutoPlay schedules a java.util.Timer that calls
 * autoPlayTick, which derives frame and loop from elapsed wall time multiplied by frames per
 * second; stopAutoPlay and resetToFrame cancel it. These methods share startTime and pauseTime, so
 * a resumed play skips the paused time. setFrame clamps or wraps indices and notifies listeners,
 * and applyState rewinds to frame 0 when the content turns invisible.
 */
package app.overlay;

import app.host.Callback;
import logging.Logger;
import app.telemetry.StringUtils;
import app.overlay2.AttributeUtil;

import com.ralsavia.folioreader.FolioDocument;
import com.ralsavia.folioreader.FolioItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ThreesixtyOverlayData extends OverlayData {

    private final String reverseImageOrderAttr = "reverseImageOrder";
    private final boolean reverseImageOrderDefault = false;
    private final String clockwiseAttr = "clockwise";
    
    private final String framesPerSecondAttr = "framesPerSecond";
    private final int framesPerSecondDefault = 0;
    
    private final String loopCountAttr = "loopCount";
    private final int loopCountDefault = 1;
    
    private final String tapEnabledAttr = "tapEnabled";
    private final boolean tapEnabledFlag = true;
    
    private final String swipeEnabledAttr = "swipeEnabled";
    private final boolean swipeEnabledFlag = true;
    
    private final String circularViewAttr = "circularViewEnabled";
    private final boolean circularViewFlag = true;
    
    private final String autoPlayStopAtLastAttr = "autoPlayStopAtLast";
    private final boolean autoPlayStopAtLastDefault = false;

    /**
     * Changed through setFrame, which notifies listeners when the value differs.
     */
    private int frame = 0;
    private double framesPerSecond;
    private int loopCount;
    private boolean tapEnabled;
    private boolean swipeEnabled;
    private boolean circularViewEnabled;
    private boolean autoPlayStopAtLast;
    private boolean reverseImageOrder;

    private int loop = 0;
    private boolean loopBack;
    /**
     * Wall-clock start in milliseconds, or -1 when timing must restart; pauseTime holds the moment
     * of stopping until startAutoPlay consumes it.
     */
    private long startTime = -1;
    private long pauseTime = -1;

    private Timer frameTimer;
    /**
     * Last visibility passed to applyState; it also decides which assets getFrameCount counts.
     */
    private boolean invisible;

    public ThreesixtyOverlayData(FolioItem item, Element nodeData) {
        super(item, nodeData);

        // Runs first so that reverseImageOrder is set; nodeData must contain a data element, whose
        // attributes readData reads without a null check.
        readData(nodeData);

        framesPerSecond = AttributeUtil.getDoubleElement(nodeData, framesPerSecondAttr, framesPerSecondDefault, true);
        loopCount = AttributeUtil.getIntElement(nodeData, loopCountAttr, loopCountDefault, true);
        tapEnabled = AttributeUtil.getBooleanElement(nodeData, tapEnabledAttr, tapEnabledFlag, true);
        swipeEnabled = AttributeUtil.getBooleanElement(nodeData, swipeEnabledAttr, swipeEnabledFlag, true);
        circularViewEnabled = AttributeUtil.getBooleanElement(nodeData, circularViewAttr, circularViewFlag, true);
        autoPlayStopAtLast = AttributeUtil.getBooleanAttribute(nodeData, autoPlayStopAtLastAttr, autoPlayStopAtLastDefault);
    }

    // 'clockwise' is the inverse of 'reverseImageOrder'
    private void parseReverseAttribute(String reverseAttr, boolean clockwise) {
        try {
            // Boolean.valueOf ignores case, so the upper-cased "TRUE" gives true and any other
            // text gives false; clockwise="yes" gives false, which becomes true after inversion.
            reverseImageOrder = Boolean.valueOf(reverseAttr);
            if (clockwise) {
                reverseImageOrder = !reverseImageOrder;
            }
        } catch (Exception ex) {
            reverseImageOrder = false;
        }
    }

    private void readData(Element nodeData) {
        NodeList nodes = nodeData.getElementsByTagName("data");
        Element dataNodes = (Element) nodes.item(0);

        //attribute 'reverseImageOrder'
        String reverseOrderAttr = dataNodes.getAttribute(reverseImageOrderAttr).toUpperCase();
        // reverseImageOrder takes precedence over clockwise when both are set; with neither, the
        // order stays forward.
        if (!StringUtils.isEmpty(reverseOrderAttr)) {
            parseReverseAttribute(reverseOrderAttr, false);
        } else {
            String reverseImageOrderAttr = dataNodes.getAttribute(clockwiseAttr).toUpperCase();
            if (!StringUtils.isEmpty(reverseImageOrderAttr)) {
                parseReverseAttribute(reverseImageOrderAttr, true);
            } else {
                reverseImageOrder = false;
            }
        }
    }

    private void autoPlayTick(final Callback callback) {
        if (isPlaying() && getState() == FolioDocument.ContentState.ContentActive) {
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            }
            long elapsedTime = System.currentTimeMillis() - startTime;
            // Turns milliseconds into a count of frames shown: at 12 fps, 1500 ms gives 18, so
            // with 24 frames loop is 0 and frame is 18.
            elapsedTime = (long) (elapsedTime / 1000f * (float) getFramesPerSecond());
            int loop = (int) elapsedTime / getFrameCount();
            int frame = (int) elapsedTime % getFrameCount();
            // A negative loopCount never ends; without a loopCount element one cycle plays.
            boolean loopCycleEnded = loopCount >= 0 && loop >= loopCount;

            // Once the cycles are used up, resetToFrame stops the timer. It shows the start frame
            // (0, or the last frame when reversed), or the end frame when stopping at the last
            // frame or looping back was requested.
            if (loopCycleEnded) {
                frame = reverseImageOrder ? getFrameCount() - 1 : 0;
                loop = 0;
                final boolean shouldStopAtLast = isAutoPlayStopAtLast() || isLoopBack();
                final int stopFrame = reverseImageOrder ? 0 : getFrameCount() - 1;
                if (shouldStopAtLast) {
                    frame = stopFrame;
                }
                resetToFrame(callback, frame);
            } else if (reverseImageOrder) {
                // Counts down for reverse order: frame 18 of 24 becomes 6, and frame 0 becomes 24,
                // which setFrame wraps to 0 or clamps to 23.
                frame = getFrameCount() - frame;
            }

            setFrame(frame);
            setLoop(loop);

        } else {
            // Ticks that are inactive or not playing clear startTime, so timing restarts on the
            // next active tick.
            startTime = -1;
        }
    }

    /**
     * Keeps the assets whose isLandscape equals flag; every element must be an ImageAssetData or
     * the cast throws.
     */
    private List filterByFlag(List list, boolean flag) {
        List items = new ArrayList<>();
        for (Object p : list) {
            ImageAssetData asset = (ImageAssetData) p;
            if (asset.isLandscape() == flag) {
                items.add(asset);
            }
        }
        return items;
    }

    public int getFrame() {
        return frame;
    }

    public double getFramesPerSecond() {
        return framesPerSecond;
    }

    public int getFrameCount() {
        // Recomputed on each call by filtering all assets; returns 0 when there are none.
        return getAssets() != null ? filterByFlag(getAssets(), invisible).size() : 0;
    }

    public boolean isAutoPlayStopAtLast() {
        return autoPlayStopAtLast;
    }

    public boolean isLoopBack() {
        return loopBack;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public boolean isTapEnabled() {
        return tapEnabled;
    }

    // - Public methods

    public void stopAutoPlay(final Callback callback) {
        if (frameTimer != null) {
            frameTimer.cancel();
            frameTimer = null;
        }

        // Recorded so that startAutoPlay can shift startTime past the pause.
        pauseTime = System.currentTimeMillis();

        setPlaying(false);

        if (callback != null) {
            callback.accept(null);
        }
    }

    /**
     * loopBack is updated even when play is already running. When play starts here, the callback
     * is not called right away; the tick passes it to resetToFrame when the cycles end. When play
     * was already running, the callback is called at once.
     */
    public void startAutoPlay(final Callback callback, boolean mustLoopBack) {
        loopBack = mustLoopBack;

        if (!isPlaying()) {
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else if (pauseTime != -1) {
                long delta = System.currentTimeMillis() - pauseTime;
                startTime = startTime + delta;
                pauseTime = -1;
            }

            // Tick period in whole milliseconds: 25 fps gives 40, and 3 fps gives 333.
            long deltaMsec = (long) (1000f / getFramesPerSecond());

            frameTimer = new Timer();

            frameTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (isPlaying()) {
                        autoPlayTick(callback);
                    }
                }
            }, 0, deltaMsec);

            setPlaying(true);
        } else if (callback != null) {
            callback.accept(null);
        }
    }

    /**
     * Equal values return early without notifying. Out of range, a non-circular view clamps to 0
     * or the last frame, while a circular one wraps: with 24 frames, 26 becomes 2 and -3 becomes
     * 21.
     */
    public void setFrame(int newFrame) {
        if (frame == newFrame) {
            return;
        }

        int maxFrame = getFrameCount() - 1;
        final boolean outOfBounds = newFrame > maxFrame || newFrame < 0;
        if (outOfBounds) {
            if (!circularViewEnabled) {
                frame = newFrame > maxFrame ? maxFrame : 0;
            } else {
                int adjustedFrame = newFrame % getFrameCount();
                frame = newFrame > maxFrame ? adjustedFrame : getFrameCount() - Math.abs(adjustedFrame);
            }
        } else {
            frame = newFrame;
        }

        notifyAllListeners();

        Logger.debug("Frame set to " + frame);
    }

    /**
     * Listeners are notified only on an actual change.
     */
    public void setLoop(int newLoop) {
        if (loop == newLoop) {
            return;
        }

        loop = newLoop;

        notifyAllListeners();

        Logger.debug("Loop set to " + loop);
    }

    /**
     * Stops play without passing a callback, then clears timing so the next start begins fresh.
     * loop is zeroed without notifying, while setFrame notifies if the frame changes.
     */
    public void resetToFrame(Callback callback, int val) {
        stopAutoPlay(null);
        startTime = -1;
        pauseTime = -1;
        loop = 0;
        setFrame(val);
        if (callback != null) {
            callback.accept(null);
        }
    }

    @Override
    public boolean handleEvent(String attrName, String toSet, Callback callback) {
        // Attributes the parent doesn't handle are ignored here, but the callback still runs; true
        // is returned in every case.
        if (!super.handleEvent(attrName, toSet, callback)) {
            try {
                switch (attrName) {
                    default:
                        break;
                }
            } catch (ClassCastException ex) {
                Logger.debug("Type of attribute\" " + attrName + "\"not compatible with type of value to be set: " + toSet);
            }
            if (callback != null) {
                callback.accept(null);
            }
        }
        return true;
    }

    @Override
    public void applyState(FolioDocument.ContentState state, boolean invisible) {
        // Repeat calls with the same state and visibility are logged and ignored; invisible is
        // stored after super.applyState runs.
        if (getState() == state && this.invisible == invisible) {
            Logger.debug(String.format("ThreesixtyOverlayData.SetRenderingMode - id: %s, duplicate calls", folioId));
            return;
        }
        super.applyState(state, invisible);
        this.invisible = invisible;
        // Becoming invisible stops play and rewinds to frame 0.
        if (state == FolioDocument.ContentState.ContentInvisible) {
            resetToFrame(null, 0);
        }
    }
}
