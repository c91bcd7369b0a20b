package app.settings;

import android.content.Context;

import app.config2.AppConfiguration;
import app.view.ReaderActions;

import inject.DependencyProvider;

import upgrade.UpgradeHelper;

/**
 * Supplies PushNotificationHandler instances from four providers, taken in the order context,
 * event tracker, push store, settings.
 */
public final class PushNotificationHandlerFactory implements DependencyProvider {
  private final DependencyProvider contextProvider;

  private final DependencyProvider eventTrackerProvider;

  private final DependencyProvider pushStoreProvider;

  private final DependencyProvider settingsProvider;

  public PushNotificationHandlerFactory(DependencyProvider contextProvider, DependencyProvider eventTrackerProvider, DependencyProvider pushStoreProvider, DependencyProvider settingsProvider) {
    this.contextProvider = contextProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.pushStoreProvider = pushStoreProvider;
    this.settingsProvider = settingsProvider;
  }

  /**
   * Same as the constructor, with the providers in the same order.
   */
  public static PushNotificationHandlerFactory create(DependencyProvider contextProvider,
      DependencyProvider eventTrackerProvider, DependencyProvider pushStoreProvider, DependencyProvider settingsProvider) {
    return new PushNotificationHandlerFactory(contextProvider, eventTrackerProvider, pushStoreProvider, settingsProvider);
  }

  @Override
  public PushNotificationHandler get() {
    return new PushNotificationHandler((Context) contextProvider.get(), (ReaderActions) eventTrackerProvider.get(), (UpgradeHelper) pushStoreProvider.get(), (AppConfiguration) settingsProvider.get());
  }
}
