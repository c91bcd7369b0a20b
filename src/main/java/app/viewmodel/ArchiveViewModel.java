package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralsavia.reader.model.IssueModel;

/**
 * A view model used to store information about a current issue. Changes to the issue is propagated through
 * observable wrapper.
 */
public class ArchiveViewModel extends ViewModel {

    private MutableLiveData<IssueModel> issue;

    /**
     * Creates a new, uninitialized view model.
     */
    public ArchiveViewModel() {
        super();
        // The issue stays null until setIssue is called.
        this.issue = new MutableLiveData<IssueModel>();
    }

    /**
     * Accesses the observable issue model.
     * @return observable issue
     */
    public MutableLiveData<IssueModel> getSelectedIssue() {
        return this.issue;
    }


    /**
     * Assigns a new issue to the view-model.
     * @param model the issue to assign
     */
    public void setSelectedIssue(IssueModel model) {
        // setValue notifies active observers right away. LiveData requires this call on the main
        // thread.
        this.issue.setValue(model);
    }
}
