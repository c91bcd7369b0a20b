/*
 * Callback interface that receives two raw lists together whenever they change.
 */
package app.feed;

import java.util.ArrayList;

public interface ListPairCallback {
    void onListsChanged(ArrayList first, ArrayList second);

}
