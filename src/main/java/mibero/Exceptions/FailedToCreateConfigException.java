/*
 * Checked exception carrying an optional message and no other data.
 */
package mibero.Exceptions;

public class FailedToCreateConfigException extends Exception {

    public FailedToCreateConfigException() {
    }

    public FailedToCreateConfigException(String message) {
        super(message);
    }

}
