package bi;

/**
 * The link between a source and its receiver: i asks for up to n more values, cancel stops the
 * flow.
 */
public interface b_2 {

    void i(long n);

    void cancel();
}
