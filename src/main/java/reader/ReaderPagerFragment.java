/*
 * Reader screen that shows an issue's pages in a ViewPager, one page per entry in the book JSON
 * contents. onCreateView restores the identifiers and book JSON from saved state or arguments,
 * applies the book's orientation, builds the pager adapter and page-change listener, marks the
 * fragment ready, updates the navigation buttons and sets up a banner ad. Each page selection goes
 * through showPage, which reports the page and its thumbnail path to the reader controller and
 * refreshes the adapter's fragment. A selection may also show an interstitial ad, gated by a flag
 * that a timer re-enables.
 */
package reader;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.advertising.BannerAdvertiserFactory;
import app.advertising.BannerSettings;
import app.content.BookmarkFinder;
import app.host.AppConfiguration;
import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;
import app.reader.ReaderPagerAdapter;
import app.view.ReaderActions;

import fragments.BaseReaderFragment;

import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.model.IssueModel;

import java.util.List;

import app.fenronor.view.ReaderIds;
import app.fenronor.view.ReaderLayouts;
import app.fenronor.view.ReaderStrings;

import debug.Check;

public class ReaderPagerFragment extends BaseReaderFragment {

  public static final String TAG = "a";

  /**
   * Static, so the analytics last passed to newInstance are used by every instance, including ones
   * the system re-creates.
   */
  private static ReaderActions analytics;

  private ViewPager viewPager;

  private Button nextButton;

  private Button previousButton;

  /**
   * Stays false until onCreateView has built the pager; updateNavigationButtons does nothing
   * before that.
   */
  private boolean ready = false;

  private ReaderPagerAdapter pagesAdapter;

  private Handler handler = new Handler();

  /**
   * Cleared when an interstitial is attempted and set again only by the delayed task after an ad
   * was shown.
   */
  private boolean showInterstitial= true;

  private BookJson bookJson;

  /**
   * Sets the buttons from the current item: e.g. with 5 pages, item 4 gives the previous button
   * the last-page text and shows next, item 0 hides next, and items 1 to 3 show it with the
   * default text.
   */
  private void updateNavigationButtons() {

    if (!isReady()) {
      return;
    }

    int size = getBookJson().getContents().size();
    int currentItem = viewPager.getCurrentItem();
    if (currentItem == size -1) {
      Log.d(TAG, "Last page detected.");
      this.previousButton.setText(getString(ReaderStrings.lastPageButtonText));
      // With a single page, item 0 matches this branch first, so the next button keeps whatever
      // visibility it had.
      if (size>1) // muestra en el caso de que tenga mas de una pagina
        this.nextButton.setVisibility(View.VISIBLE);
    } else if (currentItem == 0) {
      Log.d(TAG, "First page detected.");
      this.nextButton.setVisibility(View.GONE);
      this.previousButton.setText(getString(ReaderStrings.defaultButtonText));
    } else {
      this.nextButton.setVisibility(View.VISIBLE);
      this.previousButton.setText(getString(ReaderStrings.defaultButtonText));
    }
  }

  private String loadBannerAdUrl() {

    AppConfiguration configuration = AppConfiguration.getInstance();
    Check.notNull(configuration);
    // A missing configuration yields null, which setupBannerAd treats as no banner.
    if (configuration == null) {
      return null;
    } else {
      return configuration.getString2("advertising-banner-url");
    }
  }

  public static ReaderPagerFragment newInstance(IssueModel issue, int pageNumber, String folder, BookJson jpage, ReaderActions analytics) {

    ReaderPagerFragment fragment = new ReaderPagerFragment();

    Bundle argument = new Bundle();
    ReaderPagerFragment.analytics = analytics;
    // Each key takes its matching identifier; restoreState reads them back by the same keys.
    argument.putString("READER_INTENT_PUBLICATION_ID", issue.getPublicationId());
    argument.putString("READER_INTENT_ISSUE_ID", issue.getIssueId());
    argument.putInt("READER_INTENT_PAGE_NUMBER", pageNumber);
    // The issue-name key receives the publication URL of the issue.
    argument.putString("READER_INTENT_ISSUE_NAME", issue.getPublicationUrl());
    argument.putString("READER_INTENT_ISSUE_DIR", folder);
    argument.putParcelable("READER_INTENT_BOOK_JSON", jpage);

    fragment.setArguments(argument);
    return fragment;
  }

  ReaderPagerAdapter getPagesAdapter() {
    return pagesAdapter;
  }

  private void notifyPageChanged(int pageSelected) {

    if (pagesAdapter != null) {
      pagesAdapter.refreshFragment(pageSelected);
    }

  }

  /**
   * A saved state takes precedence over the arguments; the page number becomes 0 when its key is
   * absent from the bundle read.
   */
  private void restoreState(@Nullable Bundle bundle) {
    // If the fragment is re-created from a saved state
    if (bundle != null) {
      publicationId = bundle.getString("READER_INTENT_PUBLICATION_ID");
      issueId = bundle.getString("READER_INTENT_ISSUE_ID");
      pageNumber = bundle.getInt("READER_INTENT_PAGE_NUMBER");
      issueDir = bundle.getString("READER_INTENT_ISSUE_DIR");
      bookJson = (BookJson) bundle.getParcelable("READER_INTENT_BOOK_JSON");
      // If the fragment is initialized from its arguments
    } else if (getArguments() != null) {
      publicationId = getArguments().getString("READER_INTENT_PUBLICATION_ID");
      issueId = getArguments().getString("READER_INTENT_ISSUE_ID");
      pageNumber = getArguments().getInt("READER_INTENT_PAGE_NUMBER");
      issueDir = getArguments().getString("READER_INTENT_ISSUE_DIR");
      bookJson = (BookJson) getArguments().getParcelable("READER_INTENT_BOOK_JSON");
    }
  }

  private void applyOrientation(final String orientation) {
    // Matching is case-insensitive; any value other than landscape or portrait lets the sensor
    // choose the orientation freely.
    switch (orientation.toUpperCase()) {
      case "LANDSCAPE":
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        break;
      case "PORTRAIT":
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        break;
      default:
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        break;
    }
  }

  private void setupPager(@NonNull final BookJson jpage) {

    String path = issueDir;
    Log.d(TAG, "THE PATH FOR LOADING THE PAGES WILL BE: " + path);

    this.pagesAdapter = new ReaderPagerAdapter(this.publicationId, this.issueId, this.getChildFragmentManager(), jpage, path, (HpubReaderActivity) this.getActivity(), analytics, issueName);
    this.viewPager.setAdapter(this.pagesAdapter);
    // Keeps one page on each side of the current page alive in the pager.
    this.viewPager.setOffscreenPageLimit(1);

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
      public void onPageScrollStateChanged(int state) {
      }

      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      public void onPageSelected(int position) {

        // Positions past the contents size are clamped to the size, which showPage then maps to 0:
        // e.g. with 3 pages, position 5 becomes 3 and then 0.
        if (bookJson.getContents().size() < position) {
          position = bookJson.getContents().size();
        }

        ReaderPagerFragment.this.showPage(position);

        if (showInterstitial) {
          showInterstitialAd();
        }
      }
    };

    this.viewPager.addOnPageChangeListener(onPageChangeListener);

    // A page number other than -1 means one was supplied; the listener is called directly so the
    // starting page is shown and reported like a user selection.
    if (this.pageNumber.intValue() != -1) {
      Log.d(TAG, "Page number already initialized.");
      this.goToPage(this.pageNumber);
      onPageChangeListener.onPageSelected(this.pageNumber.intValue());
    } else {
      // Without a supplied page, the first item is shown and pageNumber is set to 1.
      this.pageNumber = Integer.valueOf(1);
      showPage(0);
    }
  }

  private void setupBannerAd(final View view) {

    String adUrl = loadBannerAdUrl();
    if (adUrl != null) {
      BannerSettings settings = new BannerSettings(adUrl);
      if (!settings.isInvalid()) {

        Uri imgUri = Uri.parse(adUrl);
        // The URL scheme selects the advertiser: e.g. a URL whose scheme is abc asks the factory
        // for the advertiser named abc.
        String adName = imgUri.getScheme();

        RelativeLayout bannerContainer = (RelativeLayout) view.findViewById(ReaderIds.bannerContainer);
        BannerAdvertiserFactory advertiser = new BannerAdvertiserFactory();

        advertiser.createAdvertiser(adName).showBanner(getActivity(), bannerContainer, adUrl, 5, settings);

      }
    }
  }

  private void showInterstitialAd() {

    // Cleared before the checks, so when the ad cannot be shown (offline, no activity or tryShow
    // false) the flag stays off and no later page shows one.
    showInterstitial = false;

    FragmentActivity activity = this.getActivity();
    ReaderHost application = PPApplication.requireAppInstance();

    if (!application.isConnected() || activity == null) {
      return;
    }

    if (!PPInterstitialAdActivity.tryShow(activity, true)) {
      return;
    }

    int advertisingInterstitialRefresh;
    // The refresh value is in seconds and must parse as an integer; e.g. 30 posts the re-enable
    // task after 30000 ms. A non-numeric value throws NumberFormatException.
    advertisingInterstitialRefresh = Integer.parseInt(AppConfiguration.getInstance().getString2("advertising-interstitial-refresh"));
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        showInterstitial = true;
      }
    }, advertisingInterstitialRefresh * 1000);

  }

  @Override
  public void setCurrentPage(final int position) {
    this.viewPager.setCurrentItem(position);
  }

  public BookJson getBookJson() {
    return this.bookJson;
  }

  public boolean isReady() {
    return ready;
  }

  protected void showPage(int position) {

    // An out-of-range position falls back to the first page, e.g. position 7 with 5 files shows
    // file 0; the controller is told before the adapter refreshes.
    List<String> files = bookJson.getContents();
    boolean invalidPosition = position > files.size() - 1;
    if (invalidPosition) {
      position = 0;
    }
    String currentFile = files.get(position);

    Log.d(TAG, "onPageSelected: position=" + position + ", page=" + currentFile);
    readerController.onPageShown(position, BookmarkFinder.buildThumbnailPath(issueDir, currentFile));

    onCurrentPageChanged(position);
    notifyPageChanged(position);

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(ReaderLayouts.readerPager, container, false);
    restoreState(savedInstanceState);

    this.viewPager = (ViewPager) view.findViewById(ReaderIds.viewPager);
    this.previousButton = (Button) view.findViewById(ReaderIds.previousButton);
    this.nextButton = (Button) view.findViewById(ReaderIds.nextButton);

    // restoreState must already have loaded bookJson, because orientation and pager setup both
    // read it.
    applyOrientation(bookJson.getOrientation());
    setupPager(bookJson);
    // Set before updateNavigationButtons, which returns early while not ready.
    this.ready = true;
    updateNavigationButtons();
    setupBannerAd(view);

    return view;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {

    super.onSaveInstanceState(outState);

    // Written under the keys restoreState reads, so a re-created fragment resumes at the current
    // page.
    outState.putString("READER_INTENT_PUBLICATION_ID", publicationId);
    outState.putString("READER_INTENT_ISSUE_ID", issueId);
    outState.putInt("READER_INTENT_PAGE_NUMBER", pageNumber);
    outState.putString("READER_INTENT_ISSUE_DIR", issueDir);
    outState.putParcelable("READER_INTENT_BOOK_JSON", bookJson);
  }
}
