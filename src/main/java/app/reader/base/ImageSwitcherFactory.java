/*
 * Supplies views to a ViewSwitcher, alternating between the imageB and imageA fields on successive
 * makeView calls, starting with imageB because showingFirst begins false. When the chosen field is
 * null, a new ImageView is made: full size, fit-centered and transparent.
 */
package app.reader.base;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

public class ImageSwitcherFactory implements ViewSwitcher.ViewFactory {

    private final Context context;
    private ImageView imageA;
    private ImageView imageB;
    private boolean showingFirst = false;

    public ImageSwitcherFactory(Context context) {
        this.context = context;
    }

    private ImageView ensureImageView(ImageView imageView) {
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // FILL_PARENT on both axes makes each image fill the switcher's frame.
            imageView.setLayoutParams(new
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
            imageView.setBackgroundColor(Color.TRANSPARENT);
        }

        return imageView;
    }

    @Override
    public View makeView() {
        ImageView view;

        if (showingFirst) {
            view = ensureImageView(imageA);
        } else {
            view = ensureImageView(imageB);
        }

        showingFirst = !showingFirst;

        return view;
    }
}
