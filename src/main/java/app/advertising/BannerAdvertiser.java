/*
 * Contract for showing an ad banner inside a RelativeLayout, either from BannerSettings or at
 * explicit margins and alignment, and for pausing or resuming it.
 */
package app.advertising;

import android.app.Activity;
import android.widget.RelativeLayout;

public interface BannerAdvertiser {

    void showBanner(Activity context, RelativeLayout container, String platform, int version, BannerSettings settings);

    void pause(Activity context);

    void resume(Activity context);

    void showBannerAt(Activity context, RelativeLayout container, String bannerUrl, int maxWidth, int top, int bottom, int horizontal, int vertical, int device, String osName, int version);
}
