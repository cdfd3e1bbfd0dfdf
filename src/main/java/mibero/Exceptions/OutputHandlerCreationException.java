/*
 * Checked exception holding an optional message; it adds no fields or behavior.
 */
package mibero.Exceptions;

public class OutputHandlerCreationException extends Exception {

    public OutputHandlerCreationException() {
    }

    public OutputHandlerCreationException(String message) {
        super(message);
    }

}
