/*
 * Narrows the archive adapter to at most five issues ordered by read date, newest first. The
 * constructor and setItems copy the list through the base class, sort it with compareByDate and
 * trim it. insertItem finds a slot by parsed read date, inserts, trims again and redraws. Row
 * holders reuse the base inflation and tracking, with the cover width set from a dimension
 * resource.
 */
package app.archive4;

import android.content.res.Resources;
import android.view.ViewGroup;

import com.ralsavia.paperlitsp.presentation.view.adapter.SPArchivedViewHolder;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveAdapter;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveFragment;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.tecnichenuove.elettro.R;

import selection.ArchiveItem;

import panels.sync.IssueSyncList;

import app.archive.UtcDateFormat;
import app.telemetry.StringUtils;

import logging.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class ArchiveLastIssuesAdapter extends ArchiveIssueAdapter {
    private UtcDateFormat dateFormat;

    public ArchiveLastIssuesAdapter(ArchiveFragment fragment,
                                    List items,
                                    ArchiveAdapter factory,
                                    boolean selectable, IssueSyncList syncList) {
        super(fragment, items, factory, selectable, syncList);
        dateFormat = new UtcDateFormat();

        sortByDate();
        trimToLastFive();
    }

    private void trimToLastFive() {
        if (items.size() > 5) {
            // Replaces items with a subList view of the first five; entries past the fifth are no
            // longer shown by the adapter.
            items = items.subList(0, 5);
        }
    }

    private int compareByDate(ArchiveItem first, ArchiveItem second) {
        PPArchivedIssue item = (PPArchivedIssue) first.getData();
        String lastRead1 = item.getReadDate();
        PPArchivedIssue item2 = (PPArchivedIssue) second.getData();
        String lastRead2 = item2.getReadDate();

        Logger.debug("ArchiveLastIssueScrollerAdapter - sorting " + item + " and " + item2);

        // Items with a missing date sort after dated ones and keep their relative order under the
        // stable sort.
        if (StringUtils.isEmpty(lastRead1)) {
            return StringUtils.isEmpty(lastRead2) ? 0 : 1;
        }

        if (StringUtils.isEmpty(lastRead2)) {
            return -1;
        }

        // Both strings go through the same UTC parser. A parse failure or a null date makes the
        // pair compare equal, so neither moves relative to the other.
        try {
            Date date1 = dateFormat.parse(lastRead1);
            Date date2 = dateFormat.parse(lastRead2);

            if (date1 != null && date2 != null) {
                Logger.debug("ArchiveLastIssueScrollerAdapter - sorting result: " + date1.compareTo(date2));

                // The arguments are reversed so a later read date sorts first.
                return date2.compareTo(date1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    private void sortByDate() {
        Collections.sort (items, (first, second)-> compareByDate((ArchiveItem) first, (ArchiveItem) second));
    }

    /**
     * Returns -1 for an equal date, or when no later position is found and the list is already full.
     * An item older than every other one is appended while fewer than five items are shown.
     */
    private int findInsertIndex(ArchiveItem archiveItem) throws ParseException {
        int position = -1;
        DateFormat format = new UtcDateFormat();

        if (items != null && items.size() > 0) {
            // A ParseException here or in the loop leaves the method and is caught in insertItem,
            // so the item is not added.
            Date toInsert = format.parse(((PPArchivedIssue) archiveItem.getData()).getReadDate());

            if (toInsert == null) {
                return -1;
            }

            for (int i = 0; i < items.size(); i++) {
                Date date = format.parse(((PPArchivedIssue) ((ArchiveItem)items.get(i)).getData()).getReadDate());
                int c = toInsert.compareTo(date);

                if (c == 0) {
                    return -1;
                }

                // Example: for an item read after the third entry but before the first two, the
                // loop returns 2 and the item goes in front of that entry.
                if (c > 0) {
                    return i;
                }
            }
        }

        // Also reached with an empty list, which gives position 0; with five items already shown,
        // an item older than all of them is rejected.
        if (items != null && items.size() < 5) {
            position = items.size();
        }

        return position;
    }

    @Override
    public SPArchivedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SPArchivedViewHolder holder = super.onCreateViewHolder(parent, viewType);
        Resources resources = parent.getResources();

        if (resources != null) {
            ViewGroup.LayoutParams lp = holder.getCoverView().getLayoutParams();
            // Only the cover width changes; other layout values stay as inflated.
            lp.width = resources.getDimensionPixelSize(R.dimen.archive_last_issues_width);
        }

        return holder;
    }

    @Override
    public void insertItem(ArchiveItem issue) {
        try {
            int pos = findInsertIndex(issue);

            if (pos >= 0) {
                items.add(pos, issue);
                // Trimming after the add keeps the limit: with five items shown, a newer one
                // pushes the oldest out.
                trimToLastFive();
                notifyDataSetChanged();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setItems(List items) {
        // Applies the same sort and trim as the constructor, with no change notification.
        super.setItems(items);

        sortByDate();
        trimToLastFive();
    }

}
