package components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Describes how a component is made: the type it provides, the dependencies it reads, and the
 * factory that builds it from a {@link ComponentLookup}. A component made "into set" is one
 * contribution to the set of its type rather than the single instance of it.
 *
 * @param <T> the provided type
 */
public final class ComponentDefinition<T> {

  /** Builds the component's instance from its dependencies. */
  public interface Factory<T> {
    T create(ComponentLookup container);
  }

  private final Class<T> providedType;
  private final List<DependencySpec> dependencies;
  private final Factory<T> factory;
  private final boolean intoSet;

  private ComponentDefinition(Class<T> providedType, List<DependencySpec> dependencies,
      Factory<T> factory, boolean intoSet) {
    this.providedType = providedType;
    this.dependencies = Collections.unmodifiableList(new ArrayList<>(dependencies));
    this.factory = factory;
    this.intoSet = intoSet;
  }

  /** A component that provides the single instance of the type. */
  public static <T> Builder<T> builder(Class<T> providedType) {
    return new Builder<>(providedType, false);
  }

  /** A component that contributes one instance to the set of the type. */
  public static <T> Builder<T> intoSetBuilder(Class<T> providedType) {
    return new Builder<>(providedType, true);
  }

  /** Contributes the given, already made value to the set of the type; it has no dependencies. */
  public static <T> ComponentDefinition<T> intoSet(final T value, Class<T> providedType) {
    return intoSetBuilder(providedType).factory(container -> value).build();
  }

  @Override
  public String toString() {
    return "ComponentDefinition{type=" + providedType.getName() + ", intoSet=" + intoSet
        + ", dependencies=" + dependencies + "}";
  }

  public static final class Builder<T> {
    private final Class<T> providedType;
    private final boolean intoSet;
    private final List<DependencySpec> dependencies = new ArrayList<>();
    private Factory<T> factory;

    private Builder(Class<T> providedType, boolean intoSet) {
      if (providedType == null) {
        throw new NullPointerException("Null interface");
      }
      this.providedType = providedType;
      this.intoSet = intoSet;
    }

    public Builder<T> add(DependencySpec dependency) {
      if (dependency == null) {
        throw new NullPointerException("Null dependency");
      }
      if (!dependencies.contains(dependency)) {
        dependencies.add(dependency);
      }
      return this;
    }

    public Builder<T> factory(Factory<T> factory) {
      if (factory == null) {
        throw new NullPointerException("Null factory");
      }
      this.factory = factory;
      return this;
    }

    /** Throws IllegalStateException when no factory was set. */
    public ComponentDefinition<T> build() {
      if (factory == null) {
        throw new IllegalStateException("Missing required property: factory");
      }
      return new ComponentDefinition<>(providedType, dependencies, factory, intoSet);
    }
  }
}
