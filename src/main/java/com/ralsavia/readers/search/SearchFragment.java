package com.ralsavia.readers.search;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.ConfirmDialog;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.ThemeColorHelper;
import com.ralsavia.reader.view.PPTextView;

import app.pdf.engine.PdfEngine;
import app.pdf.engine.SearchCallback;
import app.pdf.engine.SearchResult;

import app.ralsavia.IssueScreen;
import app.ralsavia.PageRenderer;
import app.ralsavia.PPApplication;
import app.ralsavia.NetworkInfoHelper;

import app.dradavo.PdfCache;
import app.dradavo.StreamConsumer;

import core.AnimationIds;
import app.reader.base.BaseReaderActivity;
import readerbase.DarkeningColors;
import app.reader.base.NoteLayoutIds;
import app.reader.base.NoteStrings;
import app.reader.base.NoteViewIds;
import app.reader.base.ReaderEventBus;

import app.view.ReaderActions;

import searchresults.SearchResultAdapter;
import app.searchview.SearchContract;

import logging.Logger;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Search panel for the open issue. On wifi the query goes to the injected SearchContract; otherwise
 * each downloaded part file is searched locally, one part at a time, starting with the parts
 * nearest the current page.
 */
public class SearchFragment extends Fragment {

    /**
     * Once this many results have been added, the running local search is invalidated through
     * resetSearch.
     */
    private static final Integer maxResults = 100;
    // the identifier of the last search that was submitted
    private Long searchId = 0L;
    // the EditText where the user writes the search query
    private EditText textInput;
    // the adapter that manages searching results
    private SearchResultAdapter adapter;
    // the ListView where results are shown
    private ListView list;
    // the view acting as a background to the panelId
    private LinearLayout panel;
    // the view that shows a message when there are no results
    private PPTextView emptyView;
    // List of result objects
    private List results = new ArrayList();
    /**
     * Created in the constructor, before the fragment is attached, so getContext() may still
     * return null at that point.
     */
    private PdfEngine pageSearcher;
    // Parts of the issue that are still to be searched locally
    private ArrayList pendingParts;
    // Page count of the issue, used when logging the search progress
    private int partCount;
    private ProgressBar progressBar;

    private final ThemeColorHelper darkener = new ThemeColorHelper();
    ReaderActions analytics;
    SearchContract searchService;

    public SearchFragment() {
        // Runs before attachment; PdfEngine.create receives whatever getContext() returns at
        // construction time.
        pageSearcher = PdfEngine.create(getContext());
    }

    /**
     * Invalidates the running search and hides the progress bar
     */
    private void resetSearch(boolean cleanEditText) {
        try {
            // Setting the id to 0 makes every callback still in flight fail the searchId
            // comparison, so late results are ignored.
            searchId = 0L;
            if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
            // textInput is only assigned in onCreateView, so with no view this line throws and the
            // catch swallows it.
            if (cleanEditText) textInput.setText("");
        } catch (Exception e) {}
    }

    /**
     * Perform actual search
     * @param text the text to search for
     */
    private void performSearch(String text) {
        PPUtilities.clearFocusAndHideKeyboard(getContext(), (ViewGroup) getView());

        // Clears the previous results before a new search starts so old and new hits never mix in
        // the list.
        results.clear();
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        prepareIssuePages();

        // check the network type to use online or local search
        PPIssue issue = ((BaseReaderActivity) getActivity()).getIssue();
        // Only an exact "wifi" network type selects online search; any other value, including a
        // different connection, searches locally.
        if (new NetworkInfoHelper(PPApplication.requireAppInstance().getApplicationContext()).getConnectionType().compareTo("wifi") == 0) {
            // perform online search
            searchService.search(issue.getSize(), text);
        } else {
            // A fresh id for this local search; the callbacks of earlier searches no longer match
            // it.
            searchId = System.currentTimeMillis();

            // Local search needs every part file. If one is missing, a dialog is shown and no
            // search starts, but the progress bar set visible above stays visible.
            if(!allPartsDownloaded(issue)) {
                ConfirmDialog dialog = new ConfirmDialog(
                        getActivity(),
                        null,
                        getActivity().getString(NoteStrings.partsNotDownloadedMessage),
                        true,
                        getActivity().getString(NoteStrings.downloadNowLabel),
                        null,
                        null);
                dialog.show2();

                return;
            }

            // if we arrived here, we're good to go, perform local search now
            pendingParts = new ArrayList();
            pendingParts.addAll(issue.getParts());
            partCount = issue.getPageCount();
            // begin search with the first part in pendingParts
            if (pendingParts.size() > 0) {
                // Reorders the list before the first removal, so the part holding the current page
                // is searched first.
                prioritizePartsAroundCurrentPage();
                searchInPart((PPPart) pendingParts.remove(0), text);
            }
        }
        // Runs for online searches and for local searches that started, but not when the
        // missing-parts dialog returned early.
        analytics.openUrl(issue.getPublicationId(), issue.getIssueId(), text);
        analytics.showToast("pdfSearch");
    }

    private void prepareIssuePages() {
        // Preload the issue pages
        PPIssue issue = ((BaseReaderActivity) getActivity()).getIssue();

        // Pages are numbered from 1 to getPageCount() inclusive.
        for(int i = 1; i <= issue.getPageCount(); ++i) {
            issue.getPage(i).removeSearchHighlights();
        }
    }

    /**
     * If the user is not on wifi, search in local file
     * When a part is finished, the search goes on with
     * the next pending part
     * @param part Where to begin searching
     * @param text Text to search for
     */
    private void searchInPart(PPPart part, final String text) {

        // Cache holding the downloaded part files
        PdfCache pdfCache = PdfCache.getInstance();

        // Handler on the main looper
        final Handler handler = new Handler(getActivity().getMainLooper());

        // Check if file exists
        File file = pdfCache.getPartFileByName(part.getName());
        Logger.debug("SearchFragment.searchInPart - checking for "
                + file.getAbsolutePath());
        // A missing file ends the chain silently: onSearchFinished never fires, so the remaining
        // parts are not searched and the progress bar stays visible.
        if (!file.exists())
            return;

        // Intermediate stream to search
        pdfCache.loadDeobfuscatedStream(part, new StreamConsumer() {
            @Override
            public void accept(InputStream inputStream, String partName) {

                // A null stream also ends the chain without moving on to the next part.
                if (inputStream == null) {  // If something went wrong...
                    Log.d("Ralsavia", "SearchFragment.searchInPart - IOException");
                    return;
                }

                // The part's start page is used as the base that the engine's page indices are
                // added to.
                int pageNumber = part.getStartPage();
                searchPagesInStream(text, pageSearcher, inputStream,
                        handler, pageNumber);
            }
        });
    }

    /**
     * Searches the pages of a part stream
     * @param text
     * @param pdfEngine
     * @param inputStream
     * @param handler
     * @param offset index of the first page of the part
     */
    private void searchPagesInStream(final String text, PdfEngine pdfEngine,
            final InputStream inputStream, final Handler handler, final int offset) {

        // Reads the field at call time, so the search is tagged with the id that is current when
        // it is submitted.
        pdfEngine.searchAsync(handler, searchId, inputStream, text, new SearchCallback() {

            @Override
            public void onResultFound(SearchResult result, Long searchId, int pageIndex) {
                // The parameter shadows the field; the field is reached through
                // SearchFragment.this.
                if(searchId.longValue() != SearchFragment.this.searchId.longValue()) {
                    // Ignore results with different searchId
                    return;
                }

                final BaseReaderActivity act =
                        (BaseReaderActivity) SearchFragment.this.getActivity();
                // The page index here is 0-based, the same base used by getPageUri and
                // getCurrentPage.
                Uri pageUri  = act.getDownloadInfo().getPageUri(offset + pageIndex);

                // Stored 1-based. For example offset 10 and pageIndex 2 give 13, and a click goes
                // back to page 12 (0-based).
                result.setPageNumber(offset + pageIndex + 1); // pageIndex is 0-based
                result.setUri(pageUri);

                addResult(result);
                highlightMatches(result);

                // The result is on the page being shown
                if (act.getMenuHelper().getCurrentIndex() == offset + pageIndex) {
                    act.onBack();
                }
            }

            @Override
            public void onSearchFinished(Long searchId) {
                // A reset or superseded search does not continue with the remaining parts.
                if (searchId.longValue() != SearchFragment.this.searchId.longValue()) {
                    // Ignore finishes with different searchId
                    return;
                }

                // If there are any pending parts
                if(pendingParts.size() > 0) {
                    // Continue searching for results in the parts that we have left
                    searchInPart((PPPart) pendingParts.remove(0), text);
                    return;
                }

                // All parts have been processed
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                // The empty message appears only after the last part has finished.
                if (results.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageSearched(Long searchId, int pageIndex) {
                if(searchId.longValue() != SearchFragment.this.searchId.longValue()) {
                    // Ignore results from different searchId
                    return;
                }
                Logger.debug("SearchFragment.searchInPart - Page searched "
                        + (offset + pageIndex + 1) + " of " + partCount);
            }
        });
    }

    /**
     * Returns true for an issue with no parts.
     */
    private boolean allPartsDownloaded(PPIssue issue) {
        ArrayList issueParts = issue.getParts();

        // Check if parts are downloaded
        for (int i = 0; i < issueParts.size(); ++i) {
            PPPart part = (PPPart) issueParts.get(i);
            // Check if file exists
            if(!PdfCache.getInstance().getPartFileByName(part.getName()).exists())
                return false;
        }

        return true;
    }

    /**
     * Move the parts of the issue around the current page to the beginning of the pendingParts
     */
    private void prioritizePartsAroundCurrentPage() {
        // With no parts performSearch never calls this. With one part the order does not matter.
        int length = pendingParts.size();
        // If there is only one part, there's no prioritization
        if (length == 1) return;
        // Retrieve the current page
        int currentPageNumber = getCurrentPageNumber();
        // If the current page is not set, there's no prioritization
        if (currentPageNumber <= 1) return;

        // Search for the part of the current page
        int currentPartIndex = findPartIndex(pendingParts, currentPageNumber);

        // Ensure currentPage +/- 1 index are valid and then move the fetched indices to the
        // beginning of the list
        PPPart partAux;
        // Each move to the front of the list happens after the previous one, so the order is built
        // backwards. Indices past the current part shift by one after each move.
        if (currentPartIndex - 1 > -1 && currentPartIndex - 1 < length) {
            partAux = (PPPart) pendingParts.remove(currentPartIndex - 1);
            pendingParts.add(0, partAux);
        }
        // After moving index i-1 to the front, the part that was at i+1 is still at i+1.
        if (currentPartIndex + 1 > -1 && currentPartIndex + 1 < length) {
            partAux = (PPPart) pendingParts.remove(currentPartIndex + 1);
            pendingParts.add(0, partAux);
            // We move the index too to ensure the current part will be first
            currentPartIndex = currentPartIndex + 1;
        }
        // Moved last, so it ends up first. For current index 2 the order becomes 2, 3, 1, 0, 4...
        if (currentPartIndex > -1 && currentPartIndex < length) {
            partAux = (PPPart) pendingParts.remove(currentPartIndex);
            pendingParts.add(0, partAux);
        }
    }

    /**
     *
     * @param list the parts composing the issue
     * @param pageNumber number of the page looked for
     * @return The index in the list of parts that contains the page for index <page>
     */
    private int findPartIndex(ArrayList list, int pageNumber) {
        // Adds up the page counts until the total covers pageNumber. For counts 4, 4, 4 and page
        // 6, the totals are 4 then 8, so the index is 1.
        int currentAcum = 0;
        for (int i = 0; i < list.size(); ++i) {
            currentAcum += ((PPPart) list.get(i)).getPageCount();
            if (pageNumber <= currentAcum)
                return i;
        }

        // A page past the last part falls back to index 0.
        return 0;
    }

    /**
     * Obtain the current page number of the issue being shown
     * @return the page number, or 0 if it is not known
     */
    private int getCurrentPageNumber() {
        FragmentActivity activity = getActivity();
        if (activity == null || !(activity instanceof IssueScreen)) return 0;

        PageRenderer renderer = ((IssueScreen) activity).getController();
        if (renderer != null) return renderer.getPageNumber();
        return 0;
    }

    private void highlightMatches(SearchResult result) {
        final BaseReaderActivity act = (BaseReaderActivity) SearchFragment.this.getActivity();

        for (Rect r : result.getRects()) {
            // The page number here is the 1-based value set in onResultFound.
            act.getIssue().getPage(result.getPageNumber()).addSearchHighlight(r);
        }
    }

    /**
     * This listener will be activated when the user starts a search
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Only the IME search action starts a search; other editor actions are passed on.
                performSearch(textInput.getText().toString());
                return true;
            }
            return false;
        }
    };
    // This listener will be activated when the user taps on a search result
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView av, View v, int position, long id) {
            SearchResult r = (SearchResult) results.get(position);
            BaseReaderActivity act = (BaseReaderActivity) SearchFragment.this.getActivity();
            // Results store 1-based page numbers while goToPage takes a 0-based index.
            act.getMenuHelper().goToPage(r.getPageNumber() - 1, true);
        }
    };

    /**
     * Adds a result that appeared after searching in a part
     * @param result
     */
    private void addResult(SearchResult result) {
        results.add(result);
        adapter.notifyDataSetChanged();

        // Only the local search goes through here; addResults, which online search uses, has no
        // cap.
        if (results.size() >= maxResults) {
            resetSearch(false);
        }
    }

    /**
     * When searching for the previous result has finished
     */
    public void onSearchComplete(String text) {
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        if (results.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
    }

    public void hideSearchPanel() {
        // Layouts without a search panel fall back to the root panel view.
        View panelId = panel.findViewById(NoteViewIds.searchPanelId);
        View selectedPanel = panelId != null ? panelId : panel;

        // Only animate if the panelId is not already gone
        if (selectedPanel.getVisibility() != View.GONE) {
            // Hide the darkener layer and assign a listener to set the panelId as gone
            final View darkenerLayer = panel.findViewById(NoteViewIds.darkenerId);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), AnimationIds.slideOutAnimation);
            final View panelToHide = selectedPanel;
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    panelToHide.setVisibility(View.GONE);
                    darkenerLayer.setVisibility(View.GONE);
                }
            });
            // The slide-out runs on the darkener layer; at its end the panel and the darkener are
            // hidden, so the root keeps no size over the page.
            darkenerLayer.startAnimation(anim);
        }

        // Hide keyboard
        PPUtilities.clearFocusAndHideKeyboard(getContext(), (ViewGroup) getView());
    }

    public boolean isPanelVisible() {
        // Use the search panelId if the layout has one, else the root view
        View selectedPanel = panel.findViewById(NoteViewIds.searchPanelId);
        selectedPanel = selectedPanel != null ? selectedPanel : panel;
        return selectedPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Add a batch of results found in a chunk
     * @param results The results
     */
    public void addResults(List results) {
        // The parameter shadows the field. this.results is the adapter's list.
        this.results.addAll(results);
        adapter.notifyDataSetChanged();
        for (Iterator it = results.iterator(); it.hasNext();) {
            highlightMatches((SearchResult) it.next());
        }
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        // The empty view is shown only when no batch has added any results.
        if (this.results.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
    }

    public void showSearchPanel() {
        // Use the search panelId if the layout has one, else the root view
        View panelId = panel.findViewById(NoteViewIds.searchPanelId);
        View selectedPanel = panelId != null ? panelId : panel;

        // Set the panelId visible so that, when the animation starts,
        // it is visible in the animation
        selectedPanel.setVisibility(View.VISIBLE);

        // Animate the darkening layer in
        View darkenerLayer = panel.findViewById(NoteViewIds.darkenerId);
        darkenerLayer.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), AnimationIds.slideInAnimation);
        darkenerLayer.startAnimation(anim);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReaderEventBus.register(this);
        // Injection must come first, since it assigns searchService.
        searchService.attach(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        panel = (LinearLayout) inflater.inflate(NoteLayoutIds.panelLayout, container, false);
        darkener.applyBackgroundColor(getResources(), "ui-panels-darkening-layer", DarkeningColors.darkeningLayer, panel);
        // Consume touches so that they don't go past the panel to the background layout.
        panel.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch, so nothing reaches the layout behind the
                // panel.
                return true;
            }
        });
        // close button implementation
        View closeButton = panel.findViewById(NoteViewIds.closeButtonId);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSearchPanel();
            }
        });
        // initialize search
        textInput = (EditText) panel.findViewById(NoteViewIds.searchInputId);
        textInput.setOnEditorActionListener(editorActionListener);
        ImageView clearButton = (ImageView) panel.findViewById(NoteViewIds.clearButtonId);
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetSearch(true);
            }
        });

        // initialize list
        list = (ListView) panel.findViewById(NoteViewIds.resultListId);
        adapter = new SearchResultAdapter(getContext(), results);
        View footerView = ((LayoutInflater)getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(NoteLayoutIds.footerLayout, null, false);
        // Added before setAdapter, as ListView required on older platform versions.
        list.addFooterView(footerView);
        progressBar = (ProgressBar) panel.findViewById(NoteViewIds.progressBarId);
        list.setAdapter(adapter);

        // initialize empty view
        emptyView = (PPTextView) panel.findViewById(NoteViewIds.emptyViewId);
        list.setOnItemClickListener(itemClickListener);

        return panel;
    }

    @Override
    public void onDestroy() {
        searchService.destroy();
        // Invalidates the local search so pending engine callbacks do nothing.
        resetSearch(true);
        super.onDestroy();
    }
}
