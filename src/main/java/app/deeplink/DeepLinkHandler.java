/*
 * Turns incoming intent URLs into app commands and routes them through LinkHandler, either after a
 * delay or all at once when flushPendingLinks is called. handleIntent records each link as a
 * pending DeepLinkCommand in a shared set and posts a delayed open. When the delayed open fires,
 * it routes only if the link is still pending, and routing removes it. So a link is routed once
 * whether the delay or a flush comes first, and a repeat intent with the same link is ignored
 * while the link is pending.
 */
package app.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import app.navigation.LinkHandler;
import app.telemetry.StringUtils;

public class DeepLinkHandler {
    private final LinkHandler viewNavigator;
    /**
     * Pending commands, searched by linear scan that compares the original deep link string.
     */
    private final Set deepLinkCommands = new HashSet();

    public DeepLinkHandler(LinkHandler viewNavigator) {
        this.viewNavigator = viewNavigator;
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the delayed open runs on
     * that thread.
     */
    private void postOpenAfterDelay(final FragmentActivity fragmentActivity, final String ralsaviaCommand, final String deepLink) {
        (new Handler()).postDelayed(new Runnable() {
            public void run() {
                openIfPending(deepLink, fragmentActivity, ralsaviaCommand);
            }
        }, shouldPostDelay(fragmentActivity));
    }

    /**
     * Rebuilds an http(s) link as an app-scheme path made of its query values, with the names
     * dropped. For example, ?action=open&id=5 gives the app prefix followed by /open/5. Returns
     * null for an empty link, an empty query or no action parameter. A name that repeats
     * contributes only its first value.
     */
    private String buildRalsaviaUrl(String deepLink) {
        if(!StringUtils.isEmpty(deepLink)) {
            Uri uri = Uri.parse(deepLink);
            if(!StringUtils.isEmpty(uri.getQuery()) && !StringUtils.isEmpty(uri.getQueryParameter("action"))) {
                StringBuilder sb = new StringBuilder("ralsavia:/");
                for(String param : uri.getQueryParameterNames()) {
                    sb.append("/").append(uri.getQueryParameter(param));
                }
                return sb.toString();
            }
        }
        return null;
    }

    private String replaceScheme(String scheme, String url) {
        return url.replace(scheme + "://", "ralsavia://");
    }

    private String getIntentUrl(Intent intent) {
        return intent.getDataString();
    }

    /**
     * The comparison is case-sensitive, so "HTTP" is treated as a custom scheme and goes through
     * replaceScheme.
     */
    private String resolveUrl(String scheme, String data) {
        return !scheme.equals("http") && !scheme.equals("https") ? this.replaceScheme(scheme, data) : this.buildRalsaviaUrl(data);
    }

    private boolean hasPendingLink(String deepLink) {
        Iterator deepLinkCommandIterator = this.deepLinkCommands.iterator();
        DeepLinkCommand deepLinkCommand;
        do {
            if(!deepLinkCommandIterator.hasNext()) {
                return false;
            }
            deepLinkCommand = (DeepLinkCommand)deepLinkCommandIterator.next();
        } while(!deepLinkCommand.getDeepLink().equals(deepLink));
        return true;
    }

    /**
     * A null deep link is never stored, so it always routes. Any other link routes only while
     * still pending, which stops a link that a flush already handled from opening a second time.
     */
    private void openIfPending(String deepLink, FragmentActivity fragmentActivity, String ralsaviaCommand) {
        if(deepLink == null || this.hasPendingLink(deepLink)) {
            this.removePendingLink(deepLink);
            this.viewNavigator.handleLink(fragmentActivity, ralsaviaCommand);
        }

    }

    /**
     * Stops right after removing, since continuing the iterator after Set.remove would throw
     * ConcurrentModificationException. Only the first match is removed.
     */
    private void removePendingLink(String deepLink) {
        Iterator deepLinkCommandIterator = this.deepLinkCommands.iterator();
        while(deepLinkCommandIterator.hasNext()) {
            DeepLinkCommand deepLinkCommand = (DeepLinkCommand)deepLinkCommandIterator.next();
            if(deepLinkCommand.getDeepLink().equals(deepLink)) {
                this.deepLinkCommands.remove(deepLinkCommand);
                break;
            }
        }
    }

    /**
     * No delay when the home activity reports cydenexLoading; otherwise routing waits 3000 ms.
     */
    private int shouldPostDelay(FragmentActivity fragmentActivity) {
        return fragmentActivity instanceof PPNativeHomeActivity && ((PPNativeHomeActivity)fragmentActivity).cydenexLoading?0:3000;
    }

    /**
     * Intents without a scheme are ignored. The command is recorded even when it resolves to null
     * or empty; such an entry is never posted and stays pending until flushPendingLinks routes it.
     */
    public void handleIntent(FragmentActivity fragmentActivity, Intent intent) {
        String scheme = intent.getScheme();
        if(scheme != null) {
            String deepLink = this.getIntentUrl(intent);
            if(!this.hasPendingLink(deepLink)) {
                String ralsaviaCommand = this.resolveUrl(scheme, deepLink);
                this.deepLinkCommands.add(new DeepLinkCommand(ralsaviaCommand, deepLink));
                if(!StringUtils.isEmpty(ralsaviaCommand)) {
                    // Coupon redemption also opens the cydenex first. That open has a null deep
                    // link, so it is not tied to a pending entry and always routes.
                    if(ralsaviaCommand.toUpperCase().contains("REDEEMCOUPON".toUpperCase())) {
                        // Posted before the coupon command with the same delay, so the newsstand
                        // open runs first.
                        this.postOpenAfterDelay(fragmentActivity, "ralsavia://opennewsstand", (String)null);
                    }

                    this.postOpenAfterDelay(fragmentActivity, ralsaviaCommand, deepLink);
                }

            }
        }
    }

    /**
     * Routes every pending command at once. Delayed opens posted for those links later find them
     * gone and do nothing.
     */
    public void flushPendingLinks(FragmentActivity fragmentActivity) {
        if(!this.deepLinkCommands.isEmpty()) {
            DeepLinkCommand deepLinkCommand;
            // Iterate over a copy, since pending links are removed while flushing.
            for(Iterator iterator = new ArrayList(this.deepLinkCommands).iterator(); iterator.hasNext(); this.viewNavigator.handleLink(fragmentActivity, deepLinkCommand.getRalsaviaCommand())) {
                deepLinkCommand = (DeepLinkCommand)iterator.next();
                this.removePendingLink(deepLinkCommand.getDeepLink());
            }
        }
    }


}
