package app.libversion;

/**
 * Describes the libraries in use as space-separated name/version pairs.
 */
public interface VersionInfoProvider {
  String getVersionInfo();
}
