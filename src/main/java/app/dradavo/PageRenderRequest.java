/*
 * Describes one page render: the page and view it is for, a cache key, a thumbnail flag, a size,
 * and optionally a zoom and a point. Requests are equal when their keys match.
 */
package app.dradavo;

import android.graphics.PointF;

import app.ralsavia.PageView;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.issue.PPPage;

class PageRenderRequest {
    private final PPPage page;
    private final PageView target;
    protected final String key;
    protected final boolean thumbnail;
    protected final int size;
    protected int zoom;
    private PointF point;
    protected int pageNumber;
    protected PPIssue issue;

    /**
     * When a page is given, the issue and page number are taken from it; subclasses that pass null
     * set them through the protected setters.
     */
    PageRenderRequest(PPPage page, PageView target, String key, boolean thumbnail, int size) {
        this.page = page;
        this.target = target;
        this.key = key;
        this.thumbnail = thumbnail;
        this.size = size;
        if(page != null) {
            setIssue(page.getIssue());
            setPageNumber(page.getNumber());
        }
    }

    /**
     * Chains to the basic constructor, then adds the point and zoom.
     */
    PageRenderRequest(PPPage page, PageView target, String key, boolean thumbnail, int size, int zoom, PointF point) {
        this(page, target, key, thumbnail, size);
        this.point = point;
        this.zoom = zoom;
    }

    public PointF getPoint() {
        return point;
    }

    public PageView getTarget() {
        return target;
    }

    protected void setIssue(PPIssue issue) {
        this.issue = issue;
    }

    protected void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public boolean equals(Object object) {
        return ((PageRenderRequest)object).key.equals(key);
    }

}
