package app.contents;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

/**
 * Contract for the table of contents panel.
 */
public interface TocHost {

    /**
     * @return true if the table of contents content view exists and is visible
     */
    boolean isContentVisible();

    /**
     * animates the table of contents into view
     *
     * @param activity context
     */
    void animateIn(FragmentActivity activity);

    /**
     * animates the table of contents away from view
     *
     * @param activity context
     */
    void animateOut(FragmentActivity activity);

    /**
     * @return true if the table of contents was attached to an activity and is visible
     * or not visible on the device screen
     */
    boolean isAdded();

    /**
     * TocFragment leaves this method empty.
     */
    void updateIssue(boolean actionVisible, IssueModel issueModel);

    void notifyDataSetChanged();
}
