package app.folio.action;

import app.host.Callback;
import app.overlay.OverlayData;
import app.overlay2.AttributeUtil;

import org.w3c.dom.Element;

/**
 * Starts playback of the target now; with "blocking" set, the callback waits for the playback to
 * end. Nothing is played (and the callback is not called) while the target is off screen.
 */
public class StartAction extends ActionData {
    private final boolean blocking;

    public StartAction(OverlayData parent, Element element) {
        super(parent, element);
        blocking = AttributeUtil.getBooleanAttribute(element, "blocking", false);
    }

    protected void doAction(Callback callback) {
        OverlayData target = findTarget();
        assertWithMessage(target != null, String.format("StartActionData.DoAction - can't find target '%s'", getTargetName()));
        if (target != null) {
            target.playNow(callback, blocking);
        }
    }
}
