package j8;

import com.tecnichenuove.elettro.R;

/**
 * Resource ids under the names the code uses: strings of the folio overlays.
 */
public abstract class OverlayStrings {
    public static final int injected_script = R.string.injected_script;
}
