/*
 * Mutable holder for one article's text fields, its media annotations grouped by position and the
 * set of pages it spans. Annotations go into lists kept in a sparse array keyed by position, while
 * pages are kept sorted in a tree set, so the first page and the page count come straight from it.
 * The HTML body can be reduced to plain text with Jsoup.
 */
package app.host;

import android.util.SparseArray;

import app.issue.MediaAnnotation;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jsoup.Jsoup;

public class ArticleInfo {

    private String name;
    private String subtitle;
    private String summary;
    private String html;
    private String author;
    private String label;
    /**
     * Position to list of annotations; SparseArray keeps keys in ascending order, so index 0 holds
     * the smallest position.
     */
    private final SparseArray items = new SparseArray();
    /**
     * Starts at -1 and changes only through the setter.
     */
    private int selectedIndex = -1;
    /**
     * Page numbers the article spans, in ascending order.
     */
    private final Set<Integer> pages = new TreeSet<>();

    /**
     * Creates the list for a position on first use and appends, so duplicates are kept; two items
     * added at position 3 give one list of size 2.
     */
    public void addItem(MediaAnnotation item, int position) {
        List list = (List) items.get(position);
        if (list == null) {
            list = new ArrayList<>();
            items.put(position, list);
        }

        list.add(item);
    }

    /**
     * Adding a page already present changes nothing, so getCount counts distinct pages.
     */
    public void registerPage(int pageNumber) {
        pages.add(pageNumber);
    }

    public boolean hasPage(int pageNumber) {
        return pages.contains(pageNumber);
    }

    /**
     * The number of pages the article spans.
     */
    public int getCount() {
        return pages.size();
    }

    /**
     * Returns the stored list itself, or null when the position has none.
     */
    public List getItemsAt(int position) {
        return (List) items.get(position);
    }

    public String getSummary() {
        return summary;
    }

    public String getAuthor() {
        return author;
    }

    public String getHtml() {
        return html;
    }

    /**
     * The first page the article spans, or -1 when no page is registered.
     */
    public int getPage() {
        return pages.isEmpty() ? -1 : pages.iterator().next();
    }

    public String getPlainText() {
        // Parses the HTML and returns its text content without tags; null when no HTML is set.
        return html != null ? Jsoup.parse(html).text() : null;
    }

    public String getLabel() {
        return label;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Smallest position with annotations, for example 2 when items sit at 2 and 7, or -1 when
     * there are none.
     */
    public int getFirstItemKey() {
        return items.size() > 0 ? items.keyAt(0) : -1;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getName() {
        return name;
    }

    /**
     * False for a position never used and for one whose list is empty.
     */
    public boolean hasItems(int position) {
        List list = getItemsAt(position);
        return list != null && !list.isEmpty();
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setName(String name) {
        this.name = name;
    }
}
