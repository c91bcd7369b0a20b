package app.deeplink;

import bg.a_2;

import app.navigation.LinkHandler;

/**
 * Provider that builds a new DeepLinkHandler on each get(), wrapping the given router provider.
 */
public final class DeepLinkHandlerFactory implements a_2 {

    private final a_2 provider;

    public DeepLinkHandlerFactory(a_2 provider) {
        this.provider = provider;
    }

    public static DeepLinkHandlerFactory create(a_2 deepLinkHandlerFactory) {
        return new DeepLinkHandlerFactory(deepLinkHandlerFactory);
    }

    @Override
    public DeepLinkHandler get() {
        // The cast fails at runtime if the provider does not supply a LinkHandler.
        return new DeepLinkHandler((LinkHandler) this.provider.get());
    }
}
