package fragments;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the fragments that show the pages of an issue in a reader activity. It keeps the issue
 * the fragment shows and the page it is on, and tells the activity (its {@link Listener}) which
 * page is shown.
 */
public abstract class BaseReaderFragment extends Fragment {

    public static final String TAG = "reader_fragment";

    /**
     * Implemented by the reader activity that hosts the fragment.
     */
    public interface Listener {

        /**
         * A page is on screen.
         *
         * @param position      index of the page
         * @param thumbnailPath path of the page's thumbnail
         */
        void onPageShown(int position, String thumbnailPath);
    }

    protected String publicationId;
    protected String issueId;
    protected String issueName;
    protected String issueDir;
    /**
     * The page to show or being shown; -1 when none was asked for.
     */
    protected Integer pageNumber = -1;
    /**
     * The host activity, once attached.
     */
    protected Listener readerController;

    private int currentPosition;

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

    /**
     * Shows the page at the position.
     */
    public abstract void setCurrentPage(int position);

    public void goToPage(int position) {
        setCurrentPage(position);
    }

    public void goToNext() {
        goToPage(currentPosition + 1);
    }

    /**
     * @return true while the fragment is attached and its view exists, so it can change page
     */
    public boolean canNavigate() {
        return isAdded() && getView() != null;
    }

    /**
     * Records the page now shown.
     */
    protected void onCurrentPageChanged(int position) {
        currentPosition = position;
    }

    protected int getCurrentPosition() {
        return currentPosition;
    }
}
