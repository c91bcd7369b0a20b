/*
 * Abstract contract for a tab page: a subclass supplies its title, tab resource id, category,
 * refresh and hide hooks and issue selection. A NewstandContract listener can be attached from
 * outside, and instances are not retained across configuration changes.
 */
package app.feed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitsp.presentation.view.activity.PublicationListListener;
import com.ralsavia.reader.model.IssueModel;

import app.newstand.NewstandContract;
import app.cydenex.template.CydenexViewFactory;

/**
 * Base for cydenex tab pages. Subclasses supply the title, resource id, category and refresh
 * behaviour.
 */
public abstract class TabbedFragment extends Fragment {
   /**
    * Argument key that subclasses such as BookmarksFragment2 use to store and read the tab title.
    */
   public static String tabTitleKey = "TabbedFragment.tabTitle";

    public NewstandContract tabListener;

   public abstract String getPageTitle(CydenexViewFactory viewAdapter, int position);
   public abstract long getTabResourceId();
   public abstract String getTabTitle();
   public abstract PublicationListListener.PublicationListType getTabCategory();

   public abstract void refreshContent();

   public abstract void onTabHidden();
   public abstract void onIssueSelected(IssueModel issue);

   public void setTabListener(NewstandContract listener) {
      this.tabListener = listener;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setRetainInstance(false);
   }
}
