package app.host;

/**
 * Implementations receive the AppConfiguration through attach.
 */
public interface ConfigListener {

    void attach(AppConfiguration config);
}
