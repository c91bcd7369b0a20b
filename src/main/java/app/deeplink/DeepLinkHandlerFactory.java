package app.deeplink;

import javax.inject.Provider;

import app.navigation.LinkHandler;

/**
 * Provider that builds a new DeepLinkHandler on each get(), wrapping the given router provider.
 */
public final class DeepLinkHandlerFactory implements Provider {

    private final Provider provider;

    public DeepLinkHandlerFactory(Provider provider) {
        this.provider = provider;
    }

    public static DeepLinkHandlerFactory create(Provider deepLinkHandlerFactory) {
        return new DeepLinkHandlerFactory(deepLinkHandlerFactory);
    }

    @Override
    public DeepLinkHandler get() {
        // The cast fails at runtime if the provider does not supply a LinkHandler.
        return new DeepLinkHandler((LinkHandler) this.provider.get());
    }
}
