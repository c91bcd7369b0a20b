/*
 * An image view that shows or hides itself by an issue's purchase state. When clicked, it asks the
 * Navigator to open that issue's preview in the stored activity. setIssue and setActivity supply
 * the two values passed on a click.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import app.home2.NavigationHub;
import app.issue.PurchaseType;
import navigation.Navigator;

import com.ralsavia.reader.model.IssueModel;

public class IssuePreviewTextView extends AppCompatImageView implements View.OnClickListener {

    /**
     * Not assigned in this class. Clicks do nothing while it is null.
     */
    Navigator listener;
    private FragmentActivity activity;
    private IssueModel issue;

    public IssuePreviewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            // Skipped in the layout editor, where no routing or click handling is set up.
            NavigationHub.routeIssuePreview(this);
            setOnClickListener(this);
        }
    }

    private void setStatusVisibility(PurchaseType status) {
        // The state's flags value is used directly as a View visibility constant.
        int visibility = status.getFlags();
        setVisibility(visibility);
    }

    public void setIssue(IssueModel issueModel) {
        issue = issueModel;
        // Archived issues follow the lock: visible when locked, gone otherwise.
        if (issueModel.getDownloadState().equals(PurchaseType.ARCHIVED)) {
            if (issueModel.isLocked()) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        } else {
            setStatusVisibility(issueModel.getDownloadState());
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.openPreview(issue, activity);
        }
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }
}
