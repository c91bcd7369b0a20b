/*
 * Builds a space-separated string of name/version tokens. The set of LibraryVersion components
 * that create() depends on is formatted once at construction and cached. The versions held by
 * LibraryVersionRepository are formatted again on every getVersionInfo call and appended after a
 * space.
 */
package app.libversion;

import components.ComponentDefinition;
import components.ComponentLookup;
import components.DependencySpec;

import java.util.Iterator;
import java.util.Set;

public class VersionInfoComponent implements VersionInfoProvider {
  private final String versions;
  private final LibraryVersionRepository provider;

  VersionInfoComponent(Set injectedVersions, LibraryVersionRepository provider) {
    this.versions = formatVersions(injectedVersions);
    this.provider = provider;
  }

  public static ComponentDefinition create() {
    return ComponentDefinition.builder(VersionInfoProvider.class).add(DependencySpec.setOf(LibraryVersion.class)).factory((container) -> createService(container)).build();
  }

  private static VersionInfoProvider createService(ComponentLookup container) {
    return new VersionInfoComponent(container.getAll(LibraryVersion.class), LibraryVersionRepository.getInstance());
  }

  private static String formatVersions(Set libraryVersions) {
    StringBuilder builder = new StringBuilder();
    Iterator iterator = libraryVersions.iterator();

    while(iterator.hasNext()) {
      LibraryVersion version = (LibraryVersion)iterator.next();
      builder.append(version.getLibraryName());
      builder.append('/');
      builder.append(version.getVersion());
      // The space goes only between tokens: x/1 and y/2 give "x/1 y/2", and an empty set gives an
      // empty string.
      if (iterator.hasNext()) {
        builder.append(' ');
      }
    }

    return builder.toString();
  }

  public String getVersionInfo() {
    // When the repository is empty, the cached string is returned unchanged.
    return this.provider.getLibraryVersions().isEmpty() ? this.versions : this.versions + " " + formatVersions(this.provider.getLibraryVersions());
  }
}
