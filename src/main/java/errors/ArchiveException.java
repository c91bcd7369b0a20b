package errors;

/**
 * The issue archive could not be reached or read. Unchecked, so callers catch it only where they
 * can fall back.
 */
public class ArchiveException extends RuntimeException {
    public ArchiveException(String message) {
        super(message);
    }
}
