/*
 * Sets the preferences on an SPViewHolder by writing its preferences field directly.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import app.config2.AppConfiguration;

public abstract class BaseHolderInjector {

    public static void injectPreferences(SPViewHolder holder, AppConfiguration preferences) {
        holder.preferences = preferences;
    }
}
