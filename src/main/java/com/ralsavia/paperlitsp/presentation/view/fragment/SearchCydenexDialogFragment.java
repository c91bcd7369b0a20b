/*
 * Runs a catalog search dialog that acts as a passive view for a SearchPresenter. onCreate
 * attaches the presenter together with a SearchNewsstandViewModel, and the lifecycle then drives
 * it: loadCatalog once the activity exists, onResume, and destroy when the view goes. The
 * presenter calls back through the IssueDetailView methods to fill the publication and category
 * spinners, toggle the loading indicator, open spinners and, in hideSearch, copy the view model's
 * issues and result count into the list. Input flows the other way: an editor action on the search
 * field starts a search, and spinner selections reach the presenter only after a search has been
 * made.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnEditorAction;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitsp.presentation.view.adapter.SearchIssueListAdapter;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import app.feed.CategorySpinnerAdapter;
import app.feed.PublicationSpinnerAdapter;
import app.feed.ResponsiveDialogFragment;

import app.catalog.PublicationCategoryList;
import app.catalog.PublicationList;

import app.home3.IssueActions;
import app.home3.SearchPresenter;

import app.home2.NavigationHub;

import app.cydenex.template.IssueDetailView;

import pagelabel.LabelType;

import viewmodel.SearchNewsstandViewModel;

/**
 * The handler and presenter are prepared in onCreate and the views in onCreateView, so callbacks
 * that post to handler or touch views assume both have already run.
 */
public class SearchCydenexDialogFragment extends ResponsiveDialogFragment implements IssueDetailView {

    //region Views
    @BindView(R.id.results_found) PPTextView resultsFound;
    @BindView(R.id.publication_selection) AppCompatSpinner publicationSelection;
    @BindView(R.id.categories_selection) AppCompatSpinner categoriesSelection;
    @BindView(R.id.type_selection) AppCompatSpinner typeSelection;
    @BindView(R.id.search) EditText search;
    @BindView(R.id.close) ImageView close;
    @BindView(R.id.loading_progress) View loading_progress;
    @BindView(R.id.issues_listview) RecyclerView listView;
    //endregion


    //region Members
    private Handler handler;
    /**
     * Built in onCreateView with issueDataProvider; hideSearch replaces its issues with the view
     * model's list and redraws it.
     */
    private SearchIssueListAdapter issuesAdapter;
    /**
     * Scoped to this fragment through ViewModelProviders; the same instance goes to the presenter
     * in attachView, and this view reads the issues and results count back from it.
     */
    private SearchNewsstandViewModel viewModel;
    private PublicationSpinnerAdapter publicationAdapter;
    private CategorySpinnerAdapter categoriesAdapter;
    private CydenexTypeSpinnerAdapter typeAdapter;
    /**
     * This class never assigns it, yet initPresenter calls attachView on it right after
     * NavigationHub.routeSearchDialog, so it must be set by then.
     */
    SearchPresenter presenter;
    /**
     * Handed to SearchIssueListAdapter in onCreateView; like presenter, it has no assignment in
     * this class.
     */
    IssueActions issueDataProvider;
    //endregion

    //region Override Methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_cydenex, container, false);
        // Binding has to come first, because everything below dereferences the bound view fields.
        ButterKnife.bind(this, view);


        // The close icon is tinted and dismisses the dialog when tapped.
        bindTintedIcon(close, R.color.primary_tint_color_1, v-> this.closeDialog(v));

        issuesAdapter = new SearchIssueListAdapter(getActivity(), issueDataProvider);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(mLayoutManager);
        listView.setAdapter(issuesAdapter);
        // The type spinner is wired here because its adapter needs no loaded data, unlike the
        // publication and category spinners, which are built only when the presenter calls
        // bindPublication and showIssue.
        setupTypeSelection();

        return view;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initPresenter runs before any view exists, so presenter callbacks that touch views must
        // not arrive until onCreateView has bound them.
        initPresenter();
        // A no-argument Handler uses the looper of the current thread, here the main thread;
        // showSearch, setPageIndex and refreshIssue post spinner actions to it.
        handler = new Handler();
    }

    @Override public void onResume() {
        super.onResume();
        presenter.onResume(getContext());
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Tears down the presenter along with the view hierarchy it updates.
        presenter.destroy();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The catalog load starts after onCreateView has run, so the spinners it fills already
        // exist.
        presenter.loadCatalog();
    }
    //endregion


    //region Methods
    private void initPresenter() {
        NavigationHub.routeSearchDialog(this);
        viewModel = ViewModelProviders.of(this).get(SearchNewsstandViewModel.class);
        // The view model is obtained before attachView, so the presenter receives a non-null
        // instance.
        presenter.attachView(this, viewModel);
    }

    public static SearchCydenexDialogFragment newInstance() {
        return new SearchCydenexDialogFragment();
    }
    //endregion


    //region Internal Methods
    private void closeDialog(View v) {
        dismiss();
    }

    private void openCategories() {
        // performClick on a spinner opens its dropdown.
        categoriesSelection.performClick();
    }

    private void openPublications() {
        publicationSelection.performClick();
    }

    private void selectPublication(int index) {
        publicationSelection.setSelection(index);
    }

    private void updateResultsCount() {

        String total = getString(R.string.sp_search_total_results);
        // The resource string is a format pattern filled with the count; with a pattern of "%d
        // results" and a count of 3, the label reads "3 results".
        resultsFound.setText(String.format(total, viewModel.getResultsCount()));
    }

    private void setupTypeSelection() {

        // The second constructor argument is null; positions in this spinner line up with the
        // entries of CydenexTypeSpinnerAdapter.Companion.getTypes().
        typeAdapter = new CydenexTypeSpinnerAdapter(requireContext(), null);
        typeSelection.setAdapter(typeAdapter);
        typeSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Spinners report a selection when an adapter is attached; this check keeps such
                // events, and any before the first search, from reaching the presenter.
                if (presenter.isSearched()) {
                    // The position indexes the type list directly, so position 2 takes the third
                    // LabelType.
                    LabelType newContentType = CydenexTypeSpinnerAdapter.Companion.getTypes().get(position);
                    presenter.setContentType(newContentType);
                    // Going through the static accessor means the listener uses whatever adapter
                    // the field holds when the event arrives.
                    getTypeAdapter(SearchCydenexDialogFragment.this).selectType(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    //endregion


    //region Callback Methods

    @OnEditorAction(R.id.search) public boolean search() {
        // Returning true marks the editor action as handled; the query text is exposed to callers
        // through getPublicationTitle.
        presenter.search();
        return true;
    }
    //endregion


    //region IssueDetailView Implementation

    @Override public void selectPage(int selectedItem) {
        // The int is applied directly as the categories spinner's visibility.
        categoriesSelection.setVisibility(selectedItem);
    }

    @Override public void selectIssue(int selectedItem) {
        // The int is applied directly as the publication spinner's visibility.
        publicationSelection.setVisibility(selectedItem);
    }

    @Override public String getPublicationTitle() {
        // Returns the field's raw text, untrimmed and possibly empty.
        return search.getText().toString();
    }

    @Override public void showMessage(String message) {

    }

    @Override public void showLoading() {
        // Shows the progress view and hides the results label; hideLoading2 reverses both.
        loading_progress.setVisibility(View.VISIBLE);
        resultsFound.setVisibility(View.GONE);
    }


    @Override
    public void bindPublication(PublicationList publication, Publication selected) {
        Context ctx = getContext();


        // With no attached context nothing is built, and any previous adapter and listener stay in
        // place.
        if (ctx != null) {
            // Each call replaces both the adapter and the selection listener.
            publicationAdapter = new PublicationSpinnerAdapter(publication, selected, ctx);
            publicationSelection.setAdapter(publicationAdapter);
            publicationSelection
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view,
                                int position, long id) {
                            // Selection is forwarded to the presenter and then mirrored in the
                            // adapter, which is redrawn so its marked item updates.
                            if (presenter.isSearched()) {
                                presenter.selectPublication(position);
                                getPublicationAdapter(SearchCydenexDialogFragment.this)
                                        .selectPublication(position);
                                getPublicationAdapter(SearchCydenexDialogFragment.this)
                                        .notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
        }
    }

    @Override public void showSearch() {
        // Posting defers opening the dropdown until the current call has finished.
        handler.post(this::openPublications);


    }

    @Override public void hideSearch() {
        // The count label is updated first, then the adapter's issues are swapped and the whole
        // list redrawn.
        updateResultsCount();
        issuesAdapter.setIssues(viewModel.getIssues());
        issuesAdapter.notifyDataSetChanged();
    }

    @Override public void setPageIndex(int index) {
        // Deferred through the handler like the other spinner actions; the index is a position in
        // the publication spinner.
        handler.post(() -> selectPublication(index));
    }

    @Override public void refreshIssue() {
        handler.post(this::openCategories);
    }

    @Override public void showIssue(PublicationCategoryList category) {
        Context ctx = getContext();


        if (ctx != null) {

            // Each call builds a new adapter and listener for the given category list.
            categoriesAdapter = new CategorySpinnerAdapter(ctx, category);

            categoriesSelection.setAdapter(categoriesAdapter);
            categoriesSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (presenter.isSearched()) {
                        presenter.selectCategory(i);
                        getCategoriesAdapter(SearchCydenexDialogFragment.this).selectCategory(i);
                    }
                }

                @Override public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    @Override
    public void showRensaTia() {
        // Clears focus within this fragment's view tree and hides the soft keyboard.
        PPUtilities.clearFocusAndHideKeyboard(getContext(), (ViewGroup) getView());
    }

    @Override public void hideLoading2() {
        loading_progress.setVisibility(View.GONE);
        resultsFound.setVisibility(View.VISIBLE);
    }

    //endregion

    static CategorySpinnerAdapter getCategoriesAdapter(SearchCydenexDialogFragment owner){
        // These accessors let the anonymous listeners read the current adapter field at event time
        // rather than capture one instance.
        return owner.categoriesAdapter;
    }

    static PublicationSpinnerAdapter getPublicationAdapter(SearchCydenexDialogFragment owner){
        return owner.publicationAdapter;
    }

    static CydenexTypeSpinnerAdapter getTypeAdapter(SearchCydenexDialogFragment owner){
        return owner.typeAdapter;
    }

}
