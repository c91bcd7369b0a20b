/*
 * Button whose caption comes from a purchase state's label resource id, so each PurchaseType value
 * maps directly to the text shown.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import app.issue.PurchaseType;
import com.ralsavia.reader.view.PPButton;

public class ProductActionButton extends PPButton {
    public ProductActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextLabel(PurchaseType issueStatus) {
        this.setText(issueStatus.getLabelResId());
    }
}
