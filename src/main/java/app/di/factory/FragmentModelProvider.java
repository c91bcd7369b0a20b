package app.di.factory;

import api.RemoteApiService;
import app.host.ApiClient;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Static helper that exposes RalsaviaApiService as ApiClient and throws if the binding ever
 * returns null.
 */
public abstract class FragmentModelProvider implements Provider<ApiClient> {
  public static ApiClient bindApiClient(AppModule instance, RemoteApiService ralsaviaApiService) {
    return Preconditions.checkNotNull(instance.bindApiClient(ralsaviaApiService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
