/*
 * Builds component definitions that each contribute one LibraryVersion to a set. libraryComponent
 * fixes the name and version up front. contextualLibraryComponent declares a required Context
 * dependency and, when the container runs its factory, asks the VersionExtractor for the version
 * from that Context.
 */
package app.libversion;

import android.content.Context;

import components.ComponentDefinition;
import components.ComponentLookup;
import components.DependencySpec;

public abstract class LibraryVersionComponents {
  public static ComponentDefinition libraryComponent(String libraryName, String version) {
    return ComponentDefinition.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
  }

  public static ComponentDefinition contextualLibraryComponent(String libraryName, LibraryVersionComponents.VersionExtractor extractor) {
    // Declaring Context as required is what lets container.get(Context.class) resolve inside the
    // factory.
    return ComponentDefinition.intoSetBuilder(LibraryVersion.class).add(DependencySpec.required(Context.class)).factory((container) -> createLibraryVersion(libraryName, extractor, container)).build();
  }

  private static LibraryVersion createLibraryVersion(String libraryName, LibraryVersionComponents.VersionExtractor extractor, ComponentLookup container) {
    return LibraryVersion.create(libraryName, extractor.extract(container.get(Context.class)));
  }

  public interface VersionExtractor {
    String extract(Object context);
  }
}
