/*
 * Routes URL requests handed to this BtBroadcastReceiver subclass to a viewer. handleUrl sends
 * URLs without an http, https or file scheme to any external app that can handle them. It passes
 * web URLs to openByType, which picks the viewer from the type string: a header screen, a mini web
 * view or dialog, the system viewer, or a custom tab with an in-app browser as fallback. The
 * header and in-app browser paths also ask the inherited target to show a web fragment for the
 * URL.
 */
package app.archive2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.presentation.view.fragment.WebDialogFragment;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.activity.PPMiniWebViewActivity;
import com.ralsavia.reader.util.ReaderEventDispatcher;
import com.tecnichenuove.elettro.R;

import java.util.List;

import app.ralsavia.PPApplication;
import app.broadcast.BtBroadcastReceiver;

public class BrowserUrlReceiver extends BtBroadcastReceiver {

    public BrowserUrlReceiver() {
        // Each construction registers the new instance, so creating several registers each one.
        ReaderEventDispatcher.registerBtBroadcastReceiver(this);
    }

    private static boolean canResolveActivity(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, the ones an
        // implicit startActivity can reach.
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfoList.size() > 0;
    }

    private static boolean isChromeInstalled(Context context) {
        // True when the hard-coded browser package exposes a custom-tabs service, which
        // openInBrowser requires before openInCustomTab forces that package.
        Intent serviceIntent = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        serviceIntent.setPackage("com.android.chrome");
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (resolveInfos != null && !resolveInfos.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isWebUrl(String url) {
        Uri uri = Uri.parse(url);
        // tel:123 yields scheme tel and is not a web URL, and a bare page.html has no scheme
        // either. HTTPS and https both pass.
        String scheme = uri.getScheme();
        // Urls without a scheme are not web urls
        return scheme != null && (scheme.equalsIgnoreCase("HTTP") || scheme.equalsIgnoreCase("HTTPS") || scheme.equalsIgnoreCase("FILE"));
    }


    private void openByType(Context context, String type, String url, Intent intent) {
        // A null type throws NullPointerException from the String switch, and an unrecognised type
        // opens nothing.
        switch (type) {
            case "header":
                openInHeader(context, url, intent);
                break;

            case "mini":
                openInMiniWebView(context, url);
                break;

            case "safari":
                openInSafari(context, url);
                break;

            case "browser":
                openInBrowser(context, url);
                break;

            default:
                break;
        }
    }

    private void openInBrowser(Context context, String url) {
        // Custom tabs need an Activity, so the context is used when it is one, otherwise the
        // current activity.
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity)context;
        } else if (PPApplication.getCurrentActivity() != null){
            activity = PPApplication.getCurrentActivity();
        }

        // Falls back to PPBrowserActivity when no activity is found, the browser package lacks a
        // custom-tabs service, or the URL starts with file. Custom tabs are used only when all
        // three checks pass.
        if (activity == null || !isChromeInstalled(activity) || isFileUrl(url)) {
            Intent webIntent = new Intent(context, PPBrowserActivity.class);
            webIntent.setData(Uri.parse(url));
            webIntent.putExtra("SENDER", context.getClass().getCanonicalName());
            PPApplication.startIntent(context, webIntent);
            String str = "web";
            target.showFragment(
                    str,
                    "web/{url}".replace("{url}", url),
                    PPApplication.getCurrentActivity()
            );
        } else {
            openInCustomTab(activity, url);
        }
    }

    private void openInHeader(Context context, String url, Intent intent) {
        Intent headerIntent = new Intent(context, PPHeaderActivity.class);
        headerIntent.setData(Uri.parse(url));
        headerIntent.putExtra("SENDER", context.getClass().getCanonicalName());
        // Forwards the caller's local data parcelable unchanged under the same key, or null if it
        // is absent.
        Parcelable data = intent
                .getParcelableExtra("BrowserUrlBroadcastReceiver.localData");
        headerIntent.putExtra("BrowserUrlBroadcastReceiver.localData",
                data);
        // -1 is the default and means no result is wanted. Any other value starts the header
        // screen for a result with that request code.
        int forResultCode = intent.getIntExtra("forResultCode", -1);
        if (forResultCode != -1) {
            PPApplication.startActivityForResultOnCurrent(headerIntent, forResultCode);
        } else {
            PPApplication.startIntent(context, headerIntent);
        }
        target.showFragment("web", "web/{url}".replace("{url}", url), PPApplication.getCurrentActivity());
    }

    private void openInCustomTab(Activity activity, String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(activity.getResources().getColor(R.color.primary_background_color_1));
        CustomTabsIntent customTabsIntent = builder.build();
        // Pinning the package sends the tab to the browser that isChromeInstalled checked, not to
        // the default browser.
        customTabsIntent.intent.setPackage("com.android.chrome");
        customTabsIntent.launchUrl(activity, Uri.parse(url));

    }

    private void openInMiniWebView(Context context, String url) {
        if (context != null) {
            // A FragmentActivity gets a local broadcast with the URL and also shows a
            // WebDialogFragment over itself. Any other non-null context starts
            // PPMiniWebViewActivity, and null opens nothing.
            if (context instanceof FragmentActivity) {
                Intent homeIntent = new Intent("PPNativeHomeActivity.openWebContent");
                homeIntent.putExtra("PPNativeHomeActivity.webContentUrl", url);
                LocalBroadcastManager.getInstance(context).sendBroadcast(homeIntent);
                WebDialogFragment.newInstance(url, false, false)
                        .show(((FragmentActivity)context).getSupportFragmentManager(), "SPBrowserUrlBroadcastReceiver.dialogFragment");
            } else {
                Intent webIntent = new Intent(context, PPMiniWebViewActivity.class);
                webIntent.setData(Uri.parse(url));
                PPApplication.startIntent(context, webIntent);
            }
        }

    }

    private void openInSafari(Context context, String url) {
        if (context != null) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets this start from a non-Activity context. There is no resolve check, so
            // a URL no app handles makes startActivity throw ActivityNotFoundException.
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webIntent.setData(Uri.parse(url));
            context.startActivity(webIntent);
        }
    }

    private void openInExternalApp(Context context, String url) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW);
        webIntent.setData(Uri.parse(url));
        webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checks for a handler first, so a URL no installed app handles is dropped without error.
        if (canResolveActivity(context, webIntent)) {
            context.startActivity(webIntent);
        }
    }

    private boolean isFileUrl(String url) {
        return url.startsWith("file");
    }

    @Override
    protected void handleUrl(Context context, String type, String url, Intent intent) {
        // Non-web URLs ignore type entirely.
        if (!isWebUrl(url)) {
            openInExternalApp(context, url);
        } else {
            openByType(context, type, url, intent);
        }

    }
}
