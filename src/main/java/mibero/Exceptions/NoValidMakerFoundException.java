/*
 * Checked exception with an optional message and no further fields.
 */
package mibero.Exceptions;

public class NoValidMakerFoundException extends Exception {

    public NoValidMakerFoundException() {
    }

    public NoValidMakerFoundException(String message) {
        super(message);
    }

}
