package app.tracking;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import logging.Logger;

/**
 * The page-view tracker: files events and screens under the configured site and sends them to
 * each configured domain. Hits sent before {@link #init} are dropped.
 */
public class AnalyticsManager {

    static final String SITE = "site";
    static final String DOMAIN = "domain";
    static final String PAGE = "page";
    static final String SCREEN = "screen";
    static final String TYPE = "type";

    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    private AnalyticsConfig config;
    private AnalyticsService service;

    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    /** Sets the manager up with the configuration; a later call replaces the earlier one. */
    public synchronized void init(Context context, AnalyticsConfig config) {
        this.config = config;
        this.service = AnalyticsService.getInstance(context);
        if (config.isAutomaticSetup()) {
            Map hit = new LinkedHashMap();
            hit.put(TYPE, "setup");
            send(hit);
        }
    }

    public void trackEvent(String path, Map params) {
        Map hit = new LinkedHashMap();
        hit.put(TYPE, "event");
        hit.put(PAGE, path);
        if (params != null) {
            hit.putAll(params);
        }
        send(hit);
    }

    public void trackScreen(String title, Map params) {
        Map hit = new LinkedHashMap();
        hit.put(TYPE, "screen");
        hit.put(SCREEN, title);
        if (params != null) {
            hit.putAll(params);
        }
        send(hit);
    }

    private synchronized void send(Map hit) {
        if (config == null || service == null) {
            Logger.debug("AnalyticsManager - not initialised, dropping " + hit);
            return;
        }
        List domains = config.getDomains();
        for (Object domain : domains) {
            if (domain == null) {
                continue;
            }
            HitTracker tracker = service.createTracker(String.valueOf(domain));
            tracker.setEnabled(true);
            Map domainHit = new LinkedHashMap(hit);
            domainHit.put(SITE, config.getSiteId());
            domainHit.put(DOMAIN, domain);
            tracker.send(domainHit);
        }
    }
}
