/*
 * Reads a hotspot's "bounds" string as comma-separated x, y, width and height and turns it into an
 * Android Rect.
 */
package app.catalog;

import android.graphics.Rect;
import android.util.Log;

import com.ralsavia.reader.util.PPJsonDataObject;

import app.telemetry.StringUtils;

public class PageHotspot extends PPJsonDataObject {
    public Rect parseBounds(){
        String bounds = getStringForKey("bounds");
        String[] boundsArray = StringUtils.split(bounds, ",");
        Rect rect = null;
        try {
            int x = Integer.parseInt(boundsArray[0]);
            int y = Integer.parseInt(boundsArray[1]);
            int width = Integer.parseInt(boundsArray[2]);
            int height = Integer.parseInt(boundsArray[3]);
            // Rect takes right and bottom edges, so width and height are added to the origin:
            // "10,20,30,40" gives left 10, top 20, right 40, bottom 60.
            rect = new Rect(x, y, width+x, height+y);
        }catch (Exception ex){
            Log.e("Ralsavia", "PPIssue.parseBounds - ", ex);
        }

        return rect;
    }
}
