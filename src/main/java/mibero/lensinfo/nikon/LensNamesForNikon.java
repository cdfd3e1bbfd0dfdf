/*
 * Loads a 'key|value' lens table from the NikonLenses resource into a static map. Every new
 * instance reloads that map, which all instances share, and it turns lens ID strings into names.
 */
package mibero.lensinfo.nikon;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;

public class LensNamesForNikon {

    private static HashMap lensNameMap = null;

    public LensNamesForNikon() {

        lensNameMap = new HashMap();
        String[] splittedline = null;
        String line = null;

        InputStream resourceStream = LensNamesForNikon.class
                .getResourceAsStream("NikonLenses");

        Scanner scan = new Scanner(resourceStream);

        while (scan.hasNext()) {
            line = scan.nextLine();
            splittedline = line.split("\\|");
            // A line without '|' throws ArrayIndexOutOfBoundsException, and a repeated key keeps
            // its last value.
            lensNameMap.put(splittedline[0], splittedline[1]);
        }

        scan.close();

    }

    public String getLensName(String lensIDStr) {

        // Lookup is trimmed and upper-cased, so table keys must be stored in upper case to ever
        // match.
        Object result = lensNameMap.get(lensIDStr.trim().toUpperCase());

        if (result == null) {
            // Got nil so putting unknown lens ID
            lensIDStr = "Unknown lens (" + lensIDStr.trim().toUpperCase() + ")";
        }
        else {
            lensIDStr = result.toString();
        }

        return lensIDStr;
    }
}
