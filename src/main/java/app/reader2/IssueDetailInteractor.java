/*
 * Contract for a Runnable that loads one issue by id with an IssueModel. It reports the issue, its
 * page list or a BillingError through separate callbacks.
 */
package app.reader2;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import java.util.List;
import errors.BillingError;

public interface IssueDetailInteractor extends Runnable {
	void loadIssueDetail(String issueId, IssueDetailInteractorCallback callback, IssueModel instance);

	interface IssueDetailInteractorCallback {
		void onIssue(PPIssue issue);
		void onPageList(List arrayList);
		void onError(BillingError error);
	}
}
