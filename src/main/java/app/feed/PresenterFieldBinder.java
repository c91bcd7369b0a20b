/*
 * Static setter that writes the app configuration straight into a WebTemplateFragment's
 * configuration field.
 */
package app.feed;

import app.config2.AppConfiguration;

public abstract class PresenterFieldBinder {

    public static void setConfiguration(final WebTemplateFragment fragment,
                                        final AppConfiguration configuration) {
        fragment.configuration = configuration;
    }
}
