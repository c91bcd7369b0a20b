package fragments;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ralsavia.PPApplication;
import favorites.FavoritesList;
import inject.DependencyProvider;

/**
 * Base of the overlay grids of a reader (page thumbnails): it reads the issue and its folder from
 * the arguments and tells the activity (its {@link Listener}) which page was picked.
 */
public abstract class BaseGridFragment extends Fragment {

    public static final String GRID_TAG = "grid_fragment";

    /**
     * Implemented by the reader activity that hosts the grid.
     */
    public interface Listener {

        /** The page at pageNumber (0-based) was picked in the grid. */
        void onSectionSelected(int pageNumber);
    }

    protected String publicationId;
    protected String issueId;
    protected String issueDir;

    /** The bookmarks, so the grid can mark bookmarked pages. */
    protected DependencyProvider<FavoritesList> favoritesProvider = () -> PPApplication.requireAppInstance().getFavorites();

    /** The host activity, once attached. */
    protected Listener readerController;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Listener) {
            readerController = (Listener) context;
        }
    }

    @Override
    public void onDetach() {
        readerController = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        if (state != null) {
            publicationId = state.getString("READER_INTENT_PUBLICATION_ID");
            issueId = state.getString("READER_INTENT_ISSUE_ID");
            issueDir = state.getString("READER_INTENT_ISSUE_DIR");
        }
    }
}
