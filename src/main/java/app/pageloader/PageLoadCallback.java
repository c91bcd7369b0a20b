/*
 * Contract for paged loading: supplies each page by index and receives loaded pages, completion
 * and errors.
 */
package app.pageloader;

import com.ralsavia.reader.util.PPJsonDataObject;

import api.ApiException;

public interface PageLoadCallback {

    PPJsonDataObject getPage(int itemIndex) throws ApiException;

    void onPageLoaded(final PPJsonDataObject result, final int itemIndex, final int limit, final int actualLimit);

    void onComplete();

    void onError(Exception error);
}
