/*
 * Fragment for one reader page, shown in a web view that it sets up in onCreateView. As the web
 * view's PageHost, it turns page events into calls on a SinglePageListener (navigation, load,
 * error and warning) or into activity actions (modal viewer, external links, toolbar, overlay,
 * back). The listener comes from newInstance or, after re-creation, from the parent
 * ReaderPagerFragment's pages adapter. Visibility changes in the pager pause and resume the web
 * view.
 */
package reader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.view.ReaderActions;

import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.view.activity.HpubModalActivity;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;

import app.fenronor.view.ReaderIds;
import app.fenronor.view.ReaderLayouts;

import app.fenronor.web2.PageHost;

import app.pdf.HtmlContentView;

public class SinglePageFragment extends Fragment implements PageHost {

  private String baseUrl;

  private String issueId;

  private String publicationId;

  private String issueName;

  private BookJson bookJson;

  private SinglePageListener listener;

  /**
   * Overwritten from the arguments; Bundle.getInt returns 0 when the key is absent.
   */
  private int pageNumber = 1;

  private HpubSinglePageWebView webView;

  /**
   * Static, so the analytics last passed to newInstance are shared by all instances.
   */
  private static ReaderActions analytics;

  public interface SinglePageListener {
    void goToNext();

    void goToPrevious();

    boolean canNavigate();

    void onPageLoaded();

    void onPageError(final int pageNumber, final String page);

    void onPageWarning(final int pageNumber, final String page);
  }

  public static SinglePageFragment newInstance(String publicationId, String issueId, String baseUrl, int pageNumber, BookJson bookJson, SinglePageListener listener, ReaderActions analytics, String issueName) {
    SinglePageFragment.analytics = analytics;

    SinglePageFragment fragment = new SinglePageFragment();

    Bundle arguments = new Bundle();
    arguments.putString("base_url", baseUrl);
    arguments.putString("publication_id", publicationId);
    arguments.putString("issue_id", issueId);
    arguments.putString("issue_name", issueName);
    arguments.putParcelable("book_json", bookJson);
    arguments.putInt("pageNumber",pageNumber);
    fragment.setArguments(arguments);
    // The listener is kept only in a field and is not saved with the arguments; after re-creation
    // by the system onCreateView takes it from the pager that holds the page.
    fragment.listener = listener;
    return fragment;
  }

  private void restoreState(@Nullable Bundle savedInstanceState) {
    // The arguments survive re-creation and are read first; a saved state is read only without them.
    if (getArguments() == null && savedInstanceState != null) {
      // This branch restores only the base URL and book JSON; the identifiers keep their defaults.
      baseUrl = savedInstanceState.getString("base_url");
      bookJson = savedInstanceState.getParcelable("book_json");
    } else if (getArguments() != null) {
      baseUrl = getArguments().getString("base_url");
      bookJson = getArguments().getParcelable("book_json");
      publicationId = getArguments().getString("publication_id");
      issueId = getArguments().getString("issue_id");
      issueName = getArguments().getString("issue_name");
      pageNumber = getArguments().getInt("pageNumber");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    restoreState(savedInstanceState);
    if (listener == null) {
      // Requires the parent fragment to be a ReaderPagerFragment; its pages adapter acts as the
      // listener.
      listener = ((ReaderPagerFragment) getParentFragment()).getPagesAdapter();
    }
    View view = inflater.inflate(ReaderLayouts.singlePage, container, false);

    // Read again straight from the arguments, overriding restoreState, so the arguments must be
    // present here.
    this.baseUrl = this.getArguments().getString("base_url");
    this.bookJson = (BookJson) this.getArguments().getParcelable("book_json");

    webView = (HpubSinglePageWebView) view.findViewById(ReaderIds.pageWebView);
    // This fragment is passed as the PageHost, so the web view's callbacks arrive at the methods
    // below.
    webView.setup(getActivity(), publicationId, issueId, view, bookJson, baseUrl, pageNumber, this);

    return view;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pauses the web view together with the fragment; onResume below resumes it.
    webView.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    webView.onResume();
  }

  @Override
  public void loadUrl(final String uri) {

    // The modal activity receives the reader's requested orientation so it opens in the same
    // orientation.
    startActivity(HpubModalActivity.createIntent(getActivity(), uri, getActivity().getRequestedOrientation()));
  }

  @Override
  public void openExternal(final String uri) {

    Uri url = Uri.parse(uri);
    // Hands the URI to any app that can view it; openMail below does the same for mail URIs.
    Intent i = new Intent(Intent.ACTION_VIEW, url);
    startActivity(i);
  }

  @Override
  public void openMail(final String uri) {
    Uri url = Uri.parse(uri);
    Intent i = new Intent(Intent.ACTION_VIEW, url);
    startActivity(i);
  }

  public void releaseWebView() {

    // Does nothing before onCreateView has created the web view.
    if (webView != null) {
      webView.prepareAnims();
    }

  }

  @Override
  public boolean isLoaded() {
    // Loaded here means the listener reports that navigation is possible.
    return listener.canNavigate();
  }

  /**
   * A plain tap on the page (not on a link) shows or hides the reader's toolbar; it is handed on
   * to the web view while the reader can navigate.
   */
  @Override
  public boolean onPageTap() {
    ((HpubReaderActivity) getActivity()).toggleToolbarVisibility();
    return isLoaded();
  }

  public void navigateToAnchor(final String page) {
    webView.navigateToAnchor(page);
  }

  @Override
  public void finishView() {
    // finishView, closeView and showLibrary all end in the listener's goToPrevious.
    listener.goToPrevious();
  }

  @Override
  public void closeView() {
    finishView();
  }

  /** The library is the screen under the reader, so the reader is closed. */
  @Override
  public void showLibrary() {
    finishView();
  }

  /** The sections are the reader's page grid. */
  @Override
  public void showSections() {
    ((HpubReaderActivity) getActivity()).toggleOverlay();
  }

  /** Goes back to the view shown before this one. */
  @Override
  public void showLastView() {
    getActivity().onBackPressed();
  }

  @Override
  public void reloadPage() {
    webView.reload();
  }

  public void goToNext() {
    listener.goToNext();
  }

  @Override
  public void onPageLoaded() {
    listener.onPageLoaded();
  }

  @Override
  public void showPage(int pageNumber, String page) {
    // Reported to the listener as a page error, with the page number and page string.
    listener.onPageError(pageNumber, page);
  }

  @Override
  public void showPageWithTitle(int pageNumber, String page) {
    // The titled variant is reported as a warning rather than an error.
    listener.onPageWarning(pageNumber, page);
  }

  @Override
  public void loadPage(String content) {

    // getView is null before onCreateView or after the view is destroyed, and the content is then
    // dropped.
    View container = getView();
    if (container != null) {
      HtmlContentView htmlView = new HtmlContentView(getContext());
      htmlView.openDocument(content, "");
      ((FrameLayout) container.findViewById(ReaderIds.htmlContainer)).addView(htmlView);

      // The HTML view replaces the web view: it is added to the container and the web view is
      // hidden.
      webView.setVisibility(View.GONE);
    }

  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {

    super.setUserVisibleHint(isVisibleToUser);
    // The pager can call this before onCreateView, when there is no web view yet.
    if (webView == null) {
      return;
    }

    // Resumes the web view for the visible page and pauses it for pages out of view.
    if (isVisibleToUser) {
      webView.onResume();
    } else {
      webView.onPause();
    }

  }

}
