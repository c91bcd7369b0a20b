/*
 * Parses banner layout values from an advertising query string into int and colour fields.
 * isInvalid then reports whether the required width and height were obtained.
 */
package app.advertising;

import android.util.Log;

import androidx.annotation.NonNull;

import com.ralsavia.reader.util.PPUtilities;

public class BannerSettings {

    private int width = 0;
    private int height = 0;
    private int refreshRate = 0;
    private int interval = 0;
    private int padding = 0;
    private int backgroundVerticalPadding = 0;
    private String backgroundColor = "";

    /**
     * Fields are parsed in declaration order inside one try, so the first failure stops the rest.
     * A missing or non-numeric width, height or refresh leaves every later field at its
     * initializer, which puts padding at 0 rather than 5, and the error is only logged.
     */
    public BannerSettings(@NonNull String advertisingUrlParams) {
        try {
            width = Integer.parseInt(PPUtilities.getQueryParameter2(advertisingUrlParams, "width"));
            height = Integer.parseInt(PPUtilities.getQueryParameter2(advertisingUrlParams, "height"));
            refreshRate = Integer.parseInt(PPUtilities.getQueryParameter2(advertisingUrlParams, "refresh"));
            interval = (PPUtilities.getQueryParameter2(advertisingUrlParams, "interval") != null) ? Integer.parseInt(PPUtilities.getQueryParameter2(advertisingUrlParams, "interval")) : 0;
            padding = (PPUtilities.getQueryParameter2(advertisingUrlParams, "padding") != null) ? Integer.parseInt(PPUtilities.getQueryParameter2(advertisingUrlParams, "padding")) : 5;
            // A present value gets a leading hash, so backgroundcolor=ff0000 becomes "#ff0000";
            // otherwise the colour stays empty.
            backgroundColor = (PPUtilities.getQueryParameter2(advertisingUrlParams, "backgroundcolor") != null) ? String.format("#%s", PPUtilities.getQueryParameter2(advertisingUrlParams, "backgroundcolor")) : "";
            backgroundVerticalPadding = (PPUtilities.getQueryParameter2(advertisingUrlParams, "backgroundverticalpadding") != null) ? Integer.parseInt((PPUtilities.getQueryParameter2(advertisingUrlParams, "backgroundverticalpadding"))) : 0;
        } catch (Exception e) {
            Log.e("ReaderApp", "PPPdfReaderActivity.setupAdvertising() - error in banner url params: ", e);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRefreshRate() {
        return refreshRate;
    }

    public int getPadding() {
        return padding;
    }

    public int getInterval() {
        return interval;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getBackgroundVerticalPadding() {
        return backgroundVerticalPadding;
    }

    /**
     * True when width or height is still 0, as after a parse failure on either of them.
     */
    public boolean isInvalid() {
        return width == 0 || height == 0;
    }

}
