/*
 * Models a tree of named analytics scopes, each linked to its parent and owning one
 * AnalyticsLogPreparer. The enabled state is kept in SettingsStore under the Analytics key prefix
 * plus the mapped scope name, and it defaults to true. A scope counts as enabled only when its own
 * stored flag and the flag of every ancestor are true. attach saves the context and channel and
 * registers the preparer with the channel. From then on the preparer fills this scope's logs,
 * using the context to read the Android ID.
 */
package com.microsoft.appcenter.analytics;

import android.content.Context;

import channel.AbstractChannelListener;
import channel.Channel;

import logs.RecordSource;

import schema.RecordMapping;

import settings.SettingsStore;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsScope {
    /**
     * Parent scope.
     */
    final AnalyticsScope parent;
    /**
     * Scope name.
     */
    private final String scopeName;
    /**
     * Log preparer.
     */
    private final AnalyticsLogPreparer logPreparer;
    private final Map storage = new HashMap();
    /**
     * Channel.
     */
    private Channel channel;
    /**
     * Saved context, used to read the Android ID.
     */
    Context context;

    AnalyticsScope(String str, AnalyticsScope analyticsScope) {
        this.scopeName = str;
        this.parent = analyticsScope;
        this.logPreparer = new AnalyticsLogPreparer(this);
    }

    /**
     * Starts at the parent, so the scope's own flag is not checked here. A root scope has no
     * parent and returns true. The walk stops at the first disabled ancestor.
     */
    private boolean areAncestorsEnabled() {
        AnalyticsScope scope = this.parent;
        while (scope != null) {
            if (!scope.isStoredEnabled()) {
                return false;
            }
            scope = scope.parent;
        }
        return true;
    }

    private static void onLogSent(RecordSource log) {

    }

    /**
     * The returned listener forwards every log it is asked to fill to onLogSent, whatever the
     * log's scope.
     */
    static Channel.Listener createListener() {
        return new AbstractChannelListener() {
            @Override
            public void fillLog(RecordSource data, String iKey) {
                AnalyticsScope.onLogSent(data);
            }
        };
    }

    /**
     * Generate storage key to save enabled state.
     */
    private String getStorageKey() {
        // Two scopes whose names map to the same RecordMapping key share one stored enabled flag.
        return Analytics.getInstance().getEnabledPreferenceKeyPrefix() + RecordMapping.toKey(this.scopeName);
    }

    /**
     * Check whether this instance is enabled using stored value or default (true).
     */
    private boolean isStoredEnabled() {
        return SettingsStore.getBoolean(getStorageKey(), true);
    }

    public AnalyticsLogPreparer getLogPreparer() {
        return logPreparer;
    }

    void attach(Context context, Channel channel) {
        this.context = context;
        this.channel = channel;
        // The channel calls this preparer for every log it carries. The preparer itself skips logs
        // tagged with other scopes.
        channel.addListener(this.logPreparer);
    }

    boolean isEnabled() {
        return areAncestorsEnabled() && isStoredEnabled();
    }
}
