package com.ralsavia.reader.view;

import app.view.ReaderActions;

/**
 * Bridge for package protected members of {@link PPAdView}.
 */
public abstract class PPAdViewBridge {

    /**
     * Lets code outside the package set the package-private adListener field.
     */
    public static void setAdListener(PPAdView adView, ReaderActions adListener) {
        adView.adListener = adListener;
    }

}
