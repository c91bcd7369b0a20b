/*
 * Slides a Toolbar in and out with translation animations, tracking the intended state in a flag.
 * A scroll change flips that state, except that an open bookmarks panel is hidden first instead.
 * openMenu shows the toolbar, and refresh applies the flag again.
 */
package app.reader.toolbar;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.Toolbar;

import com.ralsavia.readers.bookmark.BookmarksFragment;

import ui.ToolbarListener;

public class ToolbarVisibilityController implements ToolbarListener {
    private final Toolbar toolbar;
    private boolean visible;
    private BookmarksFragment bookmarksFragment;

    public ToolbarVisibilityController(Toolbar toolbar, BookmarksFragment bookmarksFragment) {
        this.toolbar = toolbar;
        // Only the flag starts false; the toolbar does not move until refresh or a scroll event
        // runs.
        visible = false;
        this.bookmarksFragment = bookmarksFragment;
    }

    private void hideToolbar() {
        visible = false;

        // Shifting up by the bottom coordinate, e.g. -56 for a bottom at 56, puts its bottom edge
        // at the parent's top.
        toolbar.animate()
                .translationY(-toolbar.getBottom())
                .setInterpolator(new AccelerateInterpolator())
                .start();
    }

    private boolean isToolbarVisible() {
        return visible;
    }

    private void showToolbar() {
        visible = true;

        toolbar.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    @Override
    public void refresh() {
        if (isToolbarVisible()) showToolbar(); else hideToolbar();
    }

    @Override
    public void onScrollChanged() {
        // An open panel absorbs the scroll event, leaving the toolbar state unchanged.
        if (bookmarksFragment != null && bookmarksFragment.isPanelVisible()) {
            bookmarksFragment.hidePanel();
        } else {

            if (isToolbarVisible()) {
                hideToolbar();
            } else {
                showToolbar();
            }
        }
    }

    @Override
    public void openMenu() {
        showToolbar();
    }

}
