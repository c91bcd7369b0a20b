/*
 * Reads the key's value from the configuration, falling back to the given default, and if that
 * text names a string resource in the app's package returns the resource's text, otherwise the
 * text itself.
 */
package app.liveconfig;

import android.content.Context;

import app.host.AppConfiguration;
import app.host.ConfigResolver;

public class StringResolver implements ConfigResolver {

    private Context context;

    public StringResolver(Context context) {
        this.context = context;
    }

    private String resolveString(String value) {
        String pkgName = context.getPackageName();
        int resId = context.getResources().getIdentifier(value, "string", pkgName);
        return resId == 0 ? value : context.getString(resId);
    }

    @Override
    public String resolve(AppConfiguration configuration, String key, String value) {
        return resolveString(configuration.getStringWithDefault(key, value));
    }
}
