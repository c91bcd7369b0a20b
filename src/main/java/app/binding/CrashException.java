/*
 * Unchecked exception carrying only a message, thrown by CrashCommand.
 */
package app.binding;

public class CrashException extends RuntimeException {

    CrashException(String msg) {
        super(msg);
    }
}
