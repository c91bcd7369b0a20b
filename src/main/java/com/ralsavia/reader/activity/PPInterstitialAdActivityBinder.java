/*
 * Sets the BitmapLoader that a PPInterstitialAdActivity keeps in its iconLoader field.
 */
package com.ralsavia.reader.activity;

import app.images.BitmapLoader;

public abstract class PPInterstitialAdActivityBinder {
    public static void setIconLoader(PPInterstitialAdActivity ad, BitmapLoader loader) {
        ad.iconLoader = loader;
    }
}
