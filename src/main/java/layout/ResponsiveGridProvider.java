package layout;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tecnichenuove.elettro.R;

/**
 * Class for adapt grid in mobile based on screen orientation
 **/
public class ResponsiveGridProvider implements LayoutManagerProvider {

    // layout manager used in the two orientations
    private RecyclerView.LayoutManager layoutManager;


    private Activity activity;
    private int itemWidth;

    public ResponsiveGridProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void configure() {
        // orientation
        int orientation = this.activity.getResources().getConfiguration().orientation;
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        // Landscape shows 5 columns, portrait 4; this count also drives itemWidth below.
        int columns = isLandscape ? 5 : 4;

        // define grid layout manager
        layoutManager = new GridLayoutManager(this.activity, columns,
                GridLayoutManager.VERTICAL, false);

        // get dimensions of screen
        DisplayMetrics metrics = new DisplayMetrics();
        // Width is the full display in pixels, so the division below splits the whole screen, not
        // the RecyclerView.
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // get width of an issue thumb
        itemWidth = (metrics.widthPixels / columns) -
                // here consider also padding
                (int) this.activity.getResources().getDimension(R.dimen.ra_issue_container_padding) * 2;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Null until configure has been called.
        return layoutManager;
    }
}
