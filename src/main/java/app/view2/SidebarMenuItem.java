/*
 * A MenuChildView that replaces its inherited children with the sidebar_menu_item layout, then
 * fills in the title text and an icon. The icon is given either as a drawable resource id or as a
 * URI string. The two constructors differ only in how the icon is set. The setIcon and setTitle
 * overrides reuse the same private setters, so later updates write to the same views.
 */
package app.view2;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;

import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView;
import com.tecnichenuove.elettro.R;

import app.menu.MenuChildView;

public class SidebarMenuItem  extends MenuChildView {

    public SidebarMenuItem(Context context, int iconResource, String title) {
        super(context);
        // Clearing first leaves only the inflated sidebar layout, so the title and icon ids looked
        // up below belong to it.
        removeAllViews();
        inflateLayout(context);
        setTitleAndIcon(title, iconResource);
    }

    public SidebarMenuItem(Context context, String urlIconString, String title) {
        super(context);
        removeAllViews();
        inflateLayout(context);
        setTitleAndUrlIcon(title, urlIconString);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sidebar_menu_item, this);
    }

    private void setTitleAndIcon(String stringTitle, int iconResource) {
        setText(stringTitle);
        setResourceIcon(iconResource);
    }

    private void setTitleAndUrlIcon(String stringTitle, String urlIconString) {
        setText(stringTitle);
        setUrlIcon(urlIconString);
    }

    private void setResourceIcon(int iconResource) {
        // A resource id of -1 leaves the icon as the layout defines it.
        if (iconResource != -1) {
            CachedUrlImageView icon = (CachedUrlImageView) findViewById(R.id.icon);
            icon.setImageResource(iconResource);
        }
    }

    private void setText(String stringTitle) {
        PPTextView title = (PPTextView) findViewById(R.id.title);
        title.setText(stringTitle);
    }

    private void setUrlIcon(String urlIconString) {
        CachedUrlImageView icon = (CachedUrlImageView) findViewById(R.id.icon);
        icon.setImageURI(Uri.parse(urlIconString));
    }

    @Override
    public void setIcon(int resId) {
        setResourceIcon(resId);
    }


    @Override
    public void setTitle(String title) {
        setText(title);
    }
}
