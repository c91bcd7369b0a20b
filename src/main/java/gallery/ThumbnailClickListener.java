/*
 * Jumps the reader to the tapped item's page, passing the adapter position unchanged as the page
 * index along with true.
 */
package gallery;

import android.view.View;
import android.widget.AdapterView;

import reader.ReaderCallback;

public class ThumbnailClickListener implements AdapterView.OnItemClickListener {

    private final ReaderCallback callback;

    public ThumbnailClickListener(ReaderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        callback.goToPage(position, true);
    }
}
