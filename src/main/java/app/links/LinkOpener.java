/*
 * Handles a link by building a RalsaviaLink from it, turning that into an ActivityCommand and
 * running it at once, then reports whether this succeeded.
 */
package app.links;

import androidx.fragment.app.FragmentActivity;

import app.binding.ActivityCommand;

import java.net.URISyntaxException;

import app.navigation.LinkHandler;

public class LinkOpener implements LinkHandler {

    @Override
    public boolean handleLink(FragmentActivity activity, String link) {
        boolean handled = false;

        try {
            final ActivityCommand command = RalsaviaLink.create(activity, link)
                    .open();
            command.execute();

            // Reached only after execute returns without throwing.
            handled = true;
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return handled;
    }
}
