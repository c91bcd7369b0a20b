package com.ralsavia.hpubreader.hpub.view.activity;

import com.ralsavia.reader.util.WebAssetResolver;

/**
 * Class used to perform an injection on an activity
 *
 */
public abstract class HpubModalActivityInjector {

    /**
     * Sets the resource resolver of the activity
     *
     * @param target Activity to Inject
     */
    public static void setResourceResolver(HpubModalActivity target, WebAssetResolver assetResolver) {
        // Fills the package-private field that the activity reads in onCreate; call this before
        // the activity is created.
        target.resourceResolver = assetResolver;
    }
}
