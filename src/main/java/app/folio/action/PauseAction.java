/*
 * Asserts that the target exists and calls its stopPlayback with the callback; a missing target
 * leaves the callback uncalled.
 */
package app.folio.action;

import app.host.Callback;
import app.overlay.OverlayData;
import org.w3c.dom.Element;

public class PauseAction extends ActionData {

    public PauseAction(OverlayData parent, Element element) {
        super(parent, element);
    }

    protected void doAction(Callback callback) {
        OverlayData target = findTarget();
        assertWithMessage(target != null, String.format("PauseActionData.DoAction - can't find target '%s'", new Object[]{getTargetName()}));
        if (target != null) {
            target.stopPlayback(callback);
        }
    }
}
