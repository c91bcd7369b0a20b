package upgrade;

import android.content.Context;

import app.version.AppVersionManager;

/**
 * Runs the work due after the application was updated: the version on record is compared with
 * the running one, so the registered version listeners hear of the upgrade.
 */
public class UpgradeHelper {

    public UpgradeHelper() {
    }

    public static void handleUpgrade(Context context) {
        if (context == null) {
            return;
        }
        AppVersionManager.getInstance().checkVersion(context.getApplicationContext());
    }
}
