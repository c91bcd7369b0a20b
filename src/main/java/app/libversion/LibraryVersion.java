package app.libversion;

/**
 * Name and version of one library, as listed in the version info sent with requests.
 */
public abstract class LibraryVersion {

  LibraryVersion() {
  }

  public static LibraryVersion create(String libraryName, String version) {
    return new LibraryVersionImpl(libraryName, version);
  }

  public abstract String getLibraryName();

  public abstract String getVersion();
}
