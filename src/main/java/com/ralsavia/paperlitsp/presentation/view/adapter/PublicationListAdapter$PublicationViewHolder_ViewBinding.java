/*
 * Wires the views of a publication row layout into the fields of a PublicationViewHolder, and
 * clears those fields again on unbind. The constructor looks up every field once, from the row's
 * root view. unbind can run only once for each binding.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public class PublicationListAdapter$PublicationViewHolder_ViewBinding implements
        Unbinder {
    /**
     * The holder whose fields were filled in. It stays set until unbind, and null afterwards marks
     * the binding as cleared.
     */
    private PublicationListAdapter.PublicationViewHolder target;

    @UiThread
    public PublicationListAdapter$PublicationViewHolder_ViewBinding(PublicationListAdapter.PublicationViewHolder target,
                                                                    View source) {
        this.target = target;

        // This is the only required lookup: if the layout has no such view, ButterKnife throws and
        // names the field in the message. The optional lookups below leave the field null instead.
        target.publicationTextView = Utils.findRequiredViewAsType(source,
                R.id.publication_name_text,
                "field 'publicationTextView'",
                PPTextView.class);
        target.coverImageView = Utils.findOptionalViewAsType(source,
                R.id.publication_cover_image,
                "field 'coverImageView'",
                CachedUrlImageView.class);
        // This is a plain lookup with no type check, which works because the field is a View. It
        // yields null when the layout lacks the id.
        target.publicationView = source.findViewById(R.id.publication_view);
        target.publicationTextSelected = Utils.findOptionalViewAsType(source,
                R.id.row_publication_name_selected,
                "field 'publicationTextSelected'",
                RelativeLayout.class);
        target.publicationSelectedBorder = source.findViewById(R.id.row_publication_name_selected_border);
        target.rowPublicationSelectedIcon = Utils.findOptionalViewAsType(source,
                R.id.row_publication_name_selected_icon,
                "field 'rowPublicationSelectedIcon'",
                ImageView.class);
        target.publicationLabelTextView = Utils.findOptionalViewAsType(source,
                R.id.publication_label,
                "field 'publicationLabelTextView'",
                PPTextView.class);
    }

    @Override
    public void unbind() {
        PublicationListAdapter.PublicationViewHolder target = this.target;

        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The reference is dropped before the fields are cleared, so a second call to unbind hits
        // the null check above and throws.
        this.target = null;

        // Nulling every bound field releases the holder's references to the row's views.
        target.publicationTextView = null;
        target.coverImageView = null;
        target.publicationView = null;
        target.publicationTextSelected = null;
        target.publicationSelectedBorder = null;
        target.rowPublicationSelectedIcon = null;
        target.publicationLabelTextView = null;
    }
}
