/*
 * Static helper that assigns an AppConfiguration to a dispatcher's package-visible config field.
 */
package app.analytics;

import app.config2.AppConfiguration;

public abstract class ConfigInjector { public static void setConfiguration(AnalyticsDispatcher instance, AppConfiguration config2) { instance.config = config2; } }
