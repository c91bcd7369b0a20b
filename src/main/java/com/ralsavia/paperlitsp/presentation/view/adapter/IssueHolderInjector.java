/*
 * Writes a configuration and a category adapter straight into an IssueViewHolder's package-visible
 * fields. The holder's bindActivity reads the configuration, so it must be set before binding.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import category.CategoryAdapter;
import app.config2.AppConfiguration;

public abstract class IssueHolderInjector {

    public static void injectConfiguration(IssueViewHolder holder, AppConfiguration configuration) {
        holder.configuration = configuration;
    }

    public static void injectCategoryAdapter(IssueViewHolder holder, CategoryAdapter categoryAdapter) {
        holder.categoryAdapter = categoryAdapter;
    }
}
