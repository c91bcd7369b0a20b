/*
 * Store screen contract, separate from BaseView: shows messages and opens checkout with
 * publications and a selected channel.
 */
package app.cydenex.template;

import app.catalog.PublicationCategoryList;
import app.catalog.PublicationList;

public interface StoreView {
  void showMessage(String message);
  void openCheckout(PublicationList publications, String selectedChannel, PublicationCategoryList channelsWithIssues);
}
