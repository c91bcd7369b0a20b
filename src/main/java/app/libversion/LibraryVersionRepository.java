package app.libversion;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Process-wide registry of library versions that are known only at run time, added after the
 * component container has been built.
 */
public class LibraryVersionRepository {
  private static volatile LibraryVersionRepository instance;

  private final Set<LibraryVersion> libraryVersions = new HashSet<>();

  LibraryVersionRepository() {
  }

  public void registerVersion(String libraryName, String version) {
    synchronized (this.libraryVersions) {
      this.libraryVersions.add(LibraryVersion.create(libraryName, version));
    }
  }

  /**
   * A copy of the registered versions, so it does not change while the caller reads it.
   */
  public Set<LibraryVersion> getLibraryVersions() {
    synchronized (this.libraryVersions) {
      return Collections.unmodifiableSet(new HashSet<>(this.libraryVersions));
    }
  }

  public static LibraryVersionRepository getInstance() {
    LibraryVersionRepository local = instance;
    if (local == null) {
      synchronized (LibraryVersionRepository.class) {
        local = instance;
        if (local == null) {
          instance = local = new LibraryVersionRepository();
        }
      }
    }
    return local;
  }
}
