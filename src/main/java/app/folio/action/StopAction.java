package app.folio.action;

import app.host.Callback;
import app.overlay.OverlayData;

import org.w3c.dom.Element;

/**
 * Halts playback of the target where it is; its callback is only passed on when the target is
 * found.
 */
public class StopAction extends ActionData {

    public StopAction(OverlayData parent, Element element) {
        super(parent, element);
    }

    protected void doAction(Callback callback) {
        OverlayData target = findTarget();
        assertWithMessage(target != null, String.format("StopActionData.DoAction - can't find target '%s'", getTargetName()));
        if (target != null) {
            target.pausePlayback(callback);
        }
    }
}
