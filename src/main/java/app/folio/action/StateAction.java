package app.folio.action;

import app.overlay.OverlayData;
import app.overlay2.AttributeUtil;

import org.w3c.dom.Element;

/**
 * Base of the actions that step a stack target through its pages (states): the direction comes
 * from the element's "backward" attribute and, at either end, "wrap" decides whether the step
 * wraps around (false, the default, wraps; true stops at the end).
 */
public abstract class StateAction extends ActionData {
    private boolean backward;
    private final boolean wrap;

    StateAction(OverlayData parent, Element element) {
        super(parent, element);
        backward = AttributeUtil.getBooleanAttribute(element, "backward", false);
        wrap = AttributeUtil.getBooleanAttribute(element, "wrap", false);
    }

    protected boolean isBackward() {
        return backward;
    }

    protected void setBackward(boolean backward) {
        this.backward = backward;
    }

    /** Passed to scrollToPage as its clamp flag: true keeps the step inside the pages. */
    protected boolean isWrap() {
        return wrap;
    }
}
