package viewmodel;

import androidx.lifecycle.ViewModel;

import com.ralsavia.paperlitsp.model.SearchIssueModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the newsstand search results and their count, so they survive configuration changes of
 * the search dialog. Every delivery of results counts as one answered request.
 */
public class SearchNewsstandViewModel extends ViewModel {

    private List<SearchIssueModel> issues = new ArrayList<>();
    private int resultsCount;
    private int requestCount;

    public List<SearchIssueModel> getIssues() {
        return issues;
    }

    /** Replaces the results; a null list leaves an empty one. */
    public void setResults(List<SearchIssueModel> results) {
        issues = results != null ? new ArrayList<>(results) : new ArrayList<>();
        requestCount++;
    }

    public int getResultsCount() {
        return resultsCount;
    }

    public void setResultCount(int count) {
        resultsCount = count;
    }

    /** How many result sets have arrived since the view model was made. */
    public int getRequestCount() {
        return requestCount;
    }
}
