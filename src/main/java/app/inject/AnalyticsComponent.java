/*
 * Gives the analytics base interface a component name and adds no members.
 */
package app.inject;

import app.analytics.AnalyticsBase;

public interface AnalyticsComponent extends AnalyticsBase {}
