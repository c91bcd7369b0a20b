/*
 * Behaves like NextStateAction with the backward flag inverted after construction.
 */
package app.folio.action;

import app.overlay.OverlayData;
import org.w3c.dom.Element;

public class PreviousStateAction extends NextStateAction {

    public PreviousStateAction(OverlayData parent, Element element) {
        super(parent, element);
        setBackward(!isBackward());
    }
}
