/*
 * Fills the app version, build, package and session id into records that belong to one analytics
 * scope, and can add the Android ID as well. It works as a channel listener, so it sees every log
 * on the channel and edits only those that isOwnLog accepts. Each value comes from this preparer's
 * own field when that field is set. Otherwise the loops in fillLog climb AnalyticsScope.parent and
 * read the same field from each ancestor's preparer. The Android ID is read through the scope's
 * saved context, so AnalyticsScope.attach must run before any log with includeAndroidId set is
 * filled.
 */
package com.microsoft.appcenter.analytics;

import android.provider.Settings;

import app.cache2.ConcurrentCacheHolder;

import channel.AbstractChannelListener;

import logs.RecordSource;

import schema.RecordAppInfo;
import schema.RecordDevice;
import schema.RecordEntry;
import schema.RecordSession;

public class AnalyticsLogPreparer extends AbstractChannelListener {

    private final AnalyticsScope scope;

    private final ConcurrentCacheHolder tracker = new ConcurrentCacheHolder();

    private String appVersion;

    private String appBuild;

    private String appPackage;

    private String sessionId;

    /**
     * When true, fillLog writes "a:" followed by the device's Settings.Secure android_id into the
     * device part of the record.
     */
    private boolean includeAndroidId;

    AnalyticsLogPreparer(AnalyticsScope analyticsScope) {
        this.scope = analyticsScope;
    }

    private String getAppPackage() {
        return this.appPackage;
    }

    private String getAppVersion() {
        return this.appVersion;
    }

    private String getAppBuild() {
        return this.appBuild;
    }

    private String getSessionId() {
        return this.sessionId;
    }

    /**
     * Checks the tag by reference, so a record tagged by a child or sibling scope is left alone.
     * isEnabled also needs every ancestor enabled, so disabling a parent stops the filling for all
     * its descendants.
     */
    private boolean isOwnLog(RecordSource log) {
        if (log instanceof RecordEntry) {
            RecordEntry recordEntry = (RecordEntry) log;
            if (recordEntry.getTag() == this.scope && this.scope.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void fillLog(RecordSource data, String iKey) {
        RecordEntry recordEntry;
        if (isOwnLog(data)) {
            recordEntry = (RecordEntry) data;
            RecordAppInfo appInfo = recordEntry.getContext().getAppInfo();
            RecordSession recordSession = recordEntry.getContext().getSession();
            RecordDevice device = recordEntry.getContext().getDevice();

            // Values missing on this scope are inherited from the nearest ancestor that has them.
            String version = appVersion;
            // The first non-null ancestor value wins and the walk stops there. If the child and
            // parent are null but the grandparent has "2.1", the record gets "2.1". If no ancestor
            // has a value, the app info is not touched.
            if (version == null) {
                AnalyticsScope scope = this.scope;
                while (scope.parent != null) {
                    scope = scope.parent;
                    version = scope.getLogPreparer().getAppVersion();
                    if (version != null) {
                        appInfo.setAppVersion(version);
                        break;
                    }
                }
            } else {
                appInfo.setAppVersion(version);
            }
            String build = appBuild;
            if (build == null) {
                AnalyticsScope scope = this.scope;
                while (scope.parent != null) {
                    scope = scope.parent;
                    build = scope.getLogPreparer().getAppBuild();
                    if (build != null) {
                        appInfo.setAppBuild(build);
                        break;
                    }
                }
            } else {
                appInfo.setAppBuild(build);
            }
            String appPackage = this.appPackage;
            if (appPackage == null) {
                AnalyticsScope scope = this.scope;
                while (scope.parent != null) {
                    scope = scope.parent;
                    appPackage = scope.getLogPreparer().getAppPackage();
                    if (appPackage != null) {
                        appInfo.setAppPackage(appPackage);
                        break;
                    }
                }
            } else {
                appInfo.setAppPackage(appPackage);
            }
            // The session id follows the same lookup as the app fields, but it is written to the
            // record's session part rather than its app info.
            String session = this.sessionId;
            if (session == null) {
                AnalyticsScope scope = this.scope;
                while (scope.parent != null) {
                    scope = scope.parent;
                    session = scope.getLogPreparer().getSessionId();
                    if (session != null) {
                        recordSession.setSessionId(session);
                        break;
                    }
                }
            } else {
                recordSession.setSessionId(session);
            }
            // Reads scope.context, which stays null until attach has stored it.
            if (this.includeAndroidId) {
                device.setAndroidId("a:" + Settings.Secure.getString(this.scope.context.getContentResolver(), "android_id"));
            }
        }
    }

}
