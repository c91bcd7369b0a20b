/*
 * Identifies a field by a name together with a map from annotation type to annotation instance. of
 * gives a descriptor with an empty map. Builder collects annotations and, at build time, copies
 * them into an unmodifiable map, so later addAnnotation calls on the same builder leave
 * descriptors already built unchanged.
 */
package app.encoding;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
  private final String name;
  private final Map properties;

  public static Builder builder(String name) {
    return new Builder(name);
  }

  public static FieldDescriptor of(String name) {
    return new FieldDescriptor(name, Collections.emptyMap());
  }

  public String getName() {
    return this.name;
  }

  public Annotation getAnnotation(Class annotationType) {
    // Returns null when no annotation of the given type was added.
    return (Annotation)this.properties.get(annotationType);
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof FieldDescriptor)) {
      return false;
    } else {
      FieldDescriptor that = (FieldDescriptor)o;
      // Two descriptors are equal only when both the name and the whole annotation map match.
      return this.name.equals(that.name) && this.properties.equals(that.properties);
    }
  }

  public int hashCode() {
    return this.name.hashCode() * 31 + this.properties.hashCode();
  }

  public String toString() {
    // Only the annotation values are printed, not their type keys.
    Object[] args = new Object[]{this.name, this.properties.values()};
    return String.format("FieldDescriptor{name=%s, properties=%s}", args);
  }

  private FieldDescriptor(String name, Map properties) {
    this.name = name;
    this.properties = properties;
  }

  public static final class Builder {
    private final String name;
    /**
     * Stays null until the first addAnnotation, so a builder given no annotations yields
     * Collections.emptyMap().
     */
    private Map annotations = null;

    Builder(String name) {
      this.name = name;
    }

    public FieldDescriptor build() {
      return new FieldDescriptor(this.name, this.annotations == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap(this.annotations)));
    }

    public Builder addAnnotation(Annotation annotation) {
      if (this.annotations == null) {
        this.annotations = new HashMap();
      }

      // Entries are keyed by annotationType, so a second annotation of the same type replaces the
      // first.
      this.annotations.put(annotation.annotationType(), annotation);
      return this;
    }
  }
}
