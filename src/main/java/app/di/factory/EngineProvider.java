/*
 * Wraps an AppModule so its SubscriptionPresenter can be obtained through an instance's get() or
 * through the static provideSubscriptionPresenter(module). Both paths reach the same null check,
 * which throws with the given message if the module returns null.
 */
package app.di.factory;

import dagger.internal.Preconditions;
import inject.DependencyProvider;
import subscriptions.SubscriptionPresenter;

/**
 * Supplies the SubscriptionPresenter by delegating to the module's provideSubscriptionPresenter();
 * each get() call asks the module again.
 */
public final class EngineProvider implements DependencyProvider<SubscriptionPresenter> {

	private final AppModule module;

	public EngineProvider(AppModule module) {
		this.module = module;
	}

	@Override
	public SubscriptionPresenter get() {
		return provideSubscriptionPresenter(module);
	}

	public static EngineProvider create(AppModule module) {
		return new EngineProvider(module);
	}

	public static SubscriptionPresenter provideSubscriptionPresenter(AppModule module) {
		return Preconditions.checkNotNull(module.provideSubscriptionPresenter(), "Cannot return null from a non-@Nullable @Provides method");
	}
}
