package factory;

import java.util.Collection;
import java.util.Collections;

import logs.RecordSource;

/**
 * Base of the factories that create one kind of object; a factory for log records can also turn a
 * record into the events it stands for.
 */
public abstract class BaseFactory {

    /**
     * @return a new instance on every call
     */
    public abstract Object create();

    /**
     * @return the events a record is converted to; none unless a subclass says otherwise
     */
    public Collection toEvents(RecordSource recordSource) {
        return Collections.emptyList();
    }
}
