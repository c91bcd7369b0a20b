/*
 * Provider of LiveConfigurationListener that calls AppModule.provideLiveConfigurationListener,
 * which builds a new LiveConfigBinder on the application each time, so get() never returns a
 * shared instance.
 */
package app.di.factory;

import app.config2.LiveConfigurationListener;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DataLayerFactory implements Provider<LiveConfigurationListener>
{
	private final AppModule	module;

	public DataLayerFactory(AppModule module)
	{
		this.module = module;
	}

	public static DataLayerFactory create(AppModule module)
	{
		return new DataLayerFactory(module);
	}

	public static LiveConfigurationListener provideLiveConfigurationListener(AppModule instance)
	{
		// Rejects a null result with a NullPointerException carrying this message.
		return Preconditions.checkNotNull(instance.provideLiveConfigurationListener(), "Cannot return null from a non-@Nullable @Provides method");
	}

	@Override
	public LiveConfigurationListener get()
	{
		return provideLiveConfigurationListener(this.module);
	}
}
