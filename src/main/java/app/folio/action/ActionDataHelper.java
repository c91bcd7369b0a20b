package app.folio.action;

import app.context.ActionContext;

public abstract class ActionDataHelper {
    /**
     * Sets the package-private context field from outside the class hierarchy.
     */
    public static void setContext(ActionData action, ActionContext context) {
        action.context = context;
    }
}
