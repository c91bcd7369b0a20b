/*
 * Shows publication categories as rows with a name and, when the layout has one, a cover image.
 * setCategories supplies the list and refreshes the whole view. Each bind pushes one
 * PublicationCategory into its holder, which sets the text, loads the cover when needed and
 * installs a click handler. Clicks reach a CategoryListener only when one has been set.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitcore.domain.PublicationCategory;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import app.config2.LiveConfigurationListener;
import app.cydenex.template.CydenexViewFactory;

import java.util.ArrayList;
import java.util.List;

public class CategoriesListAdapter extends RecyclerView.Adapter {

    private Context context;
    private final LayoutInflater inflater;
    private CydenexViewFactory layoutProvider;
    /**
     * Raw list. It is null until setCategories runs, and getItemCount treats that as zero rows.
     */
    private List categories;
    /**
     * Every holder created is appended here and kept for the adapter's lifetime.
     */
    private List<CategoriesViewHolder> holders = new ArrayList<>();
    private CategoryListener listener;

    public interface CategoryListener {
        void onCategoryClick(PublicationCategory category);
    }

    public CategoriesListAdapter(Context context, LiveConfigurationListener frl, CydenexViewFactory provider) {
        this.context = context;
        this.layoutProvider = provider;
        // The inflater is fetched once from the context's LAYOUT_INFLATER_SERVICE and reused for
        // every row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindCategoryViewHolder((CategoriesViewHolder) holder, position);
    }

    public void bindCategoryViewHolder(final CategoriesViewHolder holder, final int position) {
        // Elements are cast to PublicationCategory, so the list must contain only that type.
        final PublicationCategory cat = (PublicationCategory) categories.get(position);
        holder.bind(cat);
    }

    @Override
    public CategoriesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout resource id passed to inflate is whatever layoutProvider.getHeaderCount()
        // returns. attachToRoot is false, so the RecyclerView adds the row itself.
        CategoriesViewHolder vhcategory = new CategoriesViewHolder(inflater.inflate(layoutProvider.getHeaderCount(), parent, false));
        holders.add(vhcategory);
        return vhcategory;
    }

    public class CategoriesViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.publication_name_text)
        PPTextView publicationTextView;
        /**
         * These fields are left null instead of failing when the inflated layout lacks the cover
         * image or the publication view.
         */
        @Nullable
        @BindView(R.id.publication_cover_image)
        CachedUrlImageView coverImageView;
        @Nullable
        @BindView(R.id.publication_view)
        View publicationView;

        public CategoriesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        private void bindCover(final PublicationCategory category) {
            if (coverImageView != null) {
                // The tag remembers the URL last loaded into this view. A load starts only for a
                // non-null URL that is not the same String object as the tag, so rebinding the
                // same category skips reloading. A null URL leaves whatever image was already
                // shown.
                if (category.getCoverUrl() != null && coverImageView.getTag() != category.getCoverUrl()) {
                    coverImageView.setTag(category.getCoverUrl());
                    coverImageView.setImageURI(Uri.parse(category.getCoverUrl()));
                }
            }
        }

        private void bindName(String text) {
            publicationTextView.setText(text);
        }

        private void onItemClick(PublicationCategory issue, View view) {
            notifyListener(issue);
        }

        /**
         * Without a listener, the click is dropped.
         */
        private void notifyListener(PublicationCategory category) {
            if (listener != null) {
                listener.onCategoryClick(category);
            }
        }

        public void bind(final PublicationCategory cat) {
            bindName(cat.getName());
            bindCover(cat);
            // The click handler is replaced on every bind, so a recycled holder reports its
            // current category. The View argument is not used past onItemClick.
            itemView.setOnClickListener((v) -> onItemClick(cat, v));
        }
    }

    public void setCategories(List categories) {
        this.categories = categories;
        // notifyDataSetChanged makes RecyclerView rebind all visible rows from the new list.
        notifyDataSetChanged();
    }

    public void setListener(CategoryListener listener) {
        this.listener = listener;
    }
}
