package rx.publish;

/**
 * A source of values that subscribers receive.
 */
public interface Publisher {
}
