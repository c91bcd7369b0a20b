/*
 * Moves a stack target to the page named by the required state attribute, using the element's
 * stateTransitionDuration in seconds or the target's default when it is empty.
 */
package app.folio.action;

import app.host.Callback;
import app.overlay.OverlayData;
import app.overlay2.AttributeUtil;
import com.ralsavia.folioreader.view.StackContentSource;
import org.w3c.dom.Element;

public class ChangeStateAction extends ActionData {
    private final String state;
    private final String transitionDurationAttr;

    ChangeStateAction(OverlayData parent, Element element) {
        super(parent, element);
        state = element.getAttribute("state");
        assertCondition(!AttributeUtil.isBlank(state));
        transitionDurationAttr = element.getAttribute(stateTransitionDurationKey).toUpperCase();
    }

    protected void doAction(Callback callback) {
        OverlayData target = findTarget();
        // When the target is missing or not a StackContentSource nothing happens and the callback
        // is not called.
        if (target != null && target instanceof StackContentSource) {
            ((StackContentSource) target).loadPageAt(state, (double) parseSeconds(transitionDurationAttr), callback);
        }
    }
}
