package app.tracking;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a screen-view hit; the tracker adds the screen name it holds.
 */
public class ScreenHitBuilder {

    public Map build() {
        Map hit = new HashMap();
        hit.put(EventHitBuilder.HIT_TYPE, "screenview");
        return hit;
    }
}
