/*
 * Runs the sign-in screen. It switches between signed-out, signed-in and list panels, receives an
 * app list through the loader callbacks, and returns the tapped bundle's Firebase URL, project id,
 * bundle id and token to the caller as an OK result before finishing. A list load error opens a
 * dialog, and results that arrive while that dialog is open are dropped. The list carries an
 * inflated header view, and a separate sticky headerLayout moves with the scroll. Global layout
 * listeners first record the baseline scroll offset, the top panel height and the sticky offset;
 * after that, each scroll recomputes the header margin from cached row heights.
 */
package com.ralsavia.reader.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.SignInButton;
import com.ralsavia.reader.util.FileUtils;
import com.ralsavia.reader.view.roundedimageview.RoundedImageView;

import app.config.AppLayoutIds;
import app.config.AppViewIds;
import app.config.DimenIds;
import app.config.StringResources;

import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;

import loader.AppListLoader;
import loader.LoadResult;
import session.LogoutCallback;
import app.catalog.AppBundleState;
import app.catalog.AppBundle;
import adapter.AppListAdapter;

import java.util.Hashtable;

/**
 * Activity to log in.
 */
public class PPSignInActivity extends FragmentActivity implements
        View.OnClickListener,
        LogoutCallback,
        LoaderManager.LoaderCallbacks<LoadResult>,
        AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    /**
     * UI modes applied by updateUi; each one sets the visibility of the panels, the list container
     * and the empty view.
     */
    private enum SignInState {
        LOGGED_IN,
        DATA_DOWNLOADED,
        LOGGED_OUT
    }

    private ReaderHost appSettings;

    /**
     * Non-null while the load error dialog is open; onLoadFinished ignores every result until the
     * dismiss button or a cancel sets it back to null.
     */
    private AlertDialog errorDialog;

    /**
     * Guards the one-time sticky offset setup in the inner layout listener of setupPanelLayout.
     */
    private boolean layoutDone = false;
    private View clearButton;
    private ListView appListView;
    private RelativeLayout listContainer;
    private FrameLayout footerContainer;
    private SignInButton signInButton;
    private TextView statusText;
    private RoundedImageView avatarImage;
    private View loggedInPanel;
    private View loggedOutPanel;
    private View emptyView;

    private LinearLayout headerLayout;

    /**
     * Measured height of the top panel, read again on every layout pass of that panel.
     */
    private int panelHeight;
    /**
     * Scroll offset captured on the list's first layout; updateHeaderMargin measures header
     * movement against this baseline.
     */
    private int scrollPosition;
    private View headerView;
    /**
     * Extra pixel height given to header views on phones; it stays 0 on other displays, so the
     * shifts that use it change nothing there.
     */
    private float headerOffset = 0;
    /**
     * Header view height minus panel height, which is the distance the sticky header travels up
     * before it stops; e.g. 500 - 200 = 300.
     */
    private int stickyOffset;
    /**
     * Set once updateHeaderMargin takes its moving branch and never cleared; after that, the
     * listener from setupHeaderScrollListener removes itself on the next layout.
     */
    private boolean pinned;
    /**
     * Makes the list layout listener in onCreate record scrollPosition only once.
     */
    private boolean listLaidOut = false;

    private String selectedToken;
    /**
     * Maps an adapter position (the header counts as 0) to the last measured height of that row. A
     * row is recorded only while it is the first visible one, so rows skipped in a fast scroll are
     * missing and add nothing to the offset.
     */
    private Hashtable itemHeights;

    public static String AUTH_TOKEN_KEY = "authToken";

    /**
     * Adds difference to the view's layout height and truncates the sum toward zero; e.g. height
     * 200 and difference 150.7 give 350. Meaningful only for a fixed pixel height.
     */
    private void shiftViewHeight(float difference, int viewID) {
        View view = findViewById(viewID);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int newHeight = (int) (params.height + difference);
        params.height = newHeight;
        view.setLayoutParams(params);
    }

    /**
     * Does the same for the top margin; the cast requires the view to sit in a FrameLayout,
     * otherwise a ClassCastException is thrown.
     */
    private void shiftViewTopMargin(float difference, int viewID) {
        View view = findViewById(viewID);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        int newHeight = (int) (params.topMargin + difference);
        params.topMargin = newHeight;
        view.setLayoutParams(params);
    }


    /**
     * Approximates how far the list has scrolled in pixels: the part of the top row hidden above
     * the list plus the cached heights of all earlier positions. Example: first visible position 2
     * with top -30, and cached heights 120 and 80 for positions 0 and 1, give 30 + 120 + 80 = 230.
     * With no child views it returns 0. Each call also stores the height of the current top row.
     */
    private int computeScrollOffset() {
        int offset = 0;
        View topRow = appListView.getChildAt(0);
        if (topRow != null) {
            offset =
                    -topRow.getTop();
            int rowHeight = topRow.getHeight();
            itemHeights.put(appListView.getFirstVisiblePosition(), rowHeight);
            for (int j = 0; j < appListView.getFirstVisiblePosition(); j++) {
                if (itemHeights.get(j) != null) {
                    offset += (Integer) itemHeights.get(j);
                }
            }
        }
        return offset;
    }

    /**
     * Inflated without a parent, so layout attributes on the root of the layout resource are not
     * applied.
     */
    private View createHeaderView() {
        return getLayoutInflater().inflate(AppLayoutIds.signInListHeader, null);
    }


    /**
     * Moves the sticky header up one pixel per pixel scrolled until stickyOffset is used up, then
     * holds it there. With scrollPosition 0 and stickyOffset 300, an offset of 100 gives a top
     * margin of -100 and an offset of 400 gives -300. computeScrollOffset runs twice here, and
     * each call records the top row height again.
     */
    private void updateHeaderMargin() {
        RelativeLayout.LayoutParams params =
                ( RelativeLayout.LayoutParams ) headerLayout.getLayoutParams();

        int topMargin = 0;

        if (computeScrollOffset() < scrollPosition + stickyOffset) {
            topMargin =
                    computeScrollOffset() * -1 + scrollPosition;
            // Only this branch sets pinned, which ends the layout-driven updates; scroll callbacks
            // keep calling this method afterwards.
            pinned = true;
        } else {
            topMargin = stickyOffset * -1;
        }
        params.setMargins(0, topMargin, 0, params.height + topMargin );
        headerLayout.setLayoutParams( params );
    }

    /**
     * Updates the header position on layout changes until it is pinned.
     */
    private void setupHeaderScrollListener() {
        final View view = findViewById(AppViewIds.headerLayout);
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                //Executed whenever layout changes
                if (!pinned) {
                    updateHeaderMargin();
                } else {
                    // Removed through the observer fetched now, because the one obtained at
                    // registration may no longer be alive.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * Places the footer by comparing the item count with the span of visible rows. If the list is
     * longer than the screen, the footer is appended as a non-selectable list footer with 16 dp
     * left and bottom padding; otherwise it goes into the fixed footerContainer. Example: 10
     * adapter items give count 9, visible positions 0 to 5 give rowCount 5, and 9 > 5 appends the
     * footer to the list.
     */
    private void addFooterView(BaseAdapter appListAdapter) {
        int count = appListAdapter.getCount() - 1;
        int rowCount = appListView.getLastVisiblePosition() - appListView.getFirstVisiblePosition();
        View footerView = getLayoutInflater().inflate(AppLayoutIds.signInListFooter, null);

        if (count > rowCount) {

            AbsListView.LayoutParams
                    params =
                    new AbsListView.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

            footerView.setLayoutParams(params);
            footerView.setPadding(PPApplication.dpToPx(16), 0, 0, PPApplication.dpToPx(16));
            appListView.addFooterView(footerView, null, false);
        } else {
            footerContainer.addView(footerView);
        }
    }

    private void populateList(AppBundleState appList) {
        final BaseAdapter appListAdapter = new AppListAdapter(this, appList);
        appListView.setAdapter(appListAdapter);

        // Posted so that the footer decision runs after the list has laid out its rows and the
        // visible positions hold real values.
        appListView.post(new Runnable() {
            public void run() {
                addFooterView(appListAdapter);
            }
        });

        appListView.setOnItemClickListener(this);
        updateUi(SignInState.DATA_DOWNLOADED);
        // For a list without bundles the empty view is shown again after updateUi hid it.
        if (!appList.hasBundles()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On phones, headerOffset becomes the pixel height of a 16:9 area across the screen width
     * minus a fixed dimension; e.g. a width of 1080 gives 607.5, and a dimension of 200 px leaves
     * 407.5. Other display types keep 0.
     */
    private void computeHeaderOffset() {
        boolean isPhone = FileUtils.getDisplayType(this) == PPApplication.DisplayType.DISPLAY_PHONE;
        if (isPhone) {
            Resources resources = getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();

            int width = displayMetrics.widthPixels;
            // Height of a 16:9 area across the screen width, minus the fixed dimension
            headerOffset = width / 16.0F * 9.0F - resources.getDimension(DimenIds.signInHeaderMarginId);
        }
    }

    /**
     * Measures the top panel and, using the list header's height, places headerLayout at the
     * sticky offset; e.g. a 500 px header and a 200 px panel put it at y = 300. The outer listener
     * stays registered, so panelHeight follows every layout pass and another inner listener is
     * registered each time; layoutDone lets only the first inner run set stickyOffset and the Y
     * position.
     */
    private void setupPanelLayout() {
        final View view = findViewById(AppViewIds.topPanel);
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                //Executed whenever layout changes
                panelHeight = view.getMeasuredHeight();

                headerView.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                //Executed whenever layout changes
                                if (!layoutDone) {
                                    stickyOffset = headerView.getMeasuredHeight() - panelHeight;
                                    headerLayout.setY(stickyOffset);
                                    layoutDone = true;
                                }
                            }
                        });
            }
        });
    }

    /**
     * Shows the loader's error message in a dialog kept in errorDialog; both the dismiss button
     * and a cancel clear the field, so later results can be shown again.
     */
    private void showLoadError(String message) {
        errorDialog = new AlertDialog.Builder(this)
                .setTitle(getString(StringResources.errorDialogTitle))
                .setMessage("An error occurred loading the app list.\n\nReason: " + message)
                .setNeutralButton(StringResources.dismissButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        errorDialog = null;
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        errorDialog = null;
                    }
                })
                .show();
    }

    private void updateUi(SignInState state) {
        switch (state) {
            case LOGGED_IN:
                clearButton.setOnClickListener(this);
                listContainer.setVisibility(View.INVISIBLE);
                loggedOutPanel.setVisibility(View.INVISIBLE);
                loggedInPanel.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // The logged-in header and the empty view's margin take the phone offset here;
                // resetting it to 0 afterwards keeps a second LOGGED_IN from growing them again.
                shiftViewHeight(headerOffset, AppViewIds.loggedInHeader);
                shiftViewTopMargin(headerOffset, AppViewIds.emptyView);
                headerOffset = 0;
                break;

            case LOGGED_OUT:
                loggedOutPanel.setVisibility(View.VISIBLE);
                signInButton.setEnabled(true);
                statusText.setText("Signed out.");
                loggedInPanel.setVisibility(View.INVISIBLE);
                // Detaching the adapter empties the list.
                appListView.setAdapter(null);
                listContainer.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.GONE);
                break;

            case DATA_DOWNLOADED:
                listContainer.setVisibility(View.VISIBLE);
                loggedInPanel.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onLogout() {
        updateUi(SignInState.LOGGED_OUT);
    }

    /**
     * Shows the error, or else builds the list from the result data, which must be an
     * AppBundleState; a result of either kind is dropped while an error dialog is open.
     */
    @Override
    public void onLoadFinished(Loader loader, LoadResult result) {
        Throwable error = result.getError();
        if (errorDialog == null) {
            if (error != null) {
                showLoadError(error.getMessage());
            } else {
                populateList( (AppBundleState) result.getData() );
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * The sign-in button only updates the status text here; the clear button, wired up in the
     * LOGGED_IN state, removes any footer that addFooterView put into footerContainer.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == AppViewIds.signInButton) {
            statusText.setText("Loading…");
        } else if (id == AppViewIds.clearButton) {
            footerContainer.removeAllViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayoutIds.activitySignIn);
        appSettings = PPApplication.requireAppInstance();

        // Computed before the shifts at the end of this method, which read headerOffset.
        computeHeaderOffset();

        headerLayout = (LinearLayout) findViewById(AppViewIds.headerLayout);

        statusText = (TextView) findViewById(AppViewIds.statusText);
        signInButton = (SignInButton) findViewById(AppViewIds.signInButton);
        loggedOutPanel = findViewById(AppViewIds.loggedOutPanel);
        clearButton = findViewById(AppViewIds.clearButton);
        loggedInPanel = findViewById(AppViewIds.loggedInPanel);
        appListView = (ListView) findViewById(AppViewIds.appList);
        listContainer = (RelativeLayout) findViewById(AppViewIds.listContainer);
        footerContainer = (FrameLayout) findViewById(AppViewIds.footerContainer);
        emptyView = findViewById(AppViewIds.emptyView);

        // The first layout pass records scrollPosition, the baseline that updateHeaderMargin
        // compares scrolling against.
        ViewTreeObserver vto = appListView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (!listLaidOut) {
                    scrollPosition = computeScrollOffset();
                    listLaidOut = true;
                }
            }
        });

        // Added as non-selectable, so taps on the header do not reach onItemClick; it takes
        // adapter position 0 in the offset cache.
        headerView = createHeaderView();
        appListView.addHeaderView(headerView, null, false);
        appListView.setOnScrollListener(this);
        // Created before any layout or scroll callback can run computeScrollOffset.
        itemHeights = new Hashtable();

        setupPanelLayout();
        setupHeaderScrollListener();

        avatarImage = (RoundedImageView) findViewById(AppViewIds.avatarImage);

        signInButton.setOnClickListener(this);

        // Enlarges the sign-in header, its background and the logged-in panel's top margin by the
        // phone offset; loggedInPanel must have FrameLayout params.
        shiftViewHeight(headerOffset, AppViewIds.signInHeader);
        shiftViewHeight(headerOffset, AppViewIds.signInHeaderBackground);
        shiftViewTopMargin(headerOffset, AppViewIds.loggedInPanel);
    }

    /**
     * Reports the pause to the application; onResume reports the matching resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        PPApplication.onActivityPaused(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PPApplication.onActivityResumed(this);
    }

    /**
     * Ignores the id and the arguments; every request gets a new AppListLoader.
     */
    @Override
    public Loader onCreateLoader(int i, Bundle bundle) {
        return new AppListLoader(this);
    }

    /**
     * Reads the AppBundle stored as the tag of the row's itemContent view and puts its Firebase
     * URL, project id and bundle id, plus selectedToken, under fixed keys. It then finishes with
     * RESULT_OK. A row without that tagged view throws a NullPointerException.
     */
    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        AppBundle appListItem = (AppBundle) view.findViewById(AppViewIds.itemContent).getTag();
        String firebaseUrl = appListItem.getFirebaseUrl();
        String projectId = appListItem.getProjectId();
        String bundleId = appListItem.getBundleId();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("FirebaseService.firebaseUrl", firebaseUrl);
        returnIntent.putExtra("projectId", projectId);
        returnIntent.putExtra("bundleId", bundleId);
        returnIntent.putExtra(AUTH_TOKEN_KEY, selectedToken);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Recomputes the header margin on every scroll callback; the arguments are not used.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
        updateHeaderMargin();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }
}
