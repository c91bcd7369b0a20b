/*
 * Writes the app configuration straight into OnboardingFragment's configuration field, replacing
 * any earlier value.
 */
package app.feed;

import com.ralsavia.paperlitsp.presentation.view.fragment.OnboardingFragment;

import app.config2.AppConfiguration;

public abstract class OnboardingFragmentBinder {

    public static void setConfiguration(final OnboardingFragment target,
                                        final AppConfiguration configuration) {
        target.configuration = configuration;
    }
}
