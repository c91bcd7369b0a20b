/*
 * Gathers subscription pages as a page loader reports them and, when loading finishes, hands the
 * listener one flat list of every subscription. onPageLoaded stores each page through addPage,
 * getPage fetches a page by index from the ApiService, and onComplete flattens the stored pages.
 * Failures reach the listener wrapped in a LoadException, and a null listener gets no calls.
 */
package app.contentlist;

import com.ralsavia.reader.util.PPJsonDataObject;

import api.ApiService;

import app.pageloader.PageLoadCallback;

import app.catalog.SubscriptionList;

import errors.LoadException;

import java.util.ArrayList;
import java.util.List;

import app.data.SubscriptionCallback;

public class PageCollector implements PageLoadCallback {

    private List pages = new ArrayList();
    private final SubscriptionCallback listener;
    private final ApiService source;

    PageCollector(SubscriptionCallback listener, ApiService source) {
        this.listener = listener;
        this.source = source;
    }

    /**
     * Pages are flattened in the order they were stored, and a null page or one with null
     * subscriptions is skipped. For example, pages holding 3, null and 2 subscriptions give a list
     * of 5.
     */
    private ArrayList collectAllPages() {
        ArrayList allIssues = new ArrayList();
        SubscriptionList l;
        for (Object o : pages) {
            l = (SubscriptionList) o;
            if (l != null && l.getSubscriptions() != null) {
                allIssues.addAll(l.getSubscriptions());
            }
        }
        return allIssues;
    }

    private void notifyListener(ArrayList items) {
        if (listener != null) {
            listener.onLoaded(items);
        }
    }

    //callback methods
    @Override
    public void onPageLoaded(PPJsonDataObject page,int curPage,int pageCount,int totalCount) {
        // Every loaded page must be a SubscriptionList, because any other type throws
        // ClassCastException at this cast.
        addPage((SubscriptionList) page,curPage,pageCount,totalCount);
    }

    @Override
    public SubscriptionList getPage(int index) {
        return source.getSubscriptionList(index);
    }

    @Override
    public void onError(Exception e) {
        if(listener != null) {
            listener.onError(new LoadException(e));
        }
    }

    @Override
    public void onComplete() {
        //notify the listener of a completed load
        notifyListener(collectAllPages());
    }

    /**
     * Page number and counts are ignored, so the result follows call order, not pageNum.
     */
    public void addPage(SubscriptionList page,int pageNum,int pageCount,int totalCount) {
        pages.add(page);
    }

}
