/*
 * Returns a new DefaultBannerAdvertiser for any network name and ignores the argument.
 */
package app.advertising;

import ads.DefaultBannerAdvertiser;

public class BannerAdvertiserFactory {

    public BannerAdvertiser createAdvertiser(String advertisingNetwork) {
        return new DefaultBannerAdvertiser();
    }

}
