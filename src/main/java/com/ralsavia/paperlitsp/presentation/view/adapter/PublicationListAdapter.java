package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.config2.LiveConfigurationListener;
import app.liveconfig.ViewTargetListener;
import app.cydenex.template.CydenexViewFactory;
import app.telemetry.StringUtils;

import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import app.catalog.PublicationList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter that allows to create, bind and manipulate view holders for a recycler view.
 */
@SuppressWarnings("WeakerAccess")
public class PublicationListAdapter extends RecyclerView.Adapter {

    //======================================================================================
    // ATTRIBUTES
    //======================================================================================

    private Context context;
    private CydenexViewFactory layoutProvider;
    private final LayoutInflater inflater;
    private PublicationList publications;
    private LiveConfigurationListener themeHelper;
    private OnPublicationSelectedListener listener;
    /**
     * Every holder this adapter creates is kept here, even once it is recycled, so clearHolders()
     * and selectPublication() can reach all of them. The list is only emptied by clearHolders().
     */
    private List holders = new ArrayList();
    private String selectedPublicationId;
    private int layoutType;

    //======================================================================================
    // CONSTRUCTORS
    //======================================================================================

    public PublicationListAdapter(Context context,
                                  LiveConfigurationListener themeHelper,
                                  CydenexViewFactory provider,
                                  int layout) {
        this.context = context;
        layoutProvider = provider;
        layoutType = layout;
        this.themeHelper = themeHelper;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //======================================================================================
    // METHODS
    //======================================================================================

    /**
     * Detaches and clears all the holders created.
     */
    public void clearHolders() {
        // Each holder unregisters its views from themeHelper before the list is emptied, so no
        // holder's views stay tracked after this call.
        Iterator holders = this.holders.iterator();
        while (holders.hasNext()) {
            PublicationViewHolder holder = (PublicationViewHolder) holders.next();

            holder.detachViews();
        }

        this.holders.clear();
    }

    /**
     * Binds the specified publication and position to the sent view holder.
     *
     * @param holder      The holder where the publication view info must be bound
     * @param position    the position.
     */
    public void bindPublication(PublicationViewHolder holder, int position) {
        // The position must be below getItemCount(). The holder stores it, and refreshSelection()
        // later looks the model up again by that index.
        holder.bind(position, (PublicationModel) publications.get(position));
    }

    /**
     * Creates the view used by the view holder to inflate a new publication box.
     */
    @NonNull
    @Override
    public PublicationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // The layout resource comes from layoutProvider for this adapter's layoutType. The
        // view-type argument i is ignored, so every row uses the same layout.
        View view = inflater.inflate(layoutProvider.getItemWeight(layoutType), parent, false);
        PublicationViewHolder holder = new PublicationViewHolder(view);

        holders.add(holder);

        return holder;
    }

    public void setListener(OnPublicationSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Passing null is allowed. getItemCount() then reports 0 and refreshSelection() does nothing.
     */
    public void setPublications(PublicationList items) {
        publications = items;
        notifyDataSetChanged();
    }

    /**
     * Only the stored id changes here; no view is redrawn. Bound rows show the new selection after
     * a rebind or after selectPublication() refreshes them.
     */
    public void setSelectedPublicationId(String identifier) {
        selectedPublicationId = identifier;
    }

    @Override
    public int getItemCount() {
        return publications != null ? publications.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindPublication((PublicationViewHolder) holder, position);
    }

    //======================================================================================
    // INTERFACES
    //======================================================================================

    public interface OnPublicationSelectedListener {

        /**
         * Listen to the successful click on a publication.
         *
         * @param model the chosen publication`s model.
         */
        void onPublicationSelected(PublicationModel model);
    }

    //======================================================================================
    // INNER CLASSES
    //======================================================================================

    /**
     * Binds every publication object which goes through the adapter according to our needs.
     */
    public class PublicationViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        @BindView(R.id.publication_view) View publicationView;
        @Nullable
        @BindView(R.id.publication_cover_image) CachedUrlImageView coverImageView;
        @BindView(R.id.publication_name_text) PPTextView publicationTextView;
        @Nullable
        @BindView(R.id.publication_label) PPTextView publicationLabelTextView;
        @Nullable
        @BindView(R.id.row_publication_name_selected) RelativeLayout publicationTextSelected;
        @Nullable
        @BindView(R.id.row_publication_name_selected_border) View publicationSelectedBorder;
        @Nullable
        @BindView(R.id.row_publication_name_selected_icon) ImageView rowPublicationSelectedIcon;
        Drawable selectedIcon;

        private int position;

        /**
         * Simple class constructor.
         *
         * @param itemView the specified base view for publications.
         */
        public PublicationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Tints the selection icon with the accent color
            tintSelectedIcon();

            // The optional views are null when the inflated layout lacks them, so they are
            // registered for theme updates only if present.
            if (publicationSelectedBorder != null) {
                themeHelper.bindViewColor(publicationSelectedBorder);
            }

            if (publicationTextView != null) {
                themeHelper.bindViewColor(publicationTextView);
                themeHelper.bindTextColor(R.string.key_secondary_tint_color_1, publicationTextView);
            }
        }

        private void bindCover(PublicationModel model) {
            // The tag check uses reference equality, not equals(). It skips the reload only when
            // getCoverUrl() returns the same String instance that was stored. An empty URL clears
            // the cover the view already shows.
            if (coverImageView == null || coverImageView.getTag() == model.getCoverUrl()) {
                return;
            }
            if (model.getCoverUrl().isEmpty()) {
                coverImageView.setTag(null);
                coverImageView.setImageURI((Uri) null);
                return;
            }
            // Tags the view with the URL so the same cover isn't loaded again
            coverImageView.setTag(model.getCoverUrl());

            coverImageView.setImageURI(Uri.parse(model.getCoverUrl()));
        }

        private void updateSelectedVisibility(String id) {
            if (publicationTextSelected != null) {
                // The layout containing the selection icon and the title`s text
                // is shown only for the selected publication
                int visibility =
                        StringUtils.equalsSafe(id, selectedPublicationId) ? View.VISIBLE : View.GONE;
                publicationTextSelected.setVisibility(visibility);
            }
        }

        private void bindTitle(String title, String label) {
            publicationTextView.setText(title);
            themeHelper.bindTextBackgroundColor(publicationTextView);

            // A null or empty label clears the label view's previous text, including text
            // from an earlier binding of this recycled holder.
            if (publicationLabelTextView != null) {
                publicationLabelTextView.setText(label != null ? label : "");
            }
        }

        private void onItemClicked(PublicationModel model, View view) {
            selectPublication(model);
        }

        /**
         * Marks the given publication as selected and passes it to the listener.
         *
         * @param publicationModel the publication model object.
         */
        private void selectPublication(PublicationModel publicationModel) {
            // The id is stored before the listener runs, so the listener already sees the new
            // selection if it reads adapter state.
            selectedPublicationId = publicationModel.getPublicationId();

            if (listener != null) {
                listener.onPublicationSelected(publicationModel);
            }
            // Refreshes the selection state of every holder
            Iterator holders = PublicationListAdapter.this.holders.iterator();
            while (holders.hasNext()) {
                PublicationViewHolder holder = (PublicationViewHolder) holders.next();

                holder.refreshSelection();
            }
        }

        private void tintSelectedIcon() {
            if (rowPublicationSelectedIcon != null) {
                selectedIcon =  rowPublicationSelectedIcon.getDrawable();
                // The accent color from resources applies at once. The themeHelper binding below
                // overrides it whenever the live configuration value changes.
                selectedIcon.setColorFilter(context.getResources().getColor(R.color.accent_background_color_1),
                        PorterDuff.Mode.SRC_IN);
                themeHelper.register(R.string.key_accent_background_color_1,
                        new ViewTargetListener(rowPublicationSelectedIcon) {
                    @Override
                    public void bind(Object data) {
                        @ColorInt
                        int result = PPUtilities.getColorOrDefault(data.toString(), Color.BLACK);
                        selectedIcon.setColorFilter(result, PorterDuff.Mode.SRC_IN);
                    }
                });
            }
        }

        /**
         * Binds all the fields of this object to the specified publication.
         *
         * @param i the index in the adapter of the sent publicationModel.
         * @param publicationModel the specific publication`s model.
         */
        public void bind(int i, final PublicationModel publicationModel) {
            position = i;
            bindTitle(publicationModel.getPublicationName(), publicationModel.getLabel());
            bindCover(publicationModel);
            updateSelectedVisibility(publicationModel.getPublicationId());
            refreshSelection();
            // The lambda captures this model, so a click reports the publication bound most
            // recently, not a fresh lookup by position.
            itemView.setOnClickListener(view -> onItemClicked(publicationModel, view));
        }

        public void detachViews() {
            // Some of these fields are optional and may be null; they are handed to remove() as
            // they are.
            themeHelper.remove(rowPublicationSelectedIcon);
            themeHelper.remove(publicationSelectedBorder);
            themeHelper.remove(publicationTextView);
            themeHelper.remove(publicationView);
        }

        public void refreshSelection() {

            if (publications != null && position < publications.size()) {
                // The index is the position stored at the last bind. A holder whose index lies
                // beyond the current list is skipped.
                PublicationModel publicationModel = (PublicationModel) publications.get(position);
                final String publicationId = publicationModel.getPublicationId();
                boolean selected = isPublicationSelected(publicationId);

                updateSelectedVisibility(publicationId);
                if (publicationView != null) {
                    layoutProvider.bindItemDecoration(context, layoutType, selected, publicationView,
                            themeHelper);
                }
            }
        }
    }

    private boolean isPublicationSelected(final String publicationId) {
        // Two null ids never count as selected, even though equalsSafe is already handed both
        // values.
        return publicationId != null && selectedPublicationId != null
                && StringUtils.equalsSafe(publicationId, selectedPublicationId);
    }
}
