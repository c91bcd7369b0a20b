/*
 * Binds the container fragment's views after its layout is inflated and releases them again. The
 * constructor looks up each field's view by id, casting and checking its type where Utils is used.
 * It attaches a debounced click listener that calls openPublicationSelectionView. unbind sets
 * every bound field to null and detaches that listener.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.component.SwipeLockViewPager;
import com.ralsavia.reader.view.PPButton;
import com.tecnichenuove.elettro.R;

public class NewstandTabbedContainerFragment_ViewBinding implements Unbinder {
    private NewstandTabbedContainerFragment target;

    /**
     * Kept only so unbind can detach the click listener.
     */
    private View publicationSelectionButtonView;

    @UiThread
    public NewstandTabbedContainerFragment_ViewBinding(final NewstandTabbedContainerFragment target, View source) {
        this.target = target;

        // Optional lookups yield null when the layout lacks the view; the pager's required lookup
        // throws instead.
        target.slidingTabLayout = Utils.findOptionalViewAsType(source, R.id.fragment_tabbed_container_tab_layout, "field 'slidingTabLayout'", SlidingTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.fragment_tabbed_container_pager, "field 'viewPager'", SwipeLockViewPager.class);
        View view;
        // The click listener is set only when the button is present, matching the fragment's
        // optional binding.
        view = source.findViewById(R.id.fragment_tabbed_container_publication_selection_button);
        target.publicationSelectionButton = Utils.castView(view, R.id.fragment_tabbed_container_publication_selection_button, "field 'publicationSelectionButton'", PPButton.class);
        if (view != null) {
            publicationSelectionButtonView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clickedView) {
                    target.openPublicationSelectionView();
                }
            });
        }
        target.publicationSelectionButtonContainer = Utils.findOptionalViewAsType(source, R.id.fragment_tabbed_container_publication_selection_button_container, "field 'publicationSelectionButtonContainer'", FrameLayout.class);
        // Plain findViewById, with no type cast or check, for the two views typed only as View.
        target.slidingTabBottomDivider = source.findViewById(R.id.fragment_tabbed_container_tab_bottom_divider);
        target.labelContainer = source.findViewById(R.id.fragment_tabbed_container_label_container);
        target.nativeHomeActivityTabbed = Utils.findOptionalViewAsType(source, R.id.native_home_activity_tabbed, "field 'nativeHomeActivityTabbed'", FrameLayout.class);
        target.publicationsFragment = Utils.findOptionalViewAsType(source, R.id.fragment_publications, "field 'publicationsFragment'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        NewstandTabbedContainerFragment target = this.target;
        // A second unbind throws, because the target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.slidingTabLayout = null;
        target.viewPager = null;
        target.publicationSelectionButton = null;
        target.publicationSelectionButtonContainer = null;
        target.slidingTabBottomDivider = null;
        target.labelContainer = null;
        target.nativeHomeActivityTabbed = null;
        target.publicationsFragment = null;

        // Detaches the listener so the button no longer calls into a fragment whose views are
        // gone.
        if (publicationSelectionButtonView != null) {
            publicationSelectionButtonView.setOnClickListener(null);
            publicationSelectionButtonView = null;
        }
    }
}
