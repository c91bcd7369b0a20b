package app.version;

/**
 * Hears about the first start of the app and about starts after an update.
 */
public interface VersionListener {

    /** The app starts after an update from {@code oldVersion}. */
    void onUpgrade(String oldVersion);

    /** The app starts for the first time, at {@code newVersion}. */
    void onFirstInstall(String newVersion);
}
