package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralsavia.reader.util.PPUtilities;

/**
 * IssueDetailsProductPriceTextView
 *
 * Extension for {@link ProductPriceTextView} whose width follows the length of its text.
 */
public class IssueDetailsProductPriceTextView extends ProductPriceTextView implements TextWatcher {

    public IssueDetailsProductPriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        adjustWidth(s);
    }

    @Override
    public void afterTextChanged(Editable s) {}

    /**
     * Adjust the width of the view according to the amount of characters it will contain,
     * about 20dp per character. The width will never be smaller than the view's minimum width.
     */
    private void adjustWidth(CharSequence text) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the view has layout params, for example before it is attached, text changes do
        // not resize it.
        if (params != null) {
            int widthPx = PPUtilities.dpToPx(getContext(), 20) * text.length();
            params.width = widthPx < getMinimumWidth() ? getMinimumWidth() : widthPx;
            setLayoutParams(params);
        }
    }
}
