/*
 * Creates one shared FontLoader on first use and picks the app's typefaces. If the fonts asset
 * folder holds the regular custom font, that font is loaded, and the bold one too when present;
 * otherwise the platform defaults are used. getInstance builds and loads the instance once, and
 * getTypeface then returns the bold typeface for BOLD and the regular one for every other style.
 */
package app.crypto;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class FontLoader
{
    private static FontLoader instance;
    private final String regularFileName = "custom-font-regular.ttf";
    private final String boldFileName = "custom-font-bold.ttf";
    private Typeface regularTypeface;
    private Typeface boldTypeface;
    private boolean customFontLoaded = false;

    private boolean hasBoldFont(Context context)
    {
        return assetExists(context, boldFileName);
    }

    private boolean hasRegularFont(Context context)
    {
        return assetExists(context, regularFileName);
    }

    /**
     * Lists the fonts asset folder on every call; an IOException is printed and treated as the
     * file being absent.
     */
    private boolean assetExists(Context context, String fileName)
    {
        boolean exists = false;
        try
        {
            AssetManager assets = context.getResources().getAssets();
            List<String> assetList = Arrays.asList(assets.list("fonts"));
            exists = assetList.contains(fileName);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return exists;
    }

    private Typeface loadBoldTypeface(Context context)
    {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + boldFileName);
    }

    private Typeface loadRegularTypeface(Context context)
    {
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + regularFileName);
    }

    public static FontLoader getInstance(Context context)
    {
        // The Context passed on the first call decides which fonts load; later calls ignore their
        // Context.
        if (instance == null)
        {
            instance = new FontLoader().loadTypefaces(context);
        }
        return instance;
    }

    private FontLoader loadTypefaces(Context context)
    {
        // Once typefaces are set, the null check makes a repeated call do nothing.
        if (regularTypeface == null)
        {
            // Fallback to default typefaces
            regularTypeface = Typeface.DEFAULT;
            boldTypeface = Typeface.DEFAULT_BOLD;

            if (hasRegularFont(context))
            {
                customFontLoaded = true;
                regularTypeface = loadRegularTypeface(context);
                // Without a bold file, bold requests get the regular custom font rather than the
                // default bold typeface.
                boldTypeface = hasBoldFont(context) ? loadBoldTypeface(context) : regularTypeface;
            }
        }
        return this;
    }

    public Typeface getTypeface(int style)
    {
        // Only an exact BOLD match gets the bold typeface; BOLD_ITALIC and ITALIC fall to the
        // regular one.
        if (style == Typeface.BOLD)
        {
            return boldTypeface;
        }
        return regularTypeface;
    }

    public boolean isCustomFontLoaded()
    {
        // True only when the regular custom font was found, whether or not a bold file exists.
        return customFontLoaded;
    }
}
