/*
 * Binds the close ImageView of an SSOFragment from its inflated view and clears it again on
 * unbind. findRequiredViewAsType fails when the id is absent or the view is not an ImageView.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tecnichenuove.elettro.R;

public class SSOFragment_ViewBinding implements Unbinder {
    private SSOFragment target;

    @UiThread
    public SSOFragment_ViewBinding(SSOFragment target, View source) {
        this.target = target;
        target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'",  ImageView.class);
    }

    @Override
    public void unbind() {
        SSOFragment target = this.target;
        // The target is cleared on the first unbind, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.close = null;
        }
    }
}
