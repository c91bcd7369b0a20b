/*
 * Logo view shown according to the configuration's paywall-header logo flag, handing a fixed
 * constant id to the LogoImageView base class.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

public class PaywallHeaderImageView extends LogoImageView {
    public PaywallHeaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean shouldShowLogo() {
        return this.configuration.isPaywallHeaderLogoEnabled();
    }

    @Override
    protected int getDrawableId() {
        return 2131231134;
    }
}
