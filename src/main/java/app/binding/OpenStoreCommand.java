/*
 * Opens this app's own store page. It first tries a market details link built from the package
 * name. If no activity can handle that link, it falls back to the Play Store web page for the same
 * package. Without an activity it does nothing.
 */
package app.binding;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

public class OpenStoreCommand extends ActivityCommand {

    OpenStoreCommand(FragmentActivity activity, String params) {
        super(activity, params);
    }

    @Override
    public void execute() {
        if (activity == null) {
            return;
        }

        // The package name fills both links, for example details?id=com.example.app.
        final String appPackageName = activity.getPackageName();
        try {
            Intent rateIntent = buildMarketIntent(appPackageName);
            activity.startActivity(rateIntent);
        } catch (ActivityNotFoundException anf) {
            // No market app installed: fall back to the web store page
            Intent rateIntent = buildWebStoreIntent(appPackageName);
            activity.startActivity(rateIntent);
        }
    }

    private Intent buildMarketIntent(String appPackageName) {
        Uri marketUri = Uri.parse("market://details?id=" + appPackageName);
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, marketUri);

        // NO_HISTORY keeps the store activity out of the history stack once the user leaves it.
        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        rateIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        return rateIntent;
    }

    private Intent buildWebStoreIntent(String appPackageName) {
        Uri marketWebUri = Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName);
        return new Intent(Intent.ACTION_VIEW, marketWebUri);
    }
}
