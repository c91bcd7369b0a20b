/*
 * Binds the close, confirm and cancel buttons and the publications list from an inflated layout
 * into fields of an ArchivePublicationsDialogFragment. Every lookup is required, so a missing view
 * makes ButterKnife throw when the binding is created. unbind sets the fields back to null and
 * works only once.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.ColoredImageView;
import com.tecnichenuove.elettro.R;

public final class ArchivePublicationsDialogFragment_ViewBinding implements Unbinder {
    private ArchivePublicationsDialogFragment target;

    @UiThread
    public ArchivePublicationsDialogFragment_ViewBinding(ArchivePublicationsDialogFragment target, View source) {
        this.target = target;

        target.closeButton = Utils.findRequiredViewAsType(source, R.id.closeButton, "field 'closeButton'", ColoredImageView.class);
        target.ctaButton = Utils.findRequiredViewAsType(source, R.id.ctaButton, "field 'ctaButton'", Button.class);
        target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", Button.class);
        target.publicationsRecyclerView = Utils.findRequiredViewAsType(source, R.id.publicationsRecyclerView, "field 'publicationsRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ArchivePublicationsDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.closeButton = null;
        target.ctaButton = null;
        target.cancelButton = null;
        target.publicationsRecyclerView = null;
    }
}
