package loader;

/**
 * Outcome of a background load: the loaded data, or the error that stopped the load.
 */
public class LoadResult {

    private final Object data;
    private final Throwable error;

    public LoadResult(Object data, Throwable error) {
        this.data = data;
        this.error = error;
    }

    public Object getData() {
        return data;
    }

    /**
     * Null when the load succeeded.
     */
    public Throwable getError() {
        return error;
    }
}
