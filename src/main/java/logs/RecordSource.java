package logs;

import java.util.Set;

/**
 * A log record handed to the analytics channel: the keys (transmission targets) it is sent to and
 * the tag of the scope that produced it.
 */
public interface RecordSource {

    /**
     * @return the target keys this record is sent to
     */
    Set<String> getKeys();

    /**
     * @return the object (usually the analytics scope) that tagged this record, or null
     */
    Object getTag();
}
