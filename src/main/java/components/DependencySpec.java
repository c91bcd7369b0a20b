package components;

/**
 * One dependency a component declares: the type it needs, and whether it needs the single
 * instance of that type or the set of all instances contributed to it.
 */
public final class DependencySpec {

  private final Class<?> type;
  private final boolean set;

  private DependencySpec(Class<?> type, boolean set) {
    if (type == null) {
      throw new NullPointerException("Null dependency type");
    }
    this.type = type;
    this.set = set;
  }

  /** The single instance of the type must be present. */
  public static DependencySpec required(Class<?> type) {
    return new DependencySpec(type, false);
  }

  /** All instances contributed to the set of the type; the set may be empty. */
  public static DependencySpec setOf(Class<?> type) {
    return new DependencySpec(type, true);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof DependencySpec)) {
      return false;
    }
    DependencySpec that = (DependencySpec) o;
    return type.equals(that.type) && set == that.set;
  }

  @Override
  public int hashCode() {
    return type.hashCode() * 31 + (set ? 1 : 0);
  }

  @Override
  public String toString() {
    return "DependencySpec{type=" + type.getName() + ", set=" + set + "}";
  }
}
