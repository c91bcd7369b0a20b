/*
 * Base for actions parsed from folio XML elements: create picks a subclass by tag name and
 * selector, each subclass supplies doAction, and execute runs it through a LoopActionRunner that
 * repeats it up to loopCount times. Each action works on a target overlay, which is the parent
 * when the target attribute is blank and otherwise an item looked up by id in the content stack.
 * Duration strings are in seconds and fall back to the target's state transition duration.
 */
package app.folio.action;

import actions.ActionRegistry;
import app.host.Callback;
import app.overlay.OverlayData;
import app.telemetry.StringUtils;
import app.overlay2.AttributeUtil;
import com.ralsavia.folioreader.FolioItem;
import org.w3c.dom.Element;

public abstract class ActionData extends FolioItem {
    final String stateTransitionDurationKey = "stateTransitionDuration";
    private final String target;
    private final int loopCount;
    ActionContext context;

    public ActionData(FolioItem parent, Element element) {
        super(parent, element);
        ActionRegistry.register(this);
        target = element.getAttribute("target");
        loopCount = AttributeUtil.getIntAttribute(element, "loopCount", 1);
    }

    public static ActionData create(OverlayData parent, Element element) {
        ActionData action = null;
        String selector;
        // An actiongroup element becomes an ActionGroup whatever its selector; for other elements
        // an empty selector returns null, and a selector that matches no ActionType constant name
        // exactly makes valueOf throw IllegalArgumentException.
        if (element.getTagName().equals("actiongroup")) {
            action = new ActionGroup(parent, element);
        } else {
            selector = element.getAttribute("selector");
            if (!StringUtils.isEmpty(selector)) {
                switch (ActionType.valueOf(selector)) {
                    case changestate:
                        action = new ChangeStateAction(parent, element);
                        break;
                    case nextstate:
                        action = new NextStateAction(parent, element);
                        break;
                    case playslideshow:
                        action = new PlaySlideShowAction(parent, element);
                        break;
                    case prevstate:
                        action = new PreviousStateAction(parent, element);
                        break;
                    case sleep:
                        action = new SleepAction(parent, element);
                        break;
                    case start:
                        action = new StartAction(parent, element);
                        break;
                    case reset:
                        action = new ResetAction(parent, element);
                        break;
                    case stop:
                        action = new StopAction(parent, element);
                        break;
                    case pause:
                        action = new PauseAction(parent, element);
                        break;
                    case set:
                        action = new SetAction(parent, element);
                        break;
                    default:
                        parent.assertWithMessage(false, "Action.Create - unknown selector '" + selector + "'");
                        break;
                }
            }
        }
        return action;
    }

    /**
     * An empty string falls back to the target's stateTransitionDuration; otherwise the text is
     * parsed as seconds.
     */
    protected float parseSeconds(String duration) {
        return !StringUtils.isEmpty(duration) ? Float.parseFloat(duration) : findTarget().getStateTransitionDuration();
    }

    public void prepare() {
    }

    /**
     * Truncates toward zero: "1.5" gives 1500 and "0.0004" gives 0.
     */
    protected long parseMillis(String duration) {
        return (long) (1000.0f * parseSeconds(duration));
    }

    /**
     * Uses the context stored by ActionDataHelper.setContext, or null if it was never set.
     */
    public final void execute(Callback callback) {
        new LoopActionRunner(context, callback, this).start();
    }

    protected abstract void doAction(Callback callback);

    int getLoopCount() {
        return loopCount;
    }

    protected OverlayData findTarget() {
        OverlayData ret = null;
        try {
            // A target that resolves to something other than OverlayData raises a
            // ClassCastException, which is swallowed, and the method returns null.
            ret = AttributeUtil.isBlank(target) ? (OverlayData) getParent() : (OverlayData) getContentStack().findById(target);
        } catch (ClassCastException e) {
        }
        return ret;
    }

    public String getTargetName() {
        return target;
    }

    enum ActionType {
        changestate("changestate"),
        nextstate("nextstate"),
        playslideshow("playslideshow"),
        prevstate("prevstate"),
        sleep("sleep"),
        reset("reset"),
        start("start"),
        stop("stop"),
        pause("pause"),
        set("set");

        /**
         * The string argument is not stored; valueOf matches on the constant names, which equal
         * these strings.
         */
        ActionType(String name) {
        }
    }
}
