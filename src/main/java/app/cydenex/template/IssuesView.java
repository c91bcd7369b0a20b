/*
 * View contract that shows a raw issue list or the details of one PPIssue.
 */
package app.cydenex.template;

import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;

public interface IssuesView extends BaseView {

    void showIssueList(List issues);
    void showIssueDetails(PPIssue issue);



}
