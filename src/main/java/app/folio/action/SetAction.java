/*
 * Sends the attr and value attributes to the target as an event through handleEvent, passing the
 * callback along.
 */
package app.folio.action;

import app.host.Callback;
import app.overlay.OverlayData;
import app.telemetry.StringUtils;
import org.w3c.dom.Element;

public class SetAction extends ActionData {
    String attribute;
    String value;

    public SetAction(OverlayData parent, Element element) {
        super(parent, element);
        attribute = element.getAttribute("attr");
        value = element.getAttribute("value");
    }

    protected void doAction(Callback callback) {
        // With an empty attr or value, or no target, the callback is never called.
        if (!StringUtils.isEmpty(attribute) && !StringUtils.isEmpty(value)) {
            OverlayData target = findTarget();
            assertWithMessage(target != null, String.format("SetActionData.DoAction - can't find target '%s'", new Object[]{getTargetName()}));
            if (target != null) {
                target.handleEvent(attribute, value, callback);
            }
        }
    }
}
