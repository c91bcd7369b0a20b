/*
 * Lets code outside the package set an action's package-private context.
 */
package app.folio.action;


public abstract class ActionDataHelper {
    public static void setContext(ActionData action, ActionContext context) {
        action.context = context;
    }
}
