/*
 * Repeats one action's doAction as ActionRunner steps, limited by the action's loopCount.
 */
package app.folio.action;

import app.folio.runtime.ActionRunner;
import app.host.Callback;
import app.overlay.OverlayData;

public class LoopActionRunner extends ActionRunner {
    private final ActionData action;

    LoopActionRunner(ActionContext context, Callback callback, ActionData action) {
        super(context, callback);
        this.action = action;
    }

    @Override
    public boolean hasStep(int index) {
        int loopCount = this.action.getLoopCount();
        final boolean shouldProcess;
        // -1 allows steps without end; a positive count allows indexes 0 to count-1, so 3 gives
        // steps 0, 1 and 2; 0 or any other negative allows none.
        if (loopCount == -1 || (loopCount > 0 && index < loopCount)) {
            shouldProcess = true;
        } else {
            shouldProcess = false;
        }
        if (shouldProcess) {
            OverlayData target;
            if ((target = this.action.findTarget()) != null) {
                // Before each step that will run, this action is marked as the target's current
                // action.
                target.setCurrentAction(this.action);
            }
        }
        return shouldProcess;
    }

    @Override
    public void runStep(int loop, Callback callback) {
        this.action.doAction(callback);
    }
}
