package rx.functions;

/**
 * An action with no argument and no result that may throw a checked exception.
 */
public interface RunAction {

    void run() throws Exception;
}
