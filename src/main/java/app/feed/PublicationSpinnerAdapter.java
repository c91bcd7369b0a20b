/*
 * Supplies rows for an Android Spinner of publications and builds a fresh view for both the closed
 * spinner (getView) and its open list (getDropDownView) through createItemView. Each row is
 * inflated from one layout, then small helpers show or hide parts of it by mode. The closed view
 * shows the name and a down arrow. Drop-down rows also show a prompt on row 0, a mark on the row
 * whose id matches selectedPublication, and a separator on every row but the last.
 * selectPublication moves the mark by replacing selectedPublication.
 */
package app.feed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ralsavia.paperlitcore.domain.Publication;
import com.tecnichenuove.elettro.R;

import app.catalog.PublicationList;

import java.util.List;

public class PublicationSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

    /**
     * Raw list: each element is cast to Publication when it is read, so a non-Publication entry
     * throws ClassCastException only when its row is built.
     */
    private List publications;
    /**
     * Read only while drop-down rows are built, where its id is compared, so it must be non-null
     * before the list opens.
     */
    private Publication selectedPublication;
    private Context context;

    public PublicationSpinnerAdapter(PublicationList publicationList, Publication selectedPublication, Context context) {
        publications = publicationList.getPublications();
        this.selectedPublication = selectedPublication;
        this.context = context;
    }

    /**
     * Matches by id with equals, not by reference, so a different Publication object with the same
     * id is marked too. The row's own id must be non-null because equals is called on it.
     */
    private int selectedVisibility(Publication publication) {
        if (publication.getPublicationId().equals(selectedPublication.getPublicationId())) {
            return View.VISIBLE;
        } else {
            return View.GONE;
        }
    }

    private int visibilityFor(Publication publication, boolean isDropDownView) {
        if (isDropDownView) {
            return selectedVisibility(publication);
        } else {
            return View.GONE;
        }
    }

    private void setSelectedVisibility(int visibility, View publicationView) {
        View selectedView = publicationView.findViewById(R.id.search_publication_selected);
        selectedView.setVisibility(visibility);
    }

    private void bindSelectedMark(Publication publication, boolean isDropDownView, View publicationView) {
        int visibility = visibilityFor(publication, isDropDownView);
        setSelectedVisibility(visibility, publicationView);
    }

    private void updateDownArrow(boolean isDropDownView, View publicationView) {
        int visibility = isDropDownView ? View.GONE : View.VISIBLE;
        publicationView.findViewById(R.id.search_publication_down_arrow).setVisibility(visibility);
    }

    private void bindName(Publication publication, View publicationView) {
        TextView textView = (TextView) publicationView.findViewById(R.id.search_publication_name);
        textView.setText(publication.getPublicationName());
    }

    /**
     * Only ever sets VISIBLE, so other rows keep the layout's default. That holds because every
     * row is freshly inflated and never reused.
     */
    private void bindPrompt(int position, boolean isDropDownView, View publicationView) {
        if (isDropDownView && (position == 0)) {
            publicationView.findViewById(R.id.search_prompt).setVisibility(View.VISIBLE);
        }
    }

    /**
     * With three publications, drop-down rows 0 and 1 show a separator and row 2 does not; the
     * closed view never shows one.
     */
    private void bindSeparator(int position, boolean isDropDownView, View view) {
        boolean isLastItem = position == (getCount() - 1);
        boolean showSeparator = isDropDownView && !isLastItem;
        int visibility = showSeparator ? View.VISIBLE : View.GONE;
        view.findViewById(R.id.search_item_separator).setVisibility(visibility);
    }

    private View createItemView(int position, boolean isDropDownView) {
        Publication publication = (Publication) publications.get(position);

        // Inflates a new view on every call and never uses convertView, so a visibility set on one
        // row cannot carry over into another.
        View view = View.inflate(context, R.layout.fragment_search_newstand_publication_item, null);

        bindName(publication, view);
        bindPrompt(position, isDropDownView, view);
        bindSelectedMark(publication, isDropDownView, view);
        updateDownArrow(isDropDownView, view);
        bindSeparator(position, isDropDownView, view);

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, true);
    }

    @Override
    public int getCount() {
        return publications.size();
    }

    @Override
    public Object getItem(int position) {
        return publications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row rather than the publication,
        // which matches hasStableIds returning false.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createItemView(position, false);
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return publications.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    /**
     * Views already built keep their old mark, and only rows built after this call show the new
     * selection. The position must be in range, or List.get throws.
     */
    public void selectPublication(int position){
        selectedPublication = (Publication) publications.get(position);
    }
}
