/*
 * Shows a list of publications that the user picks from. It draws them over an optional blurred
 * background, either in up to four RecyclerViews or, when categories are given and the layout has
 * a ViewPager2 and TabLayout, as one tabbed page per category. The arguments carry the template
 * index and background URL. setData later supplies the publications, the selected id and the
 * categories. updateLayout runs from both onActivityCreated and setData, and decides which lists
 * are visible and how the items are split among them. Picking a publication sends a local
 * broadcast and, depending on the template, removes the fragment and passes the publication to the
 * home activity. Theme bindings registered in applyStyling are removed in onDestroyView before the
 * views are unbound.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.ralsavia.paperlitcore.domain.PublicationCategory;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.CategoryPublicationPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.adapter.PublicationListAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.BlurredCachedUrlImageView;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.view.PPButton;
import com.tecnichenuove.elettro.R;

import app.feed.TemplatedFragment;

import app.config2.LiveConfigurationListener;

import app.liveconfig.ViewTargetListener;

import app.home2.NavigationHub;

import app.cydenex.template.CydenexViewFactory;

import app.telemetry.StringUtils;

import app.catalog.PublicationList;

import java.util.List;

public class PublicationSelectionFragment extends TemplatedFragment {

    /**
     * Binds theme colour keys to views; the registrations made in applyStyling are undone with
     * remove in onDestroyView.
     */
    LiveConfigurationListener themeHelper;
    /**
     * Gives the template-specific layout resource, layout managers, list height and flags used
     * throughout; updateLayout does nothing while it is null.
     */
    CydenexViewFactory layoutCalculator;

    /**
     * Every bound view is nullable because the binding looks each one up as optional, so a
     * template layout that lacks a view leaves its field null.
     */
    @Nullable
    @BindView(R.id.fragment_multi_publication_selection_background)
    BlurredCachedUrlImageView backgroundImageView;
    @Nullable
    @BindView(R.id.publications_list_background)
    LinearLayout backgroundView;
    @Nullable
    @BindView(R.id.fragment_multi_publication_selection_list)
    RecyclerView publicationListView;
    @Nullable
    @BindView(R.id.fragment_multi_publication_selection_list_1)
    RecyclerView publicationListView1;
    @Nullable
    @BindView(R.id.fragment_multi_publication_selection_list_2)
    RecyclerView publicationListView2;
    @Nullable
    @BindView(R.id.fragment_multi_publication_selection_list_3)
    RecyclerView publicationListView3;
    @Nullable
    @BindView(R.id.fragment_publications_categories_viewpager)
    ViewPager2 publicationsCategoriesViewPager;
    @Nullable
    @BindView(R.id.fragment_publications_categories_tablayout)
    TabLayout publicationsCategoriesTabLayout;
    @Nullable
    @BindView(R.id.fragment_multi_publication_selection_dismiss_button)
    PPButton dismissButtonTextView;
    @Nullable
    @BindView(R.id.fragment_multi_publication_selection_title_line)
    View titleLineView;

    /**
     * Set in onCreateView and used in onDestroyView to null the bound fields.
     */
    private Unbinder unbinder;

    /**
     * Restored from saved state or arguments in onCreate; empty string when neither bundle exists.
     */
    private String backgroundUrl;
    private PublicationList publications;
    /**
     * Passed to the list adapter as the selected publication id.
     */
    private String subtitle;
    /**
     * Raw list whose elements setTabTitle casts to PublicationCategory; a null or empty list
     * selects flat-list mode.
     */
    private List categories;

    private PublicationListAdapter listAdapter;
    private CategoryPublicationPagerAdapter categoriesAdapter;

    /**
     * Adapters get the listener value current when setupAdapter runs, so replacing it later does
     * not reach adapters already built.
     */
    private PublicationListAdapter.OnPublicationSelectedListener publicationClickListener = (selectedPublication) -> onPublicationSelected(selectedPublication);

    public PublicationSelectionFragment() {
    }

    /**
     * The argument keys must match those read by readArguments and written by onSaveInstanceState.
     */
    public static PublicationSelectionFragment newInstance(int selectedTemplate, String backgroundUrl) {
        PublicationSelectionFragment publicationSelectionFragment = new PublicationSelectionFragment();

        Bundle args = new Bundle();
        args.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        args.putString("PublicationSelectionFragment.backgroundUrl", backgroundUrl);
        publicationSelectionFragment.setArguments(args);

        return publicationSelectionFragment;
    }

    /**
     * Returns the application context of the hosting activity rather than the activity itself.
     */
    @Override
    public Context getContext() {
        return getActivity().getApplicationContext();
    }

    /**
     * Lays out publications that setData stored before the view existed; without this they would
     * not appear until setData ran again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateLayout();
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * readArguments needs no view and only sets backgroundUrl for applyStyling.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavigationHub.routePublicationSelection(this);
        readArguments(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutCalculator.getPageCount(getSelectedTemplate()), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Styling runs after binding so the optional views are already resolved.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyStyling();
    }

    /**
     * Theme registrations are removed while the fields still hold the views, because unbind
     * afterwards sets them all to null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (titleLineView != null) {
            themeHelper.remove(titleLineView);
        }
        if (backgroundView != null) {
            themeHelper.remove(backgroundView);
        }
        if(dismissButtonTextView != null) {
            themeHelper.remove(dismissButtonTextView);
        }
        if (listAdapter != null) {
            listAdapter.clearHolders();
        }
        unbinder.unbind();
    }

    /**
     * Only the background URL is saved; publications and categories must come again through
     * setData after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PublicationSelectionFragment.backgroundUrl", this.backgroundUrl);
    }

    /**
     * Giving the background a click listener makes it consume taps rather than leaving them
     * unhandled.
     */
    @Optional
    @OnClick(R.id.fragment_multi_publication_selection_background)
    public void intercept() {
        // we're just intercepting clicks here
    }

    @Optional
    @OnClick(R.id.fragment_multi_publication_selection_dismiss_button)
    public void close() {
        dismissFragment();
    }

    /**
     * Affects only adapters that setupAdapter creates after this call.
     */
    public void setPublicationClickListener(PublicationListAdapter.OnPublicationSelectedListener listener) {
        this.publicationClickListener = listener;
    }

    /**
     * Safe to call before or after the view exists; updateLayout returns early until publications
     * and views are present.
     */
    public void setData(PublicationList publications, String subtitle, List categories) {
        this.publications = publications;
        this.subtitle = subtitle;
        this.categories = categories;
        updateLayout();
    }

    /**
     * commitNow removes the fragment at once, with no enter animation and a slide-out exit, before
     * the home activity is notified.
     */
    private void dismissFragment() {
        FragmentActivity fragmentActivity = getActivity();
        fragmentActivity.getSupportFragmentManager().beginTransaction().setCustomAnimations(0, R.anim.slide_out_to_bottom).remove(this).commitNow();
        if (fragmentActivity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) fragmentActivity).onHeaderFeedReady();
        }
    }

    /**
     * Saved state takes priority over the arguments, so a URL saved on recreation wins over the
     * one from newInstance.
     */
    private void readArguments(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        restoreBackgroundUrl(savedInstanceState == null ? arguments : savedInstanceState);
    }

    /**
     * A null selection is ignored.
     */
    private void onPublicationSelected(PublicationModel selectedPublication) {
        if (selectedPublication != null) {
            selectPublication(selectedPublication);
        }
    }

    /**
     * position indexes categories, the same list handed to the pager adapter.
     */
    private void setTabTitle(TabLayout.Tab tab, int position) {
        tab.setText(((PublicationCategory) categories.get(position)).getName());
    }

    /**
     * A null bundle gives an empty string; a bundle without the key gives null.
     */
    private void restoreBackgroundUrl(Bundle savedInstanceState) {
        backgroundUrl = savedInstanceState != null ? savedInstanceState.getString("PublicationSelectionFragment.backgroundUrl") : "";
    }

    /**
     * Only a PPNativeHomeActivity host receives the publication; other hosts get nothing.
     */
    private void openPublication(PublicationModel publication) {
        FragmentActivity activity = getActivity();
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).saveSelectedPublication(publication);
        }
    }


    /**
     * Uses the same flat-list versus category test as updateLayout. Each flat call builds a new
     * adapter and overwrites listAdapter, so after the three-item split listAdapter holds the one
     * for publicationListView2.
     */
    private void setupAdapter(RecyclerView recyclerView, PublicationList publications) {
        FragmentActivity mActivity = getActivity();
        if (mActivity != null) {
            if (categories == null || categories.size() == 0 || publicationsCategoriesViewPager == null || publicationsCategoriesTabLayout == null) {
                listAdapter = new PublicationListAdapter(
                        mActivity,
                        themeHelper,
                        layoutCalculator,
                        getSelectedTemplate());

                // The subtitle passed to setData serves as the selected publication id.
                listAdapter.setSelectedPublicationId(subtitle);
                listAdapter.setListener(publicationClickListener);
                listAdapter.setPublications(publications);

                recyclerView.setAdapter(listAdapter);
                // Resizes publicationListView only when the adapter was set on it, not on one of
                // the numbered lists.
                if (recyclerView == publicationListView) {
                    updateListHeight();
                }
            } else if (publicationsCategoriesViewPager != null && publicationsCategoriesTabLayout != null) {
                categoriesAdapter = new CategoryPublicationPagerAdapter(mActivity, categories, publications, getSelectedTemplate(), backgroundUrl, publicationClickListener);
                publicationsCategoriesViewPager.setAdapter(categoriesAdapter);
                new TabLayoutMediator(publicationsCategoriesTabLayout, publicationsCategoriesViewPager,
                        (tab, position) -> setTabTitle(tab, position))
                        .attach();
            }
        }
    }

    /**
     * For example, 5 publications pass 3 and 2 publications pass 2; the value getSpanCount returns
     * is used directly as the height in pixels.
     */
    private void updateListHeight() {
        // the list is sized for at most three rows
        int count = listAdapter.getItemCount();
        if (count > 3) {
            count = 3;
        }
        int height = layoutCalculator.getSpanCount(getActivity(), getSelectedTemplate(), count);
        publicationListView.getLayoutParams().height = height;
        // Setting the params again makes the view request a layout with the new height.
        publicationListView.setLayoutParams(publicationListView.getLayoutParams());
    }

    /**
     * Runs from onViewCreated, before setData, so it only uses the background URL and the
     * template.
     */
    private void applyStyling() {
        // A null or empty URL leaves the background image untouched.
        if (!StringUtils.isEmpty(backgroundUrl) && backgroundImageView != null) {
            backgroundImageView.setImageURI(Uri.parse(backgroundUrl));
        }

        if (backgroundView != null && getContext() != null) {
            themeHelper.bindBackgroundColor(R.string.key_secondary_background_color_1, backgroundView);
        }

        // On phones with an unlocked template, the title line and dismiss button follow the accent
        // colour.
        if (getResources().getBoolean(R.bool.is_phone) && !layoutCalculator.isLocked(getSelectedTemplate())) {
            themeHelper.bindBackgroundColor(R.string.key_accent_background_color_1, titleLineView);
            themeHelper.register(R.string.key_accent_background_color_1, new ViewTargetListener(dismissButtonTextView) {
                @Override
                public void bind(Object value) {
                    // The field can be null, since the view is optional and unbind clears it.
                    if(dismissButtonTextView != null) {
                        // The colour value is parsed with black as the default, and SRC_IN tints
                        // the button background's shape with it.
                        dismissButtonTextView.getBackground().setColorFilter(PPUtilities.getColorOrDefault(value.toString(), Color.BLACK), PorterDuff.Mode.SRC_IN);
                    }
                }
            });
        }

        // A locked template colours the fragment's root view with the primary background colour
        // instead.
        if (layoutCalculator.isLocked(getSelectedTemplate())) {
            themeHelper.bindBackgroundColor(R.string.key_primary_background_color_1, getView());
        }
    }

    /**
     * The broadcast is sent whenever the fragment is attached. Dismissal needs
     * shouldRequestPermission to be true, and opening also needs the template not to be a promo
     * item.
     */
    public void selectPublication(PublicationModel selectedPublication) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Receivers must match this action and the "publicationModel" extra key.
            Intent intent = new Intent("PublicationSelectionFragment.publicationSelectedAction");
            intent.putExtra("publicationModel", selectedPublication);
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
            if (layoutCalculator.shouldRequestPermission(getSelectedTemplate(), activity)) {
                dismissFragment();
                if (!layoutCalculator.isPromoItem(getSelectedTemplate())) {
                    openPublication(selectedPublication);
                }
            }
        }
    }


    /**
     * Needs non-empty publications, layoutCalculator and the main list view; otherwise it returns
     * and waits for a later call from setData or onActivityCreated.
     */
    public void updateLayout() {
        if (this.publications == null || this.publications.getPublications().isEmpty() ||
                this.layoutCalculator == null ||
                this.publicationListView == null)
            return;

        // Flat-list mode; template 3 spreads the items over the numbered lists by count.
        if (this.categories == null || this.categories.size() == 0 || this.publicationsCategoriesViewPager == null || this.publicationsCategoriesTabLayout == null) {
            // One publication uses only list 1, narrowed to (2c-1)/(2c) of the screen width for c
            // columns.
            if (getSelectedTemplate() == 3 && this.publications.size() == 1) {
                int totalColumns = getContext().getResources().getInteger(R.integer.publication_list_cols_template_3);

                this.publicationListView.setVisibility(View.GONE);

                this.publicationListView1.setVisibility(View.VISIBLE);
                this.publicationListView2.setVisibility(View.GONE);
                this.publicationListView3.setVisibility(View.GONE);

                this.publicationListView1.setLayoutManager(layoutCalculator.createRecyclerLayoutManager(getActivity(), getSelectedTemplate(), this.publications.size()));
                this.publicationListView1.setHasFixedSize(true);

                WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics size_1_2 = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(size_1_2);
                ViewGroup.LayoutParams params1_2 = this.publicationListView1.getLayoutParams();
                // E.g. 1080 px wide and 3 columns gives 1080 * 5 / 6 = 900 px.
                params1_2.width = (size_1_2.widthPixels * (totalColumns * 2 - 1)) / (totalColumns * 2);
                this.publicationListView1.setLayoutParams(params1_2);
                setupAdapter(this.publicationListView1, this.publications);
            } else if (getSelectedTemplate() == 3 && this.publications.size() == 2) {
                this.publicationListView.setVisibility(View.GONE);
                this.publicationListView3.setVisibility(View.GONE);

                this.publicationListView1.setVisibility(View.VISIBLE);
                this.publicationListView2.setVisibility(View.GONE);

                this.publicationListView1.setLayoutManager(layoutCalculator.createRecyclerLayoutManager(getActivity(), getSelectedTemplate(), this.publications.size()));
                this.publicationListView1.setHasFixedSize(true);

                ViewGroup.LayoutParams lp1 = this.publicationListView1.getLayoutParams();
                lp1.width = (ViewGroup.LayoutParams.MATCH_PARENT);
                this.publicationListView1.setLayoutParams(lp1);
                setupAdapter(this.publicationListView1, this.publications);
            } else if (getSelectedTemplate() == 3 && this.publications.size() == 3) {
                int totalColumns = getContext().getResources().getInteger(R.integer.publication_list_cols_template_3);
                // With more than two columns all three fit one full-width row in list 1; otherwise
                // they split two and one.
                if (totalColumns > 2) {
                    this.publicationListView.setVisibility(View.GONE);
                    this.publicationListView3.setVisibility(View.GONE);

                    this.publicationListView1.setVisibility(View.VISIBLE);
                    this.publicationListView2.setVisibility(View.GONE);

                    this.publicationListView1.setLayoutManager(layoutCalculator.createRecyclerLayoutManager(getActivity(), getSelectedTemplate(), this.publications.size()));
                    this.publicationListView1.setHasFixedSize(true);

                    ViewGroup.LayoutParams lp1 = this.publicationListView1.getLayoutParams();
                    lp1.width = (ViewGroup.LayoutParams.MATCH_PARENT);
                    this.publicationListView1.setLayoutParams(lp1);
                    setupAdapter(this.publicationListView1, this.publications);
                } else {
                    this.publicationListView.setVisibility(View.GONE);

                    this.publicationListView1.setVisibility(View.VISIBLE);
                    this.publicationListView3.setVisibility(View.GONE);

                    this.publicationListView2.setVisibility(View.VISIBLE);

                    // List 1 gets a layout manager for two items and list 2 one for a single item.
                    this.publicationListView1.setLayoutManager(layoutCalculator.createRecyclerLayoutManager(getActivity(), getSelectedTemplate(), 2));
                    this.publicationListView1.setHasFixedSize(true);

                    this.publicationListView2.setLayoutManager(layoutCalculator.createRecyclerLayoutManager(getActivity(), getSelectedTemplate(), 1));
                    this.publicationListView2.setHasFixedSize(true);

                    ViewGroup.LayoutParams lp1 = this.publicationListView1.getLayoutParams();
                    lp1.width = (ViewGroup.LayoutParams.MATCH_PARENT);
                    ((ViewGroup.MarginLayoutParams) lp1).topMargin = -150;
                    this.publicationListView1.setLayoutParams(lp1);

                    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics size1_2 = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(size1_2);
                    ViewGroup.LayoutParams params2 = this.publicationListView2.getLayoutParams();
                    // E.g. 1080 px gives list 2 a width of 540 px.
                    params2.width = size1_2.widthPixels / 2;
                    this.publicationListView2.setLayoutParams(params2);

                    // The first two publications go to list 1 and the third to list 2.
                    PublicationList publications1 = new PublicationList();
                    publications1.add(this.publications.get(0));
                    publications1.add(this.publications.get(1));
                    setupAdapter(this.publicationListView1, publications1);

                    PublicationList publications2 = new PublicationList();
                    publications2.add(this.publications.get(2));
                    setupAdapter(this.publicationListView2, publications2);
                }
            } else if (getSelectedTemplate() == 3) {
                int totalColumns = getContext().getResources().getInteger(R.integer.publication_list_cols_template_3);
                this.publicationListView.setVisibility(View.VISIBLE);
                this.publicationListView1.setVisibility(View.GONE);
                this.publicationListView2.setVisibility(View.GONE);

                // The count of items left over in the last incomplete row, e.g. 7 items in 3
                // columns leaves 1.
                int remainderItems = this.publications.size() % totalColumns;
                if (remainderItems != 0) {
                    this.publicationListView3.setVisibility(View.VISIBLE);

                    // E.g. 7 items in 3 columns sizes the main list for 6.
                    this.publicationListView.setLayoutManager(layoutCalculator.createRecyclerLayoutManager(getActivity(), getSelectedTemplate(), this.publications.size() - remainderItems));
                    this.publicationListView.setHasFixedSize(true);

                    PublicationList publications1 = new PublicationList();
                    PublicationList publications2 = new PublicationList();

                    // the trailing items that don't fill a whole row go to the third list
                    publications1.addAll(this.publications);
                    // E.g. 8 items in 3 columns leave 2: indexes 7 then 6 are removed from
                    // publications1 and added to publications2, so list 3 shows them in reverse
                    // order.
                    for (int i = 0; i < remainderItems; i++) {
                        publications1.getPublications().remove(this.publications.size() - 1 - i);
                        publications2.add(this.publications.get(this.publications.size() - 1 - i));
                    }

                    setupAdapter(this.publicationListView, publications1);

                    DisplayMetrics size = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(size);
                    int width = size.widthPixels;

                    this.publicationListView3.setLayoutManager(layoutCalculator.createRecyclerLayoutManager(getActivity(), getSelectedTemplate(), publications2.size()));
                    this.publicationListView3.setHasFixedSize(true);

                    ViewGroup.LayoutParams lp = this.publicationListView3.getLayoutParams();
                    // List 3 is as wide as its share of columns, e.g. 1080 * 1 / 3 = 360 px.
                    lp.width = width * remainderItems / totalColumns;
                    setupAdapter(this.publicationListView3, publications2);
                } else {
                    this.publicationListView3.setVisibility(View.GONE);
                    this.publicationListView.setLayoutManager(layoutCalculator.createRecyclerLayoutManager(getActivity(), getSelectedTemplate(), this.publications.size()));
                    this.publicationListView.setHasFixedSize(true);

                    setupAdapter(this.publicationListView, this.publications);
                }
            } else {
                this.publicationListView.setVisibility(View.VISIBLE);
                RecyclerView.LayoutManager layoutManager = layoutCalculator.createRecyclerLayoutManager(getActivity(), getSelectedTemplate(), this.publications.size());
                this.publicationListView.setLayoutManager(layoutManager);
                this.publicationListView.setHasFixedSize(true);

                setupAdapter(this.publicationListView, this.publications);
            }
        } else {
            // Category mode; setupAdapter sees categories and pager views and fills the pager,
            // leaving the main list's adapter unchanged.
            this.publicationListView.setVisibility(View.VISIBLE);
            this.publicationsCategoriesViewPager.setVisibility(View.VISIBLE);
            this.publicationsCategoriesTabLayout.setVisibility(View.VISIBLE);

            setupAdapter(this.publicationListView, this.publications);
        }
    }

}
