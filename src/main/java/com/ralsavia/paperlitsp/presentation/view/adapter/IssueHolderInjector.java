package com.ralsavia.paperlitsp.presentation.view.adapter;

import category.CategoryAdapter;
import app.config2.AppConfiguration;

/**
 * Sets package-visible fields of IssueViewHolder. Holders rely on these values being set before
 * binding.
 */
public abstract class IssueHolderInjector {

    public static void injectUserSession(IssueViewHolder holder, AppConfiguration session) {
        holder.userSession = session;
    }

    public static void injectPriceSettings(IssueViewHolder holder, CategoryAdapter settings) {
        holder.priceSettings = settings;
    }
}
