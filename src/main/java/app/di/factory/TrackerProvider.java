/*
 * Static route to AppModule.provideBtBroadcastReceiver, which returns a new BrowserUrlReceiver
 * each call; a null result throws NullPointerException.
 */
package app.di.factory;

import app.broadcast.BtBroadcastReceiver;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public abstract class TrackerProvider implements Provider<BtBroadcastReceiver> {
  public static BtBroadcastReceiver provideBtBroadcastReceiver(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideBtBroadcastReceiver(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
