package app.menu;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * One entry of the sliding menu: a horizontal row that shows an icon and a title. Subclasses
 * inflate their own layout and route the two setters to its views.
 */
public abstract class MenuChildView extends LinearLayout {

    public MenuChildView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows the drawable resource as the entry's icon.
     */
    public abstract void setIcon(int resId);

    public abstract void setTitle(String title);
}
