/*
 * Dialog showing one issue's cover, names, table of contents and an optional buy button, driven by
 * an IssuePresenter. The seven dependency fields are not assigned in this class. onCreate passes
 * the fragment to NavigationHub.routeTableOfContents before presenter is first used. issueModel
 * must be set through updateIssue, or restored from saved state, before the view is built.
 * onActivityCreated shows the spinner and asks the presenter to open the issue. The presenter's
 * showIssueDetails and showIssueList callbacks then store the PPIssue and fill the list, whose
 * item clicks open a reader page or a link.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralsavia.paperlitsp.presentation.view.adapter.TableOfContentsAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.TocElementRenderer;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileUtils;
import app.telemetry.StringUtils;
import com.ralsavia.reader.util.PageImageResolver;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;

import app.article.ArticleLinkOpener;

import app.cydenex.template.IssuesView;

import app.home2.BillingRestoreHandler;
import app.home2.NavigationHub;

import app.feed.ResponsiveDialogFragment;

import java.util.List;

import navigation.Navigator;

import app.contents.TocHost;

import app.home3.IssuePresenter;

import app.issue.PurchaseType;

import app.reader.base.BaseReaderActivity;

import app.view.ReaderActions;

import toc.TocElement;

import app.config2.AppConfiguration;
import app.config2.LiveConfigurationListener;

public class SPTableOfContentsDialogFragment extends ResponsiveDialogFragment implements TocHost, IssuesView {

    @BindView(R.id.fragment_issue_table_of_contents_issue_cover)
    ImageView issueCoverImage;

    @BindView(R.id.fragment_issue_table_of_contents_publication_name)
    PPTextView publicationNameTextView;

    @BindView(R.id.fragment_issue_table_of_contents_issue_name)
    PPTextView issueNameTextView;

    @BindView(R.id.fragment_issue_table_of_contents_issue_description)
    PPTextView issueDescriptionTextView;

    @BindView(R.id.fragment_issue_table_of_contents_action_button)
    ProductPriceTextView actionButton;

    @BindView(R.id.fragment_issue_table_of_contents_list)
    RecyclerView tocElementsListRecycleView;

    @BindView(R.id.fragment_issue_table_of_contents_spinner)
    ProgressBar loadingSpinner;

    @BindView(R.id.fragment_issue_message_toc_not_available)
    FrameLayout tocInfoNotAvailable;

    @BindView(R.id.close)
    ImageView close;

    /**
     * Like the six fields below, this must already hold a value before onCreate attaches the
     * presenter and onCreateView builds the views.
     */
    Navigator navigator;

    ReaderActions reading;

    TocElementRenderer elementRenderer;

    AppConfiguration configuration;

    IssuePresenter presenter;

    LiveConfigurationListener themeManager;

    PageImageResolver imageUrlBuilder;

    private Unbinder unbinder;

    /**
     * Set with issueModel in updateIssue, but not written in onSaveInstanceState.
     */
    private boolean actionVisible;

    private IssueModel issueModel;

    /**
     * Null until showIssueDetails; openLink passes it on to the reader host and article opener.
     */
    private PPIssue issue;

    private TableOfContentsAdapter tocAdapter;

    /**
     * A page index takes priority over a link. Page 5 opens page 5, which is index 4 inside a
     * BaseReaderActivity. A page of -1 with a non-empty URL opens the link only when the issue's
     * download state is downloadable; otherwise the click does nothing.
     */
    private TableOfContentsAdapter.OnTocItemClickListener itemClickListener = new TableOfContentsAdapter.OnTocItemClickListener() {

        @Override
        public void onTocItemClick(TocElement item) {
            int pageIndex = item.getPage();
            String url = item.getUrl();
            if (pageIndex != -1) {
                openIssueAtPage(pageIndex);
            } else if (!StringUtils.isEmpty(url) && (issueModel.getDownloadState().isDownloadable())) {
                openLinkAndDismiss(url);
            }
        }
    };

    /**
     * Generates the cover uri
     */
    private Uri buildCoverUri() {
        // Asks the resolver for the "small" cover by issue and publication ID, passing null and -1
        // for the first two arguments.
        return Uri.parse(
                imageUrlBuilder.getCoverUrl(
                        null, -1, issueModel.getIssueId(), issueModel.getPublicationId(), "small"
                ));
    }

    @Override
    public boolean isContentVisible() {
        return isVisible();
    }

    @Override
    public void animateIn(FragmentActivity activity) {
        // The tag identifies this dialog in the activity's fragment manager.
        this.show(activity.getSupportFragmentManager(), "PPNativeHomeActivity.tocFragment");
    }

    @Override
    public void animateOut(FragmentActivity activity) {
    }

    @Override
    public void showMessage(String error) {
        // The message text is not shown; the call only reveals the fixed "not available" frame.
        tocInfoNotAvailable.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the internal state after the activity has been destroyed for configChanges.
     */
    private void restoreIssue(Bundle savedInstanceState) {
        // Only issueModel comes back. actionVisible and issue start as false and null on a
        // re-created fragment until updateIssue and showIssueDetails run.
        this.issueModel = savedInstanceState.getParcelable("TableOfContentsDialogFragment.issueModel");
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Override
    public void updateIssue(boolean actionVisible, IssueModel issueModel) {
        this.actionVisible = actionVisible;
        this.issueModel = issueModel;
    }

    /**
     * Issues the async loading of the table of contents.
     */
    private void loadTableOfContents() {
        // The presenter loads from the issue's gallery URL and answers through showIssueDetails,
        // showIssueList or hideLoading2.
        presenter.openIssue(issueModel.getGalleryUrl(), issueModel);
    }

    @Override
    public void showLoading() {
        // Do nothing
    }

    /**
     * Opens the identified link and closes the fragment.
     */
    private void openLinkAndDismiss(String linkUrl) {
        // The activity is taken before dismiss, which lets the link open in the still-attached
        // host.
        FragmentActivity activity = getActivity();
        openLink(activity, linkUrl);
        dismiss();
    }

    /**
     * Opens the specified link
     */
    private void openLink(final FragmentActivity activity, String linkUrl) {
        final ArticleLinkOpener linkOpener = new ArticleLinkOpener(reading);
        // When the application is a ReaderHost, it receives the current issue before any link is
        // opened.
        Context ctx = requireContext().getApplicationContext();
        if (ctx instanceof ReaderHost) {
            ((ReaderHost) ctx).setIssue(issue);
        }
        // NITF links are turned into an article URL and opened in the article view; any other URL
        // goes to PPApplication.openUrl.
        if (FileUtils.isNitfUrl(linkUrl)) {
            final String fullArticlePageUrl = linkOpener.getArticleHtmlUrl(getContext());
            String articleUrl = linkOpener.buildArticleUrl(linkUrl, fullArticlePageUrl);
            linkOpener.openArticle(activity, articleUrl, issue);
        } else {
            PPApplication.openUrl(getActivity(), linkUrl);
        }
    }

    /**
     * Shows the action button as a buy button, or hides it.
     */
    private void configureActionButton() {
        // When visible, the button shows the issue with the buy label; otherwise it takes no
        // layout space.
        if (actionVisible) {
            actionButton.bindIssueWithLabel(issueModel, actionButton, R.string.sp_buy);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    private void setupCloseButton() {
        // The close icon is tinted black and dismisses the dialog when clicked.
        bindTintedIcon(close, R.color.black, this::onCloseClicked);
    }

    private void applyThemeColor() {
        themeManager.bindBackgroundColor(R.string.key_accent_background_color_1, actionButton);
    }

    /**
     * Loads the remote cover image
     */
    private void loadCover() {
        Uri coverUri = buildCoverUri();
        issueCoverImage.setImageURI(coverUri);
    }

    private void bindIssueInfo() {
        // The description view also shows the publication name, the same text as
        // publicationNameTextView.
        issueDescriptionTextView.setText(issueModel.getPublicationName());
        issueNameTextView.setText(issueModel.getIssueName());
        publicationNameTextView.setText(issueModel.getPublicationName());
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        tocElementsListRecycleView.setLayoutManager(layoutManager);
    }

    /**
     * Runs from onCreateView right after binding, so every view is present. issueModel must
     * already be set, since loadCover and bindIssueInfo read it.
     */
    private void setupViews() {
        setupCloseButton();
        loadCover();
        bindIssueInfo();
        configureActionButton();
        setupRecyclerView();
        applyThemeColor();
    }

    private void openIssueAtPage(int pageIndex) {
        // Four outcomes, each followed by dismiss. Inside a BaseReaderActivity the page is
        // 1-based, so page 1 becomes index 0. Otherwise a downloadable issue opens the reader, a
        // CONSUMABLE download state starts a billing restore, and any other state opens the issue
        // detail screen.
        if (getActivity() instanceof BaseReaderActivity) {
            ((BaseReaderActivity) getActivity()).getMenuHelper().goToPage(pageIndex - 1, true);
        } else if (issueModel.getDownloadState().isDownloadable()) {
            navigator.openReader(getActivity(), issueModel, pageIndex);
        } else if (issueModel.getDownloadState().equals(PurchaseType.CONSUMABLE)) {
            new BillingRestoreHandler(getActivity(), issueModel).startRestore();
        } else {
            // The first string argument is empty, and the publication name fills two argument
            // slots.
            navigator.openIssueDetail(
                    getActivity(),
                    "",
                    issueModel.getPublicationId(),
                    issueModel.getIssueName(),
                    issueModel.getIssueId(),
                    issueModel.getPublicationName(),
                    issueModel.getPublicationName(),
                    issueModel.getIssueNumber(),
                    issueModel.getIssueUrl(),
                    issueModel.getTableOfContentsUrl(),
                    FileUtils.formatDate(issueModel.getPublishedDate()),
                    issueModel.getProductId());
        }
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The spinner stays visible until showIssueDetails or hideLoading2 hides it, and
        // startIssueAction ignores clicks meanwhile.
        loadingSpinner.setVisibility(View.VISIBLE);
        loadTableOfContents();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes without running onCreate and
        // onDestroy again, so attachView and destroy on the presenter stay paired.
        setRetainInstance(true);

        NavigationHub.routeTableOfContents(this);

        if (savedInstanceState != null) {
            restoreIssue(savedInstanceState);
        }

        presenter.attachView(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // The title feature is requested before the dialog gets its content, which
            // Window.requestFeature requires.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_issue_table_of_contents, container, false);
        unbinder = ButterKnife.bind(this, view);

        setupViews();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void onDestroyView() {
        // Runs before unbind, while actionButton is still non-null, to undo the registration made
        // in applyThemeColor.
        themeManager.remove(actionButton);
        if (tocAdapter != null) {
            // Drops the adapter's holders; the next showIssueList after a new view builds a fresh
            // adapter.
            tocAdapter.clearHolders();
        }
        tocAdapter = null;
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.fragment_issue_table_of_contents_action_button)
    public void startIssueAction() {
        // Do nothing if the spinner is still visible
        if (loadingSpinner.getVisibility() == View.GONE) {
            // Opens the first page, which is index 0 when hosted in a BaseReaderActivity.
            openIssueAtPage(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the presenter.
        presenter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the presenter.
        presenter.onResume(getContext());
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // Uses the same key that restoreIssue reads back.
        outstate.putParcelable("TableOfContentsDialogFragment.issueModel", issueModel);
    }

    @Override
    public void showIssueDetails(PPIssue issue) {
        this.issue = issue;
        // Issue details arriving count as the end of loading, which enables startIssueAction.
        loadingSpinner.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading2() {
        loadingSpinner.setVisibility(View.GONE);
    }

    @Override
    public void notifyDataSetChanged() {
    }

    @Override
    public void showIssueList(List items) {
        // A null list is ignored. The first list builds the adapter, later ones replace its items,
        // and the click listener is set again each time.
        if (items != null) {
            if (tocAdapter == null) {
                tocAdapter = new TableOfContentsAdapter(getActivity(), elementRenderer, items, themeManager, configuration);
                tocElementsListRecycleView.setAdapter(tocAdapter);
            } else {
                tocAdapter.setItems(items);
            }
            tocAdapter.setListener(itemClickListener);
        }
    }
}
