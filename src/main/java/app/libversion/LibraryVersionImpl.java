/*
 * An immutable pair of library name and version. The constructor rejects a null for either one
 * with a NullPointerException that names the field, so equals, hashCode and toString can
 * dereference both.
 */
package app.libversion;

final class LibraryVersionImpl extends LibraryVersion {
  private final String libraryName;
  private final String version;

  LibraryVersionImpl(String libraryName, String version) {
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    } else {
      this.libraryName = libraryName;
      if (version == null) {
        throw new NullPointerException("Null version");
      } else {
        this.version = version;
      }
    }
  }

  public String getLibraryName() {
    return this.libraryName;
  }

  public String getVersion() {
    return this.version;
  }

  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else if (o instanceof LibraryVersion) {
      LibraryVersion that = (LibraryVersion)o;
      // Accepts any LibraryVersion, not only this class, and compares through its getters.
      return this.libraryName.equals(that.getLibraryName()) && this.version.equals(that.getVersion());
    } else {
      return false;
    }
  }

  public int hashCode() {
    int h$ = 1;
    // The hash starts at 1, multiplies by 1000003 and XORs in the name hash, then repeats with the
    // version, so swapping name and version generally changes the result.
    h$ = h$ * 1000003;
    h$ ^= this.libraryName.hashCode();
    h$ *= 1000003;
    h$ ^= this.version.hashCode();
    return h$;
  }

  public String toString() {
    return "LibraryVersion{libraryName=" + this.libraryName + ", version=" + this.version + "}";
  }
}
