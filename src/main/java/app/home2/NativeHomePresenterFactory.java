/*
 * Builds a new NativeHomePresenter on each get call, with the Viewer from the host provider and
 * the AppConfiguration from the source provider. Both providers are read only when get is called.
 * Each value is cast, so a provider that yields another type fails at that point.
 */
package app.home2;

import inject.DependencyProvider;
import app.config2.AppConfiguration;
import app.host.Viewer;

public final class NativeHomePresenterFactory implements DependencyProvider {

	private final DependencyProvider hostProvider;
	private final DependencyProvider sourceProvider;

	public NativeHomePresenterFactory(
			DependencyProvider hostProvider, DependencyProvider sourceProvider) {
		this.hostProvider = hostProvider;
		this.sourceProvider = sourceProvider;
	}

	public static NativeHomePresenterFactory create(
			DependencyProvider hostProvider, DependencyProvider sourceProvider) {
		return new NativeHomePresenterFactory(hostProvider, sourceProvider);
	}

	@Override
	public NativeHomePresenter get() {
		// A fresh presenter is created every time; no instance is cached here.
		return new NativeHomePresenter(
				(Viewer) hostProvider.get(), (AppConfiguration) sourceProvider.get());
	}
}
