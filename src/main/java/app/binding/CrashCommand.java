/*
 * execute always throws an unchecked CrashException, so the caller gets a runtime failure unless
 * it catches it.
 */
package app.binding;

import androidx.fragment.app.FragmentActivity;

public final class CrashCommand extends ActivityCommand {

    public CrashCommand(FragmentActivity activity, String params) {
        super(activity, params);
    }

    @Override
    public void execute() {
        throw new CrashException("Crash command launched!");
    }
}
