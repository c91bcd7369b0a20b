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

    /**
     * Holds Viewer.Listener instances; a listener added twice is notified twice.
     */
    private List listeners = new ArrayList();

    public ThemeColors(Context context) {
        this.context = context;

        // The three colours are read once from resources; later changes come only through the
        // setters below.
        primaryBackgroundColor = context.getResources().getColor(R.color.primary_background_color_1);
        secondaryBackgroundColor = context.getResources().getColor(R.color.primary_background_color_3);
        tintColor = context.getResources().getColor(R.color.primary_tint_color_1);
    }

    /**
     * The other Viewer accessors are mapped onto colours too: getRotation and getState return the
     * tint, getIndexForUri the primary background.
     */
    @Override
    public int getTintColor() {
        return tintColor;
    }

    @Override
    public void setPage(int index) {
        // Setting the tint notifies listeners through onPageError with the new colour value.
        tintColor = index;

        if (listeners != null) {
            for (Iterator it = listeners.iterator(); it.hasNext(); ) {
                ((Viewer.Listener)it.next()).onPageError(index);
            }
        }
    }

    @Override
    public void addListener(Viewer.Listener listener) {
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
    public int getRotation() {
        return tintColor;
    }

    @Override
    public void setZoom(int zoom) {
        // Setting the primary background notifies listeners through onPageLoaded.
        primaryBackgroundColor = zoom;

        if (listeners != null) {
            for (Iterator it = listeners.iterator(); it.hasNext(); ) {
                ((Viewer.Listener)it.next()).onPageLoaded(zoom);
            }
        }
    }

    @Override
    public void setRotation(int rotation) {
        // Setting the secondary background notifies listeners through onPageChanged.
        secondaryBackgroundColor = rotation;

        if (listeners != null) {
            for (Iterator it = listeners.iterator(); it.hasNext(); ) {
                ((Viewer.Listener)it.next()).onPageChanged(rotation);
            }
        }
    }

    @Override
    public int getState() {
        return tintColor;
    }

    @Override
    public int getIndexForUri(Uri inUri) {
        return primaryBackgroundColor;
    }

    @Override
    public int getThemeColor() {
        return tintColor;
    }
}
