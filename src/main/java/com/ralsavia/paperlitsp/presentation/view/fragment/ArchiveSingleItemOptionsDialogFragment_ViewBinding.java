/*
 * Wires the options dialog's views into the fragment's fields and clears them again. The
 * constructor looks up each view by id in the inflated source and assigns it; unbind later nulls
 * the same fields so the fragment stops holding the views, and it may run only once per binding.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

public final class ArchiveSingleItemOptionsDialogFragment_ViewBinding implements Unbinder {
    private ArchiveSingleItemOptionsDialogFragment target;

    @UiThread
    public ArchiveSingleItemOptionsDialogFragment_ViewBinding(ArchiveSingleItemOptionsDialogFragment target, View source) {
        this.target = target;
        // Only the back button is optional: if the layout lacks it the field is left null, while
        // each of the other lookups throws when its view is missing or of another type.
        target.backButton = Utils.findOptionalViewAsType(source, R.id.archive_options_back, "field 'backButton'", ImageView.class);
        target.cover = Utils.findRequiredViewAsType(source, R.id.archive_options_cover, "field 'cover'", CachedApiUrlImageView.class);
        target.issueName = Utils.findRequiredViewAsType(source, R.id.archive_options_issue_name, "field 'issueName'", PPTextView.class);
        target.publicationName = Utils.findRequiredViewAsType(source, R.id.archive_options_publication_name, "field 'publicationName'", PPTextView.class);
        target.trashIcon = Utils.findRequiredViewAsType(source, R.id.archive_item_options_trash_icon, "field 'trashIcon'", ImageView.class);
        target.deleteText = Utils.findRequiredViewAsType(source, R.id.archive_item_options_trash_text, "field 'deleteText'", PPTextView.class);
    }

    @Override
    public void unbind() {
        ArchiveSingleItemOptionsDialogFragment target = this.target;
        // Clearing target first makes a second unbind fail fast with this exception instead of
        // nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backButton = null;
        target.cover = null;
        target.issueName = null;
        target.publicationName = null;
        target.trashIcon = null;
        target.deleteText = null;
    }
}
