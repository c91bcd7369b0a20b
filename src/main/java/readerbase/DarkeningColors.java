package readerbase;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: colour of the layer behind the search panel.
 */
public abstract class DarkeningColors {
    public static final int darkeningLayer = R.color.panel_darkening_layer;
}
