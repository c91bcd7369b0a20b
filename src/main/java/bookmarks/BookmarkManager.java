package bookmarks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Follows the start of the native home: the home registers the names of the fragments its tabs
 * show, each fragment logs its name once it is in place, and the listener hears once that every
 * registered fragment has reported.
 */
public class BookmarkManager {

    /** Told when every registered fragment has logged its name. */
    public interface BookmarkListener {
        void onStartupCompleted();
    }

    private final Set<String> pending = new HashSet<>();
    private final Set<String> logged = new HashSet<>();
    private BookmarkListener listener;
    private boolean completed;

    /**
     * Starts waiting for the given names. Names already logged count as reported, so a fragment
     * that reported before the registration is not waited for again.
     */
    public void register(List<String> names, BookmarkListener listener) {
        this.listener = listener;
        this.completed = false;
        pending.clear();
        for (String name : names) {
            if (!logged.contains(name)) {
                pending.add(name);
            }
        }
        notifyIfComplete();
    }

    /** Marks the named fragment as in place. */
    public void log(String name) {
        logged.add(name);
        pending.remove(name);
        notifyIfComplete();
    }

    /** Forgets the registered and logged names and the listener. */
    public void clear() {
        pending.clear();
        logged.clear();
        listener = null;
        completed = false;
    }

    private void notifyIfComplete() {
        if (!completed && listener != null && pending.isEmpty()) {
            completed = true;
            listener.onStartupCompleted();
        }
    }
}
