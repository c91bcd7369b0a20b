/*
 * Unchecked exception with three constructors: no arguments, a message, or a cause.
 */
package app.web;

public final class ReaderException extends RuntimeException
{
    public ReaderException()
    {
        super();
    }

    public ReaderException(String msg)
    {
        super(msg);
    }

    public ReaderException(Throwable throwable)
    {
        super(throwable);
    }
}
