/*
 * Adapts a list of actions to ActionRunner's steps, where step index runs the action at that index
 * with the given callback.
 */
package app.folio.action;

import app.folio.runtime.ActionRunner;
import app.host.Callback;

import java.util.ArrayList;

public class ActionListRunner extends ActionRunner {
    private final ArrayList actions;

    ActionListRunner(ActionContext context, Callback callback, ArrayList list) {
        super(context, callback);
        actions = list;
    }

    @Override
    public boolean hasStep(int index) {
        // A null entry counts as the end, so no action after it is run.
        return actions.size() > index && actions.get(index) != null;
    }

    @Override
    public void runStep(int index, Callback callback) {
        ((ActionData) actions.get(index)).execute(callback);
    }
}
