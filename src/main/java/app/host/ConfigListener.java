package app.host;

/**
 * Implementations receive the AppConfiguration through onConfigurationLoaded once it is loaded.
 */
public interface ConfigListener {

    void onConfigurationLoaded(AppConfiguration config);
}
