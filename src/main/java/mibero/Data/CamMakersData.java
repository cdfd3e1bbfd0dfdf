package mibero.Data;

import mibero.Exceptions.FailedToCreateConfigException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;

public class CamMakersData {

    /**
     * The map is static but rebuilt by every constructor, so a new instance replaces the table all
     * instances share.
     */
    private static HashMap camMakersMap;

    public CamMakersData() throws FailedToCreateConfigException {
        camMakersMap = new HashMap();
        try {

            // The resource is resolved relative to this class's package.
            InputStream resourceStream = CamMakersData.class
                    .getResourceAsStream("Makers");

            // build the HashMap from a simple 'key|value' text file

            String[] splittedline = null;
            String line = null;
            Scanner scan = new Scanner(resourceStream);

            // add the data from the text file resources to the hash map.
            while (scan.hasNext()) {
                line = scan.nextLine();
                splittedline = line.split("\\|");
                // Each line must contain a '|'; a line without one throws
                // ArrayIndexOutOfBoundsException, which becomes FailedToCreateConfigException.
                // Duplicate keys keep the last value.
                camMakersMap.put(splittedline[0], splittedline[1]);

            }
            scan.close();

        } catch (Exception e) {
            throw new FailedToCreateConfigException(
                    "Failed to get the Camera Maker data!\nError Message was:"
                            + e.getMessage());
        }
    }

    /**
     * This takes a text string from the EXIF record and tries to turn it into a
     * formal maker name for the proper camera maker.
     * 
     * The lookup ignores surrounding whitespace and case. A blank string gives
     * "Unknown Maker", an unknown one gives "Unknown Maker (NAME)".
     *  
     **/
    public String getUnifiedMaker(String makeOrModel) {

        // Keys in the Makers file must already be trimmed and upper case to match. A null argument
        // throws NullPointerException.
        Object result = camMakersMap.get(makeOrModel.trim().toUpperCase());

        if (result == null) {
            if (makeOrModel.trim().equals("")) {
                makeOrModel = "Unknown Maker";
            } else {
                makeOrModel = "Unknown Maker ("
                        + makeOrModel.trim().toUpperCase() + ")";
            }
        } else {
            makeOrModel = result.toString();
        }
        return makeOrModel;
    }
}
