/*
 * An action that owns child actions parsed from its element and runs them either one after another
 * through ActionListRunner or all at once, each on its own AsyncTask. The type attribute picks the
 * mode, defaulting to SEQUENCE, and prepare is passed down to every child.
 */
package app.folio.action;

import android.os.AsyncTask;

import reader.ActionContainer;
import app.host.Callback;
import app.overlay.OverlayData;
import app.overlay2.AttributeUtil;
import com.ralsavia.folioreader.FolioDocument.ViewMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ActionGroup extends ActionData implements ActionContainer {
    private final ArrayList actions;
    private final ViewMode mode;

    public ActionGroup(OverlayData parent, Element element) {
        super(parent, element);
        mode = (ViewMode) AttributeUtil.getEnumAttribute(element, "type", ViewMode.SEQUENCE, ViewMode.class);
        actions = new ArrayList();
        // Only direct child action and actiongroup elements are added; nested groups keep their
        // own actions.
        NodeList actionElements = element.getChildNodes();
        for (int i = 0; i < actionElements.getLength(); i++) {
            if (!(actionElements.item(i) instanceof Element)
                    || !("action".equals(((Element) actionElements.item(i)).getTagName())
                    || "actiongroup".equals(((Element) actionElements.item(i)).getTagName()))) {
                continue;
            }
            // Children are created with the group's overlay parent, not the group itself, and null
            // results from empty selectors are dropped.
            ActionData action = ActionData.create(parent, (Element) actionElements.item(i));
            if (action != null) {
                actions.add(action);
            }
        }
    }

    private void executeParallel() {
        Iterator i = actions.iterator();
        while (i.hasNext()) {
            // Each child is started with a null callback, so its completion is not reported back
            // to the group.
            new ActionTask((ActionData) i.next()).execute(new Void[0]);
        }
    }

    private void executeSequence(Callback callback) {
        new ActionListRunner(context, callback, actions).start();
    }

    public void prepare() {
        super.prepare();
        Iterator i = actions.iterator();
        while (i.hasNext()) {
            ((ActionData) i.next()).prepare();
        }
    }

    private static class ActionTask extends AsyncTask {
        private final ActionData action;

        private ActionTask(ActionData action) {
            this.action = action;
        }

        /**
         * Runs on the AsyncTask's background thread.
         */
        protected Void runAction(Void... voids) {
            action.execute(null);
            return null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return runAction((Void[]) objects);
        }
    }

    @Override
    public List getChildren() {
        // Returns the live list, so changes made by callers affect what the group runs.
        return actions;
    }

    @Override
    protected void doAction(Callback callback) {
        // An empty group completes at once.
        if (actions == null || actions.isEmpty()) {
            callback.accept(null);
        } else if (mode == ViewMode.SEQUENCE) {
            executeSequence(callback);
        } else {
            // Parallel mode reports completion once all actions have been started.
            executeParallel();
            callback.accept(null);
        }
    }
}
