package app.navigation;

import androidx.fragment.app.FragmentActivity;

/**
 * Opens a link tapped inside a reader (web views, page annotations, menus). Returns true when the
 * link was handled, false to let the caller fall back to its own handling.
 */
public interface LinkHandler {

    boolean handleLink(FragmentActivity activity, String link);
}
