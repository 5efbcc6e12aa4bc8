/*
 * Subclasses IllegalArgumentException, so handlers for that type also catch it and
 * UnknownFieldIndexException.
 */
package app.proto;

public class InvalidArgumentException extends IllegalArgumentException {

    public InvalidArgumentException(String message) {
        super(message);
    }

    public InvalidArgumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
