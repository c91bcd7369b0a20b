/*
 * Tab page listing the user's bookmarked issues, with an edit mode for selecting and deleting
 * them. loadBookmarks rebuilds bookmarkItems from the application's favorites on create, resume,
 * activation and refresh. updateList then pushes that list into an IssueCardAdapter, creating the
 * adapter the first time. The injected fields are package fields that BookmarksFragmentBinder can
 * set, and onCreate and onCreateView dereference them, so they must be set by then. Deleting goes
 * through a confirmation dialog, removes each chosen bookmark from storage and reloads the list.
 */
package app.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.archive4.IssueCardAdapter;
import app.bookmarks.BookmarkStore;
import app.config2.LiveConfigurationListener;
import app.config2.ThemeResolver;
import app.dialog.ChoiceDialog;
import app.dialog.RetryChoiceDialog;
import app.home2.NavigationHub;
import app.home3.ArchiveActionsPresenter;
import app.images.BitmapLoader;
import app.issues.ArchivedIssueLoader;
import app.cydenex.template.CydenexViewFactory;
import app.ralsavia.PPApplication;
import com.ralsavia.paperlitsp.presentation.view.activity.PublicationListListener;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;
import favorites.FavoriteIssue;
import favorites.FavoritesList;
import app.viewmodel.ArchiveViewModel;
import layout.LayoutManagerProvider;
import layout.ResponsiveGridProvider;
import panels.sync.IssueList;
import navigation.Navigator;
import repository.IssueRepository;
import selection.SelectableIssue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BookmarksFragment2 extends TabbedFragment implements IssueList.Host {
   /**
    * True when more than one publication id came in the arguments; it is passed to the adapter.
    */
   private boolean multiplePublications;
   /**
    * Publication ids from the arguments; passed to createFavorites to choose which favorites load,
    * and written to the saved state.
    */
   private ArrayList publicationList;
   /**
    * Built in onCreateView from the injected collaborators; until then updateList falls back to a
    * ResponsiveGridProvider.
    */
   private IssueListFactory adapterFactory;
   private Button selectAllButton;
   private Button editButton;
   private ImageButton deleteButton;
   private ProgressBar progressBar;
   private LinearLayout contentLayout;
   private PPTextView emptyText;
   private RecyclerView issuesRecycler;
   /**
    * Created lazily by updateList once there are bookmarks and the fragment is attached, so most
    * callers check it for null.
    */
   private IssueCardAdapter issuesAdapter;
   /**
    * Flipped only by toggleEditMode and reported by isReady.
    */
   private boolean editMode = false;
   /**
    * Registered in onCreate only when an activity exists, and unregistered in onDestroyView.
    */
   private BroadcastReceiver activateReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         // A broadcast without the extra counts as deactivation.
         boolean active = intent.getBooleanExtra("ArchiveFragment.activate", false);
         BookmarksFragment2.this.applyActivation(active);
      }
   };
   private int selectedTemplate;
   private BitmapLoader bitmapLoader;
   /**
    * Loaded once by loadDeleteIcon; trashIconOff is put on the delete button each time edit mode
    * is entered.
    */
   private Drawable trashIcon;
   private Drawable trashIconOff;
   LiveConfigurationListener liveConfigurationListener;
   Navigator navigator;
   IssueRepository issueRepository;
   /**
    * Deletes cached files and persists the favorites list during deletion.
    */
   private final BookmarkStore bookmarkRepository = new BookmarkStore();
   /**
    * Replaced by a new list on each successful loadBookmarks. It is null until the first load that
    * gets a non-null result from createFavorites.
    */
   private CopyOnWriteArrayList bookmarkItems;
   ArchivedIssueLoader archivedIssueLoader;
   CydenexViewFactory cydenexViewFactory;
   ArchiveActionsPresenter actionsPresenter;


   /**
    * Returns whether this panel is in edit mode.
    *
    * @return true if the panel is in edit mode
    */
   @Override
   public boolean isReady() {
      return this.editMode;
   }

   @Override
   public String getPageTitle(CydenexViewFactory viewAdapter, int position) {
      return viewAdapter.getItemTitle(position);
   }

   @Override
   public long getTabResourceId() {
      // Without arguments the result is -1; with arguments but no key, getInt gives 0.
      long tabResourceId = -1L;
      Bundle args = this.getArguments();
      if (args != null) {
         tabResourceId = (long) args.getInt("TabbedFragment.tabResourceId");
      }

      return tabResourceId;
   }

   @Override
   public String getTabTitle() {
      // Without arguments this is an empty string; with arguments but no key, getString gives
      // null.
      String tabTitle = "";
      Bundle args = this.getArguments();
      if (args != null) {
         tabTitle = args.getString(TabbedFragment.tabTitleKey);
      }

      return tabTitle;
   }

   @Override
   public PublicationListListener.PublicationListType getTabCategory() {
      return PublicationListListener.PublicationListType.BOOKMARK;
   }

   @Override
   public void refreshContent() {
      // Reloading replaces bookmarkItems, so the adapter is given the new list before the notify.
      this.loadBookmarks();
      // Without an adapter only the list is replaced, and updateList will create the adapter
      // later.
      if(issuesAdapter != null) {
         this.issuesAdapter.setItems(this.bookmarkItems);
         this.issuesAdapter.notifyDataSetChanged();
      }
   }

   @Override
   public void onTabHidden() {
   }

   @Override
   public void onIssueSelected(IssueModel issue) {
      // openIssue only passes the ids to the adapter's updateTags, and does nothing while no
      // adapter exists.
      this.openIssue(issue.getIssueId(), issue.getPublicationId());
   }

   public static BookmarksFragment2 newInstance(Context context, List publicationsId, int selectedTemplate) {
      BookmarksFragment2 frag = new BookmarksFragment2();
      Bundle args = new Bundle();
      // The ids are copied into a new ArrayList and stored as a string list, so each element must
      // be a String when read back.
      args.putStringArrayList("ArchiveIssueSelectionFragment.publicationList", new ArrayList(publicationsId));
      args.putInt("ArchiveIssueSelectionFragment.selectedTemplate", selectedTemplate);
      ThemeResolver themeHelper = new ThemeResolver();
      int colorResId = themeHelper.getSecondaryColor(context);
      // The secondary colour resource id is looked up as a string for the tab title. The same id
      // is then passed to mapStyle.
      String tabTitle = context.getResources().getString(colorResId);
      args.putString(TabbedFragment.tabTitleKey, tabTitle);
      args.putInt("TabbedFragment.tabResourceId", themeHelper.mapStyle(colorResId));
      frag.setArguments(args);
      return frag;
   }

   private void loadDeleteIcon() {
      // Each icon is loaded once and kept, and later calls reuse it.
      if(this.trashIcon == null) {
         this.trashIcon = this.loadIcon("trash-icon");
      }
      if(trashIconOff == null) {
         trashIconOff = this.loadIcon("trash-icon-off");
      }
      // The button is made at least as wide as the icon is tall.
      if(this.trashIcon != null) {
         int intrinsicHeight = this.trashIcon.getIntrinsicHeight();
         this.deleteButton.setMinimumWidth(intrinsicHeight);
      }

   }

   private Drawable loadIcon(String assetName) {
      // Images are loaded at size 24. bitmapLoader is only created when an activity exists in
      // onCreate, so it must be set before this runs.
      return this.bitmapLoader.loadImage(assetName, 24);
   }

   private void updateSelectAllLabel() {
      // Needs both the adapter and bookmarkItems. For example, 3 of 3 selected shows deselect-all
      // and 2 of 3 shows select-all.
      if(this.issuesAdapter.getSelectedCount() == this.bookmarkItems.size()) {
         this.selectAllButton.setText(this.getResources().getText(R.string.sp_deselect_all));
      } else {
         this.selectAllButton.setText(this.getResources().getText(R.string.sp_select_all));
      }

   }

   private void applyActivation(boolean active) {
      // Activation reloads the data but does not redraw the list; deactivation only leaves edit
      // mode.
      if(active) {
         this.loadBookmarks();
      } else if(this.editMode) {
         this.toggleEditMode();
      }

   }

   private void readArguments() {
      Bundle args = this.getArguments();
      if (args != null) {
         this.selectedTemplate = args.getInt("ArchiveIssueSelectionFragment.selectedTemplate");
         this.publicationList = args.getStringArrayList("ArchiveIssueSelectionFragment.publicationList");
      }

      // For example, two publication ids set multiplePublications to true, and one or none leave
      // it false.
      boolean isMultiple = false;
      if (this.publicationList != null && this.publicationList.size() > 1) {
         isMultiple = true;
      }

      this.multiplePublications = isMultiple;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Routing runs before any field is used, because it is expected to inject actionsPresenter
      // and the others that line 233 dereferences.
      NavigationHub.routeFeedPanel(this);
      this.readArguments();
      // Bookmarks are loaded before the view exists, so onCreateView can fill the list at once.
      this.loadBookmarks();
      Resources res = this.getResources();
      Context context = this.getActivity();
      if (context != null) {
         this.bitmapLoader = new BitmapLoader(res, context.getAssets());
         LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(context);
         bManager.registerReceiver(this.activateReceiver, new IntentFilter("ArchiveFragment.activateAction"));
      }

      if (this.issuesAdapter != null) {
         this.issuesAdapter.notifyDataSetChanged();
      }

      // The view model is scoped to this fragment and handed to actionsPresenter, which must
      // already be set.
      ArchiveViewModel model = ViewModelProviders.of(this).get(ArchiveViewModel.class);
      this.actionsPresenter.bindModel(model);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.sp_panel_bookmarks, container, false);
      this.cydenexViewFactory.onItemClick(this.selectedTemplate, this.liveConfigurationListener, view, this.getActivity());
      // The adapter factory captures the injected collaborators, so they must be set before the
      // view is created.
      this.adapterFactory = new IssueListFactory(this.liveConfigurationListener, this.issueRepository, this.selectedTemplate, this.archivedIssueLoader, this.cydenexViewFactory, this.getActivity(), this.navigator, this.actionsPresenter);
      this.progressBar = view.findViewById(R.id.pb_archivepanel_progressbar);
      this.deleteButton = view.findViewById(R.id.ib_archivepanel_delete);
      // deleteButton must be found first, because loadDeleteIcon sets its minimum width.
      this.loadDeleteIcon();
      this.deleteButton.setOnClickListener(v -> onDeleteClicked(v));
      this.selectAllButton = view.findViewById(R.id.btn_archivepanel_select_all);
      this.selectAllButton.setOnClickListener(v -> onSelectAllClicked(v));
      this.editButton = view.findViewById(R.id.btn_archivepanel_modify);
      this.editButton.setOnClickListener(v -> onEditClicked(v));
      this.contentLayout = view.findViewById(R.id.ll_archivepanel_content);
      this.emptyText = view.findViewById(R.id.tv_archivepanel_no_issue);
      issuesRecycler = view.findViewById(R.id.rv_archivepanel_issues);
      // Tells RecyclerView that changes to the items do not resize the recycler itself.
      issuesRecycler.setHasFixedSize(true);
      // If the load in onCreate produced data, the list is shown at once; otherwise the first
      // updateList comes from onResume.
      if(bookmarkItems != null) {
         this.updateList();
      }

      return view;
   }

   private void onEditClicked(View v) {
      this.toggleEditMode();
   }

   private void onSelectAllClicked(View v) {
      if(issuesAdapter != null){
         issuesAdapter.toggleSelectAll();
         this.updateSelectAllLabel();
      }
   }

   private void onDeleteClicked(View v) {
      this.showDeleteDialog();
   }

   private void showDeleteDialog() {
      // A missing adapter counts as zero selected, and with nothing selected no dialog is shown.
      final int selected = this.issuesAdapter == null ? 0 : this.issuesAdapter.getSelectedCount();
      String title;
      String message;
      if(selected == 0) {
         return;
      }

      RetryChoiceDialog dialog = new RetryChoiceDialog();
      // Only the positive choice acts; declining leaves the selection as it is.
      ChoiceDialog.DialogListener dialogListener = new ChoiceDialog.DialogListener() {
         @Override
         public void onPositive() {
            BookmarksFragment2.this.deleteSelected();
         }

         @Override
         public void onNegative() {
         }
      };
      dialog.setListener(dialogListener);
      // Selecting everything uses the delete-all wording. Otherwise the plural strings are chosen
      // by count, so 2 selected picks the form for 2 and formats 2 into the message.
      if(selected == this.bookmarkItems.size()) {
         title = this.getResources().getString(R.string.sp_bookmarks_deleteall_title);
         message = this.getResources().getString(R.string.sp_ra_dialog_bookmarks_deleteall_msg);
      } else {
         title = this.getResources().getQuantityString(R.plurals.ra_dialog_bookmarks_delete_n_issues_title, selected);
         message = this.getResources().getQuantityString(R.plurals.sp_ra_dialog_bookmarks_delete_n_issues_msg, selected, new Object[]{Integer.valueOf(selected)});
      }

      Bundle args = new Bundle();
      args.putString("title", title);
      args.putString("msg", message);
      dialog.setArguments(args);
      FragmentActivity parentActivity = this.getActivity();
      // Without an activity the dialog is built but not shown.
      if(parentActivity != null) {
         FragmentManager fm = parentActivity.getSupportFragmentManager();
         dialog.show(fm, "dialog_yes_no");
      }
   }

   private void deleteSelected() {
      // For each selected entry, every favorite whose unique id matches case-insensitively has its
      // cached file deleted and is removed from the application's favorites, which are then saved.
      // The bookmarks are then reloaded and redrawn. The entry's item is cast to FavoriteIssue to
      // read its id.
      CopyOnWriteArrayList<SelectableIssue> selectedItems = this.issuesAdapter.getSelectedItems();
      List<FavoriteIssue> bookmarks = PPApplication.requireAppInstance().getFavorites();
      for(int i = 0; i < selectedItems.size(); ++i) {
         SelectableIssue currentItem = selectedItems.get(i);

         FavoriteIssue bookmarkItem;
         for (Iterator<FavoriteIssue> it = bookmarks.iterator(); it.hasNext(); ) {
            bookmarkItem = it.next();
            if (bookmarkItem.getUniqueId().equalsIgnoreCase(((FavoriteIssue) currentItem.getItem()).getUniqueId())) {
               bookmarkRepository.deleteCachedFile(bookmarkItem);
               FavoritesList bookmarksList = PPApplication.requireAppInstance().getFavorites();
               bookmarksList.remove(bookmarkItem);
               bookmarkRepository.saveBookmarks(bookmarksList);
               this.bookmarkItems.remove(currentItem);
               loadBookmarks();
               this.updateList();
            }
         }
      }

   }

   public void toggleEditMode() {
      this.editMode = !this.editMode;
      // Edit mode always starts with nothing selected, so the button reads select-all and the
      // delete icon is the off variant.
      if(this.editMode) {
         this.editButton.setText(R.string.sp_cancel);
         this.selectAllButton.setText(this.getResources().getText(R.string.sp_select_all));
         this.selectAllButton.setVisibility(View.VISIBLE);
         this.deleteButton.setVisibility(View.VISIBLE);
         this.deleteButton.setImageDrawable(this.trashIconOff);
      } else {
         this.editButton.setText(R.string.sp_edit);
         this.selectAllButton.setVisibility(View.GONE);
         this.deleteButton.setVisibility(View.GONE);
      }

      // The selection is cleared both when entering and when leaving edit mode.
      if(issuesAdapter != null) {
         issuesAdapter.clearSelection();
      }

   }

   @Override
   public void onEntryChanged(SelectableIssue entry, boolean selected) {
      // Each selection change recomputes the select-all label.
      this.updateSelectAllLabel();
   }

   public void openIssue(String issueId, String publicationId) {
      if(issuesAdapter != null) {
         issuesAdapter.updateTags(issueId,publicationId);
      }
   }

   public void updateList() {
      boolean dataAvailable = true;

      // The content area is shown and the progress bar hidden either way; emptiness only switches
      // between the issues block and the empty text.
      this.contentLayout.setVisibility(View.VISIBLE);
      this.progressBar.setVisibility(View.GONE);
      if(this.bookmarkItems == null || this.bookmarkItems.size() <= 0) {
         dataAvailable = false;
      }

      if(dataAvailable) {
         this.emptyText.setVisibility(View.GONE);
         this.contentLayout.findViewById(R.id.ll_archivepanel_downloadedissues).setVisibility(View.VISIBLE);
         LayoutManagerProvider layoutProvider;
         // Before onCreateView builds the adapter factory, a plain responsive grid is used.
         if (this.adapterFactory == null) {
            layoutProvider = new ResponsiveGridProvider(getActivity());
         } else {
            layoutProvider = this.adapterFactory.createLayoutProvider();
         }
         layoutProvider.configure();
         RecyclerView.LayoutManager manager = layoutProvider.getLayoutManager();
         if (manager != null) {
            this.issuesRecycler.setLayoutManager(manager);
         }
         // The layout manager is already set, but no adapter is created or updated while the
         // fragment is detached.
         if(this.isDetached() || !this.isAdded()) {
            return;
         }

         // The first call creates and attaches the adapter; later calls swap in the items and
         // notify a full change.
         if(this.issuesAdapter == null) {
            this.issuesAdapter = new IssueCardAdapter(this, layoutProvider, this.bookmarkItems, this.adapterFactory, this.multiplePublications, this.getActivity());
            issuesRecycler.setAdapter(issuesAdapter);
         } else {
            this.issuesAdapter.setItems(this.bookmarkItems);
            this.issuesAdapter.notifyDataSetChanged();
         }
      } else {
         this.contentLayout.findViewById(R.id.ll_archivepanel_downloadedissues).setVisibility(View.GONE);
         this.emptyText.setVisibility(View.VISIBLE);
      }

   }

    public void loadBookmarks(){
       // A null result keeps the previous bookmarkItems. Otherwise each favorite is wrapped, in
       // list order, in a SearchPublicationsAdapterHolder with its id, title, subtitle, image url
       // and author.
       List<FavoriteIssue> bookmarks = PPApplication.requireAppInstance().createFavorites(publicationList,null);
       if (bookmarks != null) {
          // A fresh list is made each time, so the adapter only sees it once setItems is called,
          // as refreshContent and updateList do.
          bookmarkItems = new CopyOnWriteArrayList();
          for (Iterator<FavoriteIssue> it = bookmarks.iterator(); it.hasNext(); ) {
             final FavoriteIssue b = it.next();
             SearchPublicationsAdapterHolder issue = new SearchPublicationsAdapterHolder(b.getUniqueId(), b.getTitle(), b.getSubtitle(), b.getImageUrl(),b.getAuthor());
             this.bookmarkItems.add(issue);
          }
       }
    }

   @Override
   public void onResume() {
      super.onResume();
      // Resuming reloads and redraws, so bookmark changes made while the fragment was paused
      // appear when it returns.
      this.loadBookmarks();
      this.updateList();
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putStringArrayList("ArchiveFragment.publicationList", this.publicationList);
   }

   @Override
   public void onDestroyView() {
      // liveConfigurationListener is assumed to be injected, and the view is detached before super
      // clears it.
      this.liveConfigurationListener.remove(this.getView());
      // The activate receiver is unregistered only when an activity is still attached, matching
      // its registration in onCreate.
      Context context = this.getActivity();
      if(context != null) {
         LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(context);
         bManager.unregisterReceiver(this.activateReceiver);
      }

      super.onDestroyView();
   }
}
