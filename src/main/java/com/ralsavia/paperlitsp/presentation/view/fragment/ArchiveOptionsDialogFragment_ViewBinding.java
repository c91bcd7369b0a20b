/*
 * Binds views from an inflated archive-options layout into fields of an
 * ArchiveOptionsDialogFragment, and clears them again in unbind. The background, back button and
 * header logo are looked up as optional and may stay null when the layout lacks them. The trash
 * icon and delete text are required, and ButterKnife throws if they are missing.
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

public final class ArchiveOptionsDialogFragment_ViewBinding implements Unbinder {
    private ArchiveOptionsDialogFragment target;

    @UiThread
    public ArchiveOptionsDialogFragment_ViewBinding(ArchiveOptionsDialogFragment target, View source) {
        this.target = target;

        target.background = source.findViewById(R.id.background);
        target.backButton = Utils.findOptionalViewAsType(source, R.id.archive_options_back, "field 'backButton'", ImageView.class);
        target.headerLogo = Utils.findOptionalViewAsType(source, R.id.archive_options_header_logo, "field 'headerLogo'", CachedApiUrlImageView.class);
        target.trashIcon = Utils.findRequiredViewAsType(source, R.id.archive_options_trash_icon, "field 'trashIcon'", ImageView.class);
        target.deleteText = Utils.findRequiredViewAsType(source, R.id.archive_options_trash_text, "field 'deleteText'", PPTextView.class);
    }

    @Override
    public void unbind() {
        ArchiveOptionsDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.background = null;
        target.backButton = null;
        target.headerLogo = null;
        target.trashIcon = null;
        target.deleteText = null;
    }
}
