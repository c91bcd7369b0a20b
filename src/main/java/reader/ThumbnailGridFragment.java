/*
 * Grid of page thumbnails for an issue, one cell per page of the book JSON. newInstance stores the
 * identifiers, folder and book JSON as arguments, and onCreate reads the book JSON back from saved
 * state or the arguments. onCreateView builds a RecyclerView grid whose adapter reports clicked
 * positions to the reader controller. The same keys are written again on save.
 */
package reader;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.reader.ThumbnailAdapter;

import fragments.BaseGridFragment;

import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.reader.model.IssueModel;

import app.fenronor.view.MenuItemIds;
import app.fenronor.view.ReaderIds;
import app.fenronor.view.ReaderLayouts;

import logging.Logger;

public class ThumbnailGridFragment extends BaseGridFragment {

  public static final String TAG = "b";

  private ThumbnailAdapter adapter;

  /**
   * Protected, so subclasses see the book JSON loaded in onCreate.
   */
  protected BookJson bookJson;

  public static ThumbnailGridFragment newInstance(IssueModel issue, String folder, BookJson jpage) {
    ThumbnailGridFragment fragment = new ThumbnailGridFragment();
    Bundle args = new Bundle();
    args.putString("READER_INTENT_PUBLICATION_ID", issue.getPublicationId());
    args.putString("READER_INTENT_ISSUE_ID", issue.getIssueId());
    args.putString("READER_INTENT_ISSUE_DIR", folder);
    args.putParcelable("READER_INTENT_BOOK_JSON", jpage);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // Saved state takes precedence over the arguments and uses the keys written in
    // onSaveInstanceState.
    if (savedInstanceState != null) {
      bookJson = (BookJson) savedInstanceState.getParcelable("READER_INTENT_BOOK_JSON");
    } else if (getArguments() != null) {
      bookJson = (BookJson) getArguments().getParcelable("READER_INTENT_BOOK_JSON");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(ReaderLayouts.thumbnailGrid, container, false);
    RecyclerView recyclerView = (RecyclerView) view.findViewById(ReaderIds.thumbnailList);
    // The column count comes from an integer resource, so it can differ by screen configuration.
    int column = getResources().getInteger(MenuItemIds.thumbnailGridColumnsId);
    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), column));
    // The adapter receives the format string hpub and the favourites from favoritesProvider;
    // onCreate must already have set bookJson.
    this.adapter = new ThumbnailAdapter(this.publicationId, this.issueId, "hpub", this.bookJson, this.issueDir, favoritesProvider.get(), new ThumbnailAdapter.OnThumbnailClickListener() {
      public void onThumbnailClick(int position) {
        Logger.info(ThumbnailGridFragment.TAG + " - Page click: " + position);
        // The clicked position is passed on as a section index.
        ThumbnailGridFragment.this.readerController.onSectionSelected(position);
      }
    });
    recyclerView.setAdapter(adapter);

    return view;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {

    super.onSaveInstanceState(outState);

    // publicationId, issueId and issueDir are fields of the base grid fragment.
    outState.putString("READER_INTENT_PUBLICATION_ID", publicationId);
    outState.putString("READER_INTENT_ISSUE_ID", issueId);
    outState.putString("READER_INTENT_ISSUE_DIR", issueDir);
    outState.putParcelable("READER_INTENT_BOOK_JSON", bookJson);
  }
}
