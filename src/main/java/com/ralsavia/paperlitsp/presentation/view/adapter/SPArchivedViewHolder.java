/*
 * Holder for a row that shows an archived issue. It builds on the generic issue holder's bind
 * sequence. Before that sequence runs, it loads an IssueModel for the row's PPArchivedIssue, and
 * its overrides of the cover, titles, table-of-contents and digital-content steps read from that
 * model. The price, actions, preview, activity, state and extras steps do nothing. A checkbox and
 * an options icon swap visibility with expanded mode. Checkbox changes go through the same
 * dispatchClick as the base class's view clicks.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;

import app.config2.LiveConfigurationListener;
import app.issues.ArchivedIssueLoader;
import app.cydenex.template.CydenexViewFactory;

import com.ralsavia.paperlitsp.presentation.view.PPColoredCheckBox;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.tecnichenuove.elettro.R;

public class SPArchivedViewHolder extends SPViewHolder<PPArchivedIssue> {

    /**
     * This and the checkbox are required views, and the binding throws if either one is missing.
     * The options icon has the same id as the base class's optionsButton, so both fields point to
     * one view.
     */
    @BindView(R.id.issue_list_element_options)
    ImageView optionsImageView;

    @BindView(R.id.issue_list_element_check)
    PPColoredCheckBox selectionCheckBox;

    /**
     * The model built from the current data at each bind. It is null until the first bindItem.
     */
    private IssueModel issue;

    public SPArchivedViewHolder(LiveConfigurationListener viewHelper, View itemView,
                                ArchivedIssueLoader listener, CydenexViewFactory configurator) {
        // The -1 view type never matches the value 3 that SPViewHolder checks for pelleVikView;
        // what the factory methods do with -1 is decided by the factory.
        super(viewHelper, -1, itemView, listener, configurator);
    }

    @Override
    protected void bindExtras() {
        // Do nothing
    }

    @Override
    protected void bindPosition(int position) {
        // Per-position setup is handed to the configurator, which is given this holder.
        configurator.bindViewHolder(context, viewHelper, this, position);
    }

    @Override
    protected void bindItem(int position, boolean isSelected, FragmentActivity activity) {
        // This has to run before super.bindItem, because bindCover, bindTitles and bindTocButton,
        // which are called from there, read issue.
        issue = listener.loadIssue(((PPArchivedIssue) data).getPublicationName(), (PPArchivedIssue) data, null);

        bindSelectionListener();

        super.bindItem(position, isSelected, activity);
    }

    private void onSelectionChanged(CompoundButton button, boolean isChecked) {
        // The checkbox matches none of the views that dispatchClick compares against. Unless the
        // click interceptor consumes the event, it reaches the action listener's bindFooter.
        dispatchClick(button);
    }

    private void bindSelectionListener() {
        // The listener is set again on every bind, which replaces the one from any earlier binding
        // of this recycled holder.
        selectionCheckBox.setOnCheckedChangeListener(this::onSelectionChanged);
    }

    public void updateSelectionVisibility(boolean isSelected) {
        // Entering expanded mode always starts with the box unchecked. setCheckedSafe is used so
        // that unchecking a checked box does not dispatch a click.
        if (isSelected) {
            selectionCheckBox.setCheckedSafe(false);
        }

        selectionCheckBox.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // The checkbox and the options icon are never shown together. For example, true shows the
        // box and hides the icon.
        optionsImageView.setVisibility(isSelected ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);

        // The write is skipped when the box already has the wanted state.
        if (selectionCheckBox.isChecked() != isSelected) {
            selectionCheckBox.setCheckedSafe(isSelected);
        }
    }

    @Override
    public void setExpanded(boolean isExpanded) {
        super.setExpanded(isExpanded);

        // Expanding unchecks and shows the checkbox. Collapsing hides it and shows the options
        // icon again.
        updateSelectionVisibility(isExpanded);
    }

    @Override
    protected void bindPreview() {
        // Do nothing
    }

    @Override
    protected void bindCover() {
        // The image left by an earlier bind is cleared before the new cover URI is set.
        coverImageView.setImageBitmap(null);
        coverImageView.setImageURI(issue.getCoverUri());
    }

    @Override
    protected void bindPrice() {
        // Do nothing
    }

    @Override
    protected void bindActions() {
        // Do nothing
    }

    @Override
    protected void bindPelleVik() {
        if (pelleVikView == null) {
            return;
        }

        // This step can only make the button visible. It never hides it.
        if (configurator.isAnimated(viewType)) {
            pelleVikView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindTitles(boolean isSelected) {
        // The issue-name view gets the publication URL, and the publication-name view below gets
        // the issue name.
        String issueName = issue.getPublicationUrl();

        if (issueNameTextView != null) {
            issueNameTextView.setText(issueName);
        }

        // In the selected state, the publication-name view keeps whatever visibility and text it
        // already had.
        if (!isSelected && publicationNameTextView != null) {
            publicationNameTextView.setVisibility(View.VISIBLE);
            publicationNameTextView.setText(issue.getIssueName());
        }
    }

    @Override
    protected void bindActivity(FragmentActivity activity) {
        // Do nothing
    }

    @Override
    protected void bindState() {
        // Do nothing
    }

    @Override
    protected void bindTocButton() {
        if (tocButton == null) {
            return;
        }

        // The button's visibility is set either way on every bind, so a recycled holder doesn't
        // keep the previous issue's state.
        if (issue.hasGalleryUrl()) {
            tocButton.setVisibility(View.VISIBLE);
        } else {
            tocButton.setVisibility(View.GONE);
        }
    }
}
