/*
 * A BannerAdvertiser whose methods all do nothing, so callers can hold and call an advertiser
 * without any banner being shown, paused or resumed.
 */
package app.advertising;

import android.app.Activity;
import android.widget.RelativeLayout;

public class EmptyBannerAdvertiser implements BannerAdvertiser {

    @Override
    public void showBanner(Activity context, RelativeLayout container, String platform, int version, BannerSettings settings) {

    }

    @Override
    public void pause(Activity context) {

    }

    @Override
    public void resume(Activity context) {

    }

    @Override
    public void showBannerAt(Activity context, RelativeLayout container, String bannerUrl, int maxWidth, int top, int bottom, int horizontal, int vertical, int device, String osName, int version)
    {

    }
}
