package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.text.AllCapsTransformationMethod;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;

import app.base.StyleableAttrIds;

import app.ralsavia.PPApplication;
import app.ralsavia.ReaderHost;

import com.ralsavia.reader.util.GreekAccentStripper;
import com.ralsavia.reader.util.ViewThemeUtils;

/**
 * A checkbox that draw the icon base on a setting tint color defined inside.
 * You can extend this object to create your own tinted CheckBox behaviour.
 * If the checked status is changed and you want to execute the setChecked method without triggering
 * the listener linked to the change you can use setCheckedSafe method.
 */

public class PPColoredCheckBox extends AppCompatCheckBox {

    /**
     * Supplies typefaces by style; null until init runs, which setTypeface checks for.
     */
    private ReaderHost fontManager;
    private int tintColor;
    private int baseDrawableId;
    private int uncheckedDrawableId;
    private int checkedDrawableId;
    /**
     * Kept here because the superclass listener is swapped out by setCheckedSafe and must be
     * restored afterwards.
     */
    private OnCheckedChangeListener checkedChangeListener = null;
    /**
     * Passed to the accent stripper so that text shown in capitals is processed accordingly.
     */
    private boolean allCaps;

    public PPColoredCheckBox(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void readAllCapsAttribute(final Context context, final AttributeSet attrs) {
        TypedArray ta = null;

        if (attrs != null) {
            ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textAllCaps});
        } else {
            ta = context.obtainStyledAttributes(new int[]{android.R.attr.textAllCaps});
        }

        // Defaults to false when textAllCaps is not set.
        allCaps = ta.getBoolean(0, false);
        ta.recycle();

        setAllCaps(allCaps);
    }


    private void init(final Context context, final AttributeSet attrs) {

        // Edit mode returns before the application instance is needed, leaving fontManager null.
        if (isInEditMode())
            return;

        // first of all retrieve the paperlitsp app instance
        fontManager = PPApplication.requireAppInstance();

        // [] if the button is set with "All CAPS" in xml, here we set the "allCaps" field
        readAllCapsAttribute(context, attrs);

        // [] set "subpixel anti aliasing" flag (necessary for not having pixelized fonts)
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        // force setTypeface in order to apply the typeface
        setTypeface(getTypeface(), Typeface.NORMAL);

        // styleable parameters
        TypedArray ta = null;
        int id;

        // Index 0 is the base drawable, 1 the tint color, 2 unchecked and 3 checked, as read
        // below.
        ta = getContext().obtainStyledAttributes(attrs, StyleableAttrIds.coloredCheckBoxAttrs);

        try {
            // [] retrieve the color if any...
            id = ta.getResourceId(1, -1);

            // Without a color the tint stays 0, which is transparent, so a missing color hides the
            // state layer.
            if (id != -1)
                tintColor = ViewThemeUtils.getResourceColor(getContext(), id);

            baseDrawableId = ta.getResourceId(0, -1);
            uncheckedDrawableId = ta.getResourceId(2, -1);
            checkedDrawableId = ta.getResourceId(3, -1);

        } catch (Exception e) {
            // A failure here leaves the drawable ids at 0, which later disables the custom
            // drawable.
            e.printStackTrace();
        } finally {
            ta.recycle();
        }

        updateButtonDrawable();
    }

    private void updateButtonDrawable() {
        applyButtonDrawable(isChecked());
    }

    private void applyButtonDrawable(final boolean checked) {
        // All three ids must be set; any missing one keeps the default checkbox button.
        if (baseDrawableId > 0 && uncheckedDrawableId > 0 && checkedDrawableId > 0) {
            final Drawable baseDrawable = ResourcesCompat.getDrawable(getResources(), baseDrawableId, null);
            final Drawable uncheckedDrawable = ResourcesCompat.getDrawable(getResources(), uncheckedDrawableId, null);
            final Drawable checkedDrawable = ResourcesCompat.getDrawable(getResources(), checkedDrawableId, null);
            final Drawable drawable = checked ? checkedDrawable : uncheckedDrawable;
            if (drawable != null) {
                // Only the state layer is tinted; the base layer keeps its own colors under it.
                drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                setButtonDrawable(new LayerDrawable(new Drawable[]{baseDrawable, drawable}));
            }
        }
    }

    @Override
    public boolean isAllCaps(){
        final TransformationMethod method = getTransformationMethod();
        return (method instanceof AllCapsTransformationMethod);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        applyButtonDrawable(checked);
    }

    // changes the checked state without notifying the listener
    public void setCheckedSafe(boolean checked) {
        // Goes through super so the stored listener field is not cleared and can be put back.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener listener) {
        checkedChangeListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(
                text != null ? new GreekAccentStripper().removeAccents(text.toString(), allCaps) : text,
                type);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (fontManager == null) {
            // setTypeface is called from the superclass constructor before init has run, so init
            // is forced here with no attributes.
            init(getContext(), null);
        }
        super.setTypeface(fontManager.getTypeface(style), style);
    }
}
