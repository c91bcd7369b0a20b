/*
 * Shows a grid of publication categories and, when one is picked, narrows the catalog to that
 * category and passes the result on. The host must call setData before onActivityCreated, because
 * setupCategoriesList sizes the grid from the category list. The collaborator fields are not
 * assigned here and are dereferenced without checks, so each must be set before its first use. A
 * pick flows from the adapter's listener to onCategorySelected, which saves it on the home
 * activity, sends the filtered publications to newstandContract, broadcasts the first one and
 * removes the fragment.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationCategory;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.CategoriesListAdapter;
import com.tecnichenuove.elettro.R;

import app.feed.TemplatedFragment;

import app.config2.LiveConfigurationListener;


import category.CategoryAdapter;

import app.home2.NavigationHub;

import app.catalog.PublicationList;

import app.cydenex.template.CydenexViewFactory;

import app.newstand.NewstandContract;

import java.util.List;

public class CategoriesSelectionFragment extends TemplatedFragment {

    public static CategoriesSelectionFragment newInstance() {
        CategoriesSelectionFragment publicationSelectionFragment = new CategoriesSelectionFragment();
        Bundle args = new Bundle();
        publicationSelectionFragment.setArguments(args);
        return publicationSelectionFragment;
    }

    @BindView(R.id.fragment_multi_publication_selection_list)
    @Nullable
    RecyclerView categoriesListView;

    private CategoriesListAdapter categoriesListAdapter;
    private PublicationList publicationList;
    private List categories;
    private Unbinder unbinder;

    NewstandContract newstandContract;
    CydenexViewFactory viewFactory;
    LiveConfigurationListener liveConfigurationListener;
    CategoryAdapter categoryAdapter;

    /**
     * Removes this fragment with only an exit animation, slide out to bottom, and commits it with
     * commitNow so the removal is done before the caller continues.
     */
    private void dismissFragment() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(0, R.anim.slide_out_to_bottom)
                .remove(this)
                .commitNow();
    }

    private CategoriesListAdapter.CategoryListener categoryListener;

    /**
     * Worked case: a catalog of three publications where two list the chosen category yields a
     * pubs list of two. Membership uses the category list's contains, so PublicationCategory
     * equality decides the match. A null category does nothing.
     */
    private void onCategorySelected(PublicationCategory category) {
        if(null != category){

            notifyCategorySelected(category);

            PublicationList catalog = categoryAdapter.getPublicationListSync();
            PublicationList pubs = new PublicationList();
            for(Publication publication : (List<Publication>) catalog.getPublications() ) {
               if(publication.getCategories().contains(category)) {
                   pubs.add(publication);
               }
            }
            newstandContract.notifyItems(pubs);

            Intent intent = new Intent("PublicationSelectionFragment.publicationSelectedAction");
            // Only the first filtered publication is sent, wrapped in a PublicationModel.
            intent.putExtra("publicationModel", new PublicationModel(pubs.getPublication(0)));
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).sendBroadcast(intent);

            // Dismissal runs last because once commitNow removes the fragment, getActivity would
            // no longer give the host used above.
            dismissFragment();
        }
    }

    /**
     * Saves the category only when the host is PPNativeHomeActivity; any other host is left
     * untouched. onCreate calls this with null.
     */
    private void notifyCategorySelected(PublicationCategory category) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity)fragmentActivity).saveSelectedCategory(category);
        }
    }

    /**
     * Skipped when the fragment is not attached. The adapter gets the listener built in the
     * constructor and the list passed to setData.
     */
    private void setupAdapter(RecyclerView view) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            categoriesListAdapter = new CategoriesListAdapter(fragmentActivity, liveConfigurationListener, viewFactory);
            categoriesListAdapter.setListener(categoryListener);
            categoriesListAdapter.setCategories(categories);
            view.setAdapter(categoriesListAdapter);
        }
    }

    public CategoriesSelectionFragment() {
        this.categoryListener = category -> onCategorySelected(category);
    }

    public void setupCategoriesList() {
        // The grid is built from the category count, so categories must already be set; with three
        // categories the factory receives 3.
        RecyclerView.LayoutManager lm = viewFactory.createGridLayoutManager(getActivity(), categories.size());
        categoriesListView.setLayoutManager(lm);
        categoriesListView.setHasFixedSize(true);
        setupAdapter(categoriesListView);
    }

    public void setData(PublicationList pubs, List categories) {
        this.publicationList = pubs;
        this.categories = categories;
    }

    @Override
    public Context getContext() {
        return getActivity().getApplicationContext();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupCategoriesList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationHub.routeCategoriesSelection(this);
        // Stores null as the selected category on the home activity each time the fragment is
        // created.
        notifyCategorySelected(null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout resource id comes from viewFactory.getFooterCount(), so viewFactory must be
        // set before the view is created.
        View view = inflater.inflate(viewFactory.getFooterCount(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls categoriesListView through the binding; the list must not be touched after this.
        unbinder.unbind();
    }
}
