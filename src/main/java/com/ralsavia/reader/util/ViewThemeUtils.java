/*
 * Static helpers that resolve colors and drawables against a context's theme and set view
 * backgrounds.
 */
package com.ralsavia.reader.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

@SuppressWarnings("deprecation")
public abstract class ViewThemeUtils {

	@SuppressLint("NewApi")
    public static int getResourceColor(Context context, int resourceId) {
		// -1 marks no resource and yields white without any lookup.
		if(resourceId == -1){
			return Color.WHITE;
		} else {
			Resources resources = context.getResources();
			// From API 23 the theme-aware getColor is used; earlier versions use the one-argument
			// form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				return resources.getColor(resourceId, context.getTheme());
			}
			else {
				return resources.getColor(resourceId);
			}
		}
	}
	
	@SuppressLint("NewApi")
    public static Drawable getResourceDrawable(Context context, int resourceId){
		// Calls the theme-aware getDrawable overload without a version check, so it needs API 21
		// or later.
		return context.getResources().getDrawable(resourceId, context.getTheme());
	}
	
    @SuppressLint("NewApi")
    public static void setBackgroundResource(View view, int resourceId) {
        ViewThemeUtils.setBackgroundDrawable(view, getResourceDrawable(view.getContext(), resourceId));
    }
    
    @SuppressLint("NewApi")
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        // setBackground requires API 16 or later.
        view.setBackground(drawable);
    }

}
