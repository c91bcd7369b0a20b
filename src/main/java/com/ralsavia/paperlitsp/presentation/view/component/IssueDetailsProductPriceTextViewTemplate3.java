/*
 * Sets the price view's status text by the issue's purchase state. Issues for sale show an
 * uppercase buy label, while FORSSOLOGIN, CONSUMABLE and unlisted states clear and hide the view.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import app.issue.PurchaseType;
import logging.Logger;

import com.ralsavia.reader.model.IssueModel;
import com.tecnichenuove.elettro.R;

public class IssueDetailsProductPriceTextViewTemplate3 extends ProductPriceTextView {

    public IssueDetailsProductPriceTextViewTemplate3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateStatusText(ProductPriceListener productPriceListener, int buySubscribeTextId) {
        IssueModel issueModel = getIssueModel();
        if (null == issueModel) {
            return;
        }
        PurchaseType issueStatus = issueModel.getDownloadState();
        switch (issueStatus) {
            case FORSSOLOGIN:
            case CONSUMABLE:
                setText("");
                setVisibility(INVISIBLE);
                break;
            case FORSALE:
                setText(getContext().getString(R.string.sp_buy).toUpperCase());
                if (isPurchasable(issueModel.getTableOfContentsUrl())) {
                    startPurchaseFlow(this);
                }
                setVisibility(VISIBLE);
                break;
            case DOWNLOADABLE:
            case ARCHIVED:
                if (issueModel.isPreview()) {
                    setText("");
                }
                break;
            default:
                setText("");
                setVisibility(INVISIBLE);
                break;
        }
        // Logs the state, the preview flag and the resulting text for every state the switch
        // handles.
        Logger.debug("Updating text for issueStatus: " + issueStatus + ". Issue is free: " + issueModel.isPreview() + ". Text: " + getText());
    }
}
