/*
 * Logo view shown according to the configuration's powered-by logo flag, handing a fixed constant
 * id to the LogoImageView base class.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

public class PoweredByImageView extends LogoImageView {
    public PoweredByImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean shouldShowLogo() {
        return this.configuration.isPoweredByLogoEnabled();
    }

    @Override
    protected int getDrawableId() {
        return 2131231147;
    }
}
