package components;

import java.util.Set;

/**
 * What a component's factory reads its dependencies from: the single instance of a type, or every
 * instance contributed to the set of a type.
 */
public interface ComponentLookup {

  <T> T get(Class<T> type);

  <T> Set<T> getAll(Class<T> type);
}
