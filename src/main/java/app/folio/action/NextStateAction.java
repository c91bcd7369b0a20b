/*
 * Scrolls a stack target one page, taking direction and wrapping from the inherited StateAction
 * settings and the duration from the target's own transition setting.
 */
package app.folio.action;

import debug.Check;
import app.host.Callback;
import app.overlay.OverlayData;
import com.ralsavia.folioreader.view.StackContentSource;
import org.w3c.dom.Element;

public class NextStateAction extends StateAction {

    NextStateAction(OverlayData parent, Element element) {
        super(parent, element);
    }

    protected void doAction(Callback callback) {
        OverlayData target = findTarget();
        // The null guard still runs after the assertion, so a missing or non-stack target leaves
        // the callback uncalled.
        Check.assertNotNull(target, "StateActionData.SetFollowingState - can't find action target");
        if (target != null && (target instanceof StackContentSource)) {
            ((StackContentSource) target).scrollToPage(isBackward(), isWrap(), target.getStateTransitionDuration(), callback);
        }
    }
}
