/*
 * Issue subtype for search and purchase results that adds a result count read from "resultFound",
 * with 0 passed as its default.
 */
package app.catalog;

import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import app.ralsavia.PPApplication;

public class SearchResultBase extends Issue {

    public SearchResultBase(@Nullable DisplayMetrics metrics, PPApplication.DisplayType displayType) {
        super(metrics, displayType);
    }

    public int getResultFound() {
        return getIntForKey("resultFound",0);
    };

    @Override
    public SearchResultBase setData(String data) {
        // Returns this instead of the superclass result, so the caller gets the subtype without a
        // cast.
        super.setData(data);
        return this;
    }
}
