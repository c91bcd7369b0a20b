/*
 * Fragment that shows one issue cover in a cover-flow, with an optional preview label. newInstance
 * packs the layout id, cover URL, IssueModel and preview flag into the arguments bundle, and
 * onCreate reads them back. onCreateView then inflates that layout, binds views with ButterKnife,
 * loads the cover and sets up the label. Because the values live in the arguments, they come back
 * when the system recreates the fragment.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewLabelTextView;
import com.ralsavia.reader.model.IssueModel;
import com.tecnichenuove.elettro.R;

public class CoverFlowIssueFragment extends Fragment {

    @BindView(R.id.issue_list_element_cover_image)
    @Nullable CachedApiUrlImageView imageView;
    @BindView(R.id.issue_list_element_preview_label_button)
    @Nullable IssuePreviewLabelTextView previewLabelTextView;

    private Unbinder unbinder;

    /**
     * Read in onCreate, which runs before onCreateView uses it for inflation.
     */
    private int layoutResId;
    private String links;
    private boolean previewable = false;
    private IssueModel issue;

    /**
     * The boolean argument becomes the previewable flag.
     */
    public static CoverFlowIssueFragment newInstance(final int layoutId, final String links, IssueModel issue, boolean bool) {
        final CoverFlowIssueFragment fragment = new CoverFlowIssueFragment();
        final Bundle args = new Bundle();
        args.putInt("EXTRA_LAYOUT", layoutId);
        args.putString("EXTRA_LINKS", links);
        args.putParcelable("EXTRA_ISSUEMODEL", issue);
        args.putBoolean("EXTRA_ISPREVIEWABLE", bool);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadCover() {
        if (imageView != null) {
            // links is parsed as a single URI. Its value comes from the EXTRA_LINKS argument.
            imageView.setImageURI(Uri.parse(links));
        }
    }

    private void bindPreview() {
        if (previewLabelTextView != null) {
            // The activity is passed to the label before the previewable check, even when the
            // label is then hidden.
            previewLabelTextView.setActivity(getActivity());
            if (previewable) {
                previewLabelTextView.setIssue(issue);
            } else {
                // For issues that are not previewable, GONE hides the label so it takes no space.
                previewLabelTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();

        // Without arguments, the fields keep their defaults: layout id 0, null links and issue,
        // and previewable false.
        if (args != null) {
            layoutResId = args.getInt("EXTRA_LAYOUT");
            links = args.getString("EXTRA_LINKS");
            issue = args.getParcelable("EXTRA_ISSUEMODEL");
            previewable = args.getBoolean("EXTRA_ISPREVIEWABLE");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(layoutResId, container, false);
        // Binding must come before loadCover and bindPreview, because both read the bound view
        // fields.
        unbinder = ButterKnife.bind(this, root);
        loadCover();
        bindPreview();
        return root;
    }

    @Override
    public void onDestroy() {
        // Unbinding happens in onDestroy rather than in onDestroyView. If onCreateView never ran,
        // unbinder is null and there is nothing to unbind.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
