/*
 * Holds the app's primary background, secondary background and tint colours, read once from color
 * resources, and pushes each change to registered Viewer.Listener objects. Each setter stores the
 * colour and then calls the matching callback on every listener, in the order they were added,
 * even when the value has not changed.
 */
package app.liveconfig;

import android.content.Context;
import android.net.Uri;

import app.host.Viewer;

import com.tecnichenuove.elettro.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThemeColors implements Viewer {

    private Context context;

    private int primaryBackgroundColor;
    private int secondaryBackgroundColor;
    private int tintColor;

    private List listeners = new ArrayList();

    public ThemeColors(Context context) {
        this.context = context;

        // These resource reads happen only here; afterwards colours change only through the
        // setters.
        primaryBackgroundColor = context.getResources().getColor(R.color.primary_background_color_1);
        secondaryBackgroundColor = context.getResources().getColor(R.color.primary_background_color_3);
        tintColor = context.getResources().getColor(R.color.primary_tint_color_1);
    }

    /**
     * The other Viewer accessors are mapped onto colours too: getTextColor and getAccentColor return
     * the tint, getPrimaryBackgroundColorForUri the primary background.
     */
    @Override
    public int getTintColor() {
        return tintColor;
    }

    @Override
    public void setTintColor(int color) {
        // Setting the tint notifies listeners through onTintColorChanged with the new colour value.
        tintColor = color;

        if (listeners != null) {
            // Listeners are called synchronously on the caller's thread; a listener that adds or
            // removes listeners during its callback makes the ArrayList iterator throw
            // ConcurrentModificationException.
            for (Iterator it = listeners.iterator(); it.hasNext(); ) {
                ((Viewer.Listener)it.next()).onTintColorChanged(color);
            }
        }
    }

    @Override
    public void addListener(Viewer.Listener listener) {
        // Duplicates are kept, so a listener added twice is notified twice and needs two
        // removeListener calls.
        listeners.add(listener);
    }

    @Override
    public int getSecondaryBackgroundColor() {
        return secondaryBackgroundColor;
    }

    @Override
    public int getPrimaryBackgroundColor() {
        return primaryBackgroundColor;
    }

    @Override
    public void removeListener(Viewer.Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getTextColor() {
        return tintColor;
    }

    @Override
    public void setPrimaryBackgroundColor(int color) {
        // Setting the primary background notifies listeners through onPrimaryBackgroundColorChanged.
        primaryBackgroundColor = color;

        if (listeners != null) {
            for (Iterator it = listeners.iterator(); it.hasNext(); ) {
                ((Viewer.Listener)it.next()).onPrimaryBackgroundColorChanged(color);
            }
        }
    }

    @Override
    public void setSecondaryBackgroundColor(int color) {
        // Setting the secondary background notifies listeners through
        // onSecondaryBackgroundColorChanged.
        secondaryBackgroundColor = color;

        if (listeners != null) {
            for (Iterator it = listeners.iterator(); it.hasNext(); ) {
                ((Viewer.Listener)it.next()).onSecondaryBackgroundColorChanged(color);
            }
        }
    }

    @Override
    public int getAccentColor() {
        return tintColor;
    }

    @Override
    public int getPrimaryBackgroundColorForUri(Uri inUri) {
        return primaryBackgroundColor;
    }

    /**
     * The theme colour is also the tint.
     */
    @Override
    public int getThemeColor() {
        return tintColor;
    }
}
