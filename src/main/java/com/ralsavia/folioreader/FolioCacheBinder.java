/*
 * Static setter that assigns a folio item's package-private analytics field.
 */
package com.ralsavia.folioreader;

import app.view.ReaderActions;

public abstract class FolioCacheBinder {
   public static void setAnalytics(FolioItem folioItem, ReaderActions analytics) {
      folioItem.analytics = analytics;
   }
}
