/*
 * Reads a time in seconds, with 0 as the fallback, and hands it with the callback to the target's
 * seek.
 */
package app.folio.action;

import app.host.Callback;
import app.overlay.OverlayData;
import app.overlay2.AttributeUtil;
import org.w3c.dom.Element;

public class SleepAction extends ActionData {
    private final float seconds;

    public SleepAction(OverlayData parent, Element elm) {
        super(parent, elm);
        seconds = (float) AttributeUtil.getDoubleAttribute(elm, "time", 0.0d);
    }

    protected void doAction(Callback callback) {
        // Zero or negative times do nothing and leave the callback uncalled.
        if (seconds > 0.0f) {
            OverlayData target = findTarget();
            assertWithMessage(target != null, String.format("SleepActionData.DoAction - can't find target '%s'", getTargetName()));
            if (target != null) {
                target.seek(seconds, callback);
            }
        }
    }

}
