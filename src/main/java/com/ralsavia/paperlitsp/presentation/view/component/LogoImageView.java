/*
 * Shows a logo drawable chosen by a subclass, or collapses to GONE when the subclass reports no
 * logo. The constructor runs loadLogo, which routes dependencies, then asks shouldShowLogo and
 * getDrawableId. These hooks run inside the superclass constructor, before subclass field
 * initializers, so they may rely only on what routing has set.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.config2.AppConfiguration;
import app.home2.NavigationHub;

public abstract class LogoImageView extends AppCompatImageView {
    public AppConfiguration configuration;

    public LogoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadLogo();
    }

    protected abstract boolean shouldShowLogo();

    protected abstract int getDrawableId();

    private boolean isLogoEnabled() {
        if (!isInEditMode()) {
            // In the layout editor the subclass is never asked, so previews always show the logo.
            return shouldShowLogo();
        }
        return true;
    }

    private Drawable getLogoAsset() {
        Drawable logo = null;
        if (isLogoEnabled()) {
            int drawableResId = getDrawableId();
            // Passing a null theme loads the drawable without theme attributes applied.
            logo = getResources().getDrawable(drawableResId, null);
        }
        return logo;
    }

    void loadLogo() {
        NavigationHub.routeIssueCard(this);
        setAdjustViewBounds(true);
        final Drawable logo = getLogoAsset();
        setImageDrawable(logo);

        // GONE also removes the view from layout when no drawable was loaded.
        if (logo != null) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
