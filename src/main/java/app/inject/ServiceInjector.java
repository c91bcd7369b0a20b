/*
 * Injects the analytics dispatcher and tracker from an AppComponent2. Each public override
 * forwards to a private helper that reads the app configuration and hands it to a static setter.
 * Builder requires the app component and returns the result as ServiceComponent.
 */
package app.inject;

import app.analytics.AnalyticsDispatcher;
import app.analytics.ConfigInjector;
import dagger.internal.Preconditions;
import app.analytics2.AnalyticsTracker;
import app.analytics2.TrackerBinder;

public final class ServiceInjector implements ServiceComponent {
  private final AppComponent2 appComponent;

  private ServiceInjector(AppComponent2 appComponent) {
    this.appComponent = appComponent;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Both helpers read getAppConfiguration, and a null throws NullPointerException before any
   * setter runs.
   */
  private AnalyticsDispatcher injectDispatcherImpl(AnalyticsDispatcher instance) {
    ConfigInjector.setConfiguration(instance, Preconditions.checkNotNull(
        appComponent.getAppConfiguration(), 
        "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private AnalyticsTracker injectTrackerImpl(AnalyticsTracker instance) {
    // The tracker's project provider slot is filled with the app configuration.
    TrackerBinder.bindProjectProvider(
        instance, 
        Preconditions.checkNotNull(
            appComponent.getAppConfiguration(), 
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectTracker(AnalyticsTracker tracker) {
    injectTrackerImpl(tracker);
  }

  @Override
  public void injectDispatcher(AnalyticsDispatcher dispatcher) {
    injectDispatcherImpl(dispatcher);
  }

  public static final class Builder {
    private AppComponent2 appComponent;

    private Builder() {
    }

    public ServiceComponent build() {
      // Throws IllegalStateException when appComponent was never set.
      Preconditions.checkBuilderRequirement(appComponent, AppComponent2.class);
      return new ServiceInjector(appComponent);
    }

    public Builder appComponent(AppComponent2 appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
