/*
 * Checked exception type with only the default constructor, carrying no message or cause.
 */
package errors;

public class FetchException extends Exception {

}
