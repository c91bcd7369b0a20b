/*
 * Base for commands that act on a host activity using a parameter string. Subclasses implement
 * execute and read arguments through getArgList (slash-separated) or getParamMap
 * (ampersand-separated name=value pairs). showWaitingDialog and dismissWaitingDialog share one
 * fragment tag, so a dismiss only finds a dialog that a show added to the same activity.
 */
package app.binding;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ActivityCommand {
    protected FragmentActivity activity;

    protected String params;

    ActivityCommand(FragmentActivity arg, String params) {
        activity = arg;
        this.params = params;
    }

    public abstract void execute();

    /**
     * Splits params on "/". For example, "READ/12/34/5" gives [READ, 12, 34, 5], while text with
     * no slash gives an empty list, not a one-element list. The list is fixed-size, and params
     * must be non-null because contains is called on it.
     */
    public final List getArgList() {
        if (!params.contains("/")) {
            return Collections.emptyList();
        }

        return Arrays.asList(params.split("/"));
    }

    public final Map<String, Object> getParamMap() {
        if (params == null) {
            return Collections.emptyMap();
        }

        Map<String, Object> map = new HashMap<>();
        String[] pairs = params.split("&");
        String[] entries;
        int j = (entries = pairs).length;
        for (int i = 0; i < j; i++) {
            String pair = entries[i];
            // A pair is kept only when splitting on "=" gives exactly two parts, so "a=1&b&c=2=3"
            // yields only a=1. "a=" is dropped because split removes trailing empty parts. A
            // repeated name keeps its last value.
            String[] split = pair.split("=");
            if (split.length == 2) {
                String name = split[0];
                String value = split[1];
                map.put(name, value);
            }
        }
        return map;
    }

    public void dismissWaitingDialog() {
        if (activity != null) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("PPCommandWaitingTAG");
            if (fragment instanceof WaitingDialogFragment) {
                ((WaitingDialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    public void showWaitingDialog() {
        if (activity != null) {
            DialogFragment fragment = new WaitingDialogFragment();
            fragment.setCancelable(true);
            // showNow commits at once, so an immediate dismissWaitingDialog can already find the
            // dialog by its tag.
            fragment.showNow(activity.getSupportFragmentManager(), "PPCommandWaitingTAG");
        }
    }

    class CommandException extends Exception {
        CommandException(String message) {
            super(message);
        }
    }
}
