/*
 * Asserts that the target exists, then calls its startPlayback with the callback and logs the
 * target; a missing target leaves the callback uncalled.
 */
package app.folio.action;

import logging.Logger;
import app.host.Callback;
import app.overlay.OverlayData;
import org.w3c.dom.Element;

public class ResetAction extends ActionData {

    public ResetAction(OverlayData parent, Element element) {
        super(parent, element);
    }

    protected void doAction(Callback callback) {
        OverlayData target = findTarget();
        assertWithMessage(target != null, "ResetActionData.DoAction - can't find target '" + getTargetName() + "'");
        if (target != null) {
            target.startPlayback(callback);
            Logger.debug(String.format("ResetActionData.DoAction - target: %s %s", target, target.toString()));
        }
    }
}
