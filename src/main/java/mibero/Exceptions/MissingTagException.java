/*
 * Checked exception with an optional message and no further fields.
 */
package mibero.Exceptions;

public class MissingTagException extends Exception {

    public MissingTagException() {
    }

    public MissingTagException(String message) {
        super(message);
    }

}
