/*
 * Extends the base issue holder's binding with the archived row's checkbox and options icon, and
 * both of these lookups are required. On unbind, it clears its own two fields before the base
 * binding clears its fields. A second unbind throws.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.presentation.view.PPColoredCheckBox;
import com.tecnichenuove.elettro.R;

public class SPArchivedViewHolder_ViewBinding extends SPViewHolder_ViewBinding {

    private SPArchivedViewHolder target;

    @UiThread
    public SPArchivedViewHolder_ViewBinding(SPArchivedViewHolder target, View source) {
        // The base binding fills the shared fields first and keeps its own target, so its unbind
        // at the end works on its own state.
        super(target, source);

        this.target = target;

        target.selectionCheckBox = Utils.findRequiredViewAsType(source,
                R.id.issue_list_element_check,
                "field 'selectionCheckBox'",
                PPColoredCheckBox.class);
        target.optionsImageView = Utils.findRequiredViewAsType(source,
                R.id.issue_list_element_options,
                "field 'optionsImageView'",
                ImageView.class);
    }

    @Override
    public void unbind() {
        SPArchivedViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.selectionCheckBox = null;
        target.optionsImageView = null;

        super.unbind();
    }
}
