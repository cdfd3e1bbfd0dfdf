/*
 * Checked exception whose two-argument form builds its message as the label, a colon, then the
 * message.
 */
package mibero.Exceptions;

public class FileOutputException extends Exception {

    private String label = null;
    
    public FileOutputException() {
    }

    public FileOutputException(String eLabel, String message) {
        super(eLabel + ":" + message);
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

}
