/*
 * Resolves theme colors from the AppConfiguration singleton, falling back to a color resource, and
 * applies them to views and progress bars.
 */
package com.ralsavia.reader.util;

import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.config.AppColorIds;
import app.host.AppConfiguration;

public class ThemeColorHelper {
    private final AppConfiguration themeSettings;

    public ThemeColorHelper() {
        this.themeSettings = AppConfiguration.getInstance();
    }

    public int getThemeColor(Resources resources, String key, int defaultColorId) {
        // The fallback resource is resolved even when the configuration holds a value for key, so
        // an invalid defaultColorId throws either way.
        int defaultColor = resources.getColor(defaultColorId);
        return themeSettings.getColorWithDefault(key, defaultColor);
    }

    public void styleProgressBar(Resources resources, int currentColor, ProgressBar downloadProgress) {
        ShapeDrawable progDrawable = new ShapeDrawable(new RectShape());
        progDrawable.getPaint().setColor(currentColor);
        // ClipDrawable with LEFT gravity reveals the colored rectangle from the left in proportion
        // to the level that ProgressBar sets from its progress.
        downloadProgress.setProgressDrawable(new ClipDrawable(progDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL));
        ShapeDrawable backDrawable = new ShapeDrawable(new RectShape());
        // The unfilled track takes the fixed progressBackground resource, not a theme key.
        backDrawable.getPaint().setColor(resources.getColor(AppColorIds.progressBackground));
        downloadProgress.setBackgroundDrawable(backDrawable);
    }

    public int applyBackgroundColor(Resources resources, String key, int defaultColorId, View view) {
        // Returns the applied color so callers can reuse it, for example as currentColor for
        // styleProgressBar.
        int currentColor = getThemeColor(resources, key, defaultColorId);
        view.setBackgroundColor(currentColor);
        return currentColor;
    }

    public void applyTextColor(Resources resources, String key, int defaultColorId, View view) {
        int currentColor = getThemeColor(resources, key, defaultColorId);
        // Views that are not TextViews are left unchanged, though the color is still resolved.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextColor(currentColor);
        }
    }
}
