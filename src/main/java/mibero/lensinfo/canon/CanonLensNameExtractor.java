package mibero.lensinfo.canon;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;

public class CanonLensNameExtractor {

    /**
     * The static tables are reloaded by each constructor and shared by all instances, so building
     * a new extractor changes the tables the others use.
     */
    private static HashMap lensNameMap = null;

    private static HashMap reverseLookupMap = null;

    private HashMap roundingMap = null;

    private static final String UNKOWN_LENS = "";

    /**
     * Loads the lens name tables and sets up the table that rounds computed
     * apertures to the values printed on lenses.
     */
    public CanonLensNameExtractor() {
        lensNameMap = new HashMap();
        reverseLookupMap = new HashMap();
       
        roundingMap = new HashMap();

        getMap(lensNameMap, "CanonLenses");
        getMap(reverseLookupMap, "CanonLensesReverseLookup");

        // Maps a computed aperture, rounded to one decimal, onto the value printed on lenses.
        // Computed values not listed here are kept as they are.
        roundingMap.put("0.9", "1");

        roundingMap.put("1", "1");
        roundingMap.put("1.0", "1");
        roundingMap.put("1.1", "1.2");
        roundingMap.put("1.2", "1.2");
        roundingMap.put("1.3", "1.4");
        roundingMap.put("1.4", "1.4");
        roundingMap.put("1.5", "1.4");
        roundingMap.put("1.7", "1.8");
        roundingMap.put("1.8", "1.8");
        roundingMap.put("1.9", "1.8");

        roundingMap.put("2", "2");
        roundingMap.put("2.0", "2");
        roundingMap.put("2.1", "2");
        roundingMap.put("2.4", "2.5");
        roundingMap.put("2.5", "2.5");
        roundingMap.put("2.6", "2.5");
        roundingMap.put("2.7", "2.8");
        roundingMap.put("2.8", "2.8");
        roundingMap.put("2.9", "2.8");

        roundingMap.put("3.4", "3.5");
        roundingMap.put("3.5", "3.5");
        roundingMap.put("3.6", "3.5");

        roundingMap.put("3.9", "4");
        roundingMap.put("4", "4");
        roundingMap.put("4.0", "4");
        roundingMap.put("4.1", "4");
        roundingMap.put("4.4", "4.5");
        roundingMap.put("4.5", "4.5");
        roundingMap.put("4.6", "4.5");

        roundingMap.put("5.5", "5.6");
        roundingMap.put("5.6", "5.6");
        roundingMap.put("5.7", "5.6");
        roundingMap.put("6.2", "6.3");
        roundingMap.put("6.3", "6.3");
        roundingMap.put("6.4", "6.3");
    }

    /**
     * Works out the lens name from Canon MakerNote values. Lenses not found
     * in the tables keep the given lens name string.
     * 
     * @param lensNameString
     *            = the lens name text from the image
     * @param lensId
     *            = the Canon lens id
     * @param lensMin
     *            = short focal length
     * @param lensMax
     *            = long focal length
     * @param lensUnit
     *            = focal length unit the lens values are divided by
     * @param apertureMin
     *            = min aperture, unused apart from the 65535 check
     * @param apertureMax
     *            = max aperture in Canon EV encoding
     * @return
     */
    public synchronized String getName(String lensNameString, long lensId,
            int lensMin, int lensMax, int lensUnit, long apertureMin,
            long apertureMax) {

        // 65535 marks an unset value
        if (lensMin == 65535) {
            // The 65535 sentinel becomes 0 so that a missing maximum focal length selects the
            // single-focal-length key form below.
            lensMin = 0;
        }
        if (lensMax == 65535) {
            lensMax = 0;
        }
        if (apertureMin == 65535) {
            apertureMin = 0;
        }
        if (apertureMax == 65535) {
            apertureMax = 0;
        }

        lensNameString = lensNameString.trim();
        String lensModel = lensNameString;
        // Only the low 32 bits of the id are used.
        if ((int) lensId == 0) {
            // Canon lens id 0?
            if (lensNameString.startsWith("EF")) {
                // Canon EF--lens?
                lensModel = "Canon " + lensNameString;
            }
            else {
                // Lenses with id 0 whose name does not start with "EF" get the empty string, not
                // the name they came with.
                lensModel = UNKOWN_LENS;
            }
        }
        else {
            Object lensNameFromLensId = lensNameMap
                    .get(String.valueOf((int) lensId));
            if (lensNameFromLensId != null) {
                lensModel = lensNameFromLensId.toString();
            }
            else {
                if (lensUnit != 1 && lensUnit != 0) {
                    // Integer division, so, for example, 105 with a unit of 10 gives 10.
                    lensMin = lensMin / lensUnit;
                    lensMax = lensMax / lensUnit;
                }

                // The aperture is 2^(EV/2), rounded to one decimal. For example, EV raw 0x60 gives
                // 3.0 EV, and 2^1.5 is about 2.83, which becomes "2.8".
                String apertureMaxString = Float.toString(Math
                        .round(Math.exp(CanonEv(apertureMax) * Math.log(2)
                                / 2) * 10) / 10.0f);

                Object translate = roundingMap
                        .get(apertureMaxString);
                if (translate != null) {
                    // Going through parseFloat makes "1" into "1.0", so the reverse lookup keys
                    // must use Float.toString formatting.
                    apertureMaxString = Float.toString(Float
                            .parseFloat(translate.toString()));
                }

                StringBuffer lensIdString = null;
                // Key form is id-aperture-min for fixed focal lengths, otherwise
                // id-aperture-min-max, for example "137-4.0-17-85".
                if (lensMin == lensMax || lensMax == 0) {
                    lensIdString = new StringBuffer((int) lensId + "-"
                            + apertureMaxString + "-"
                            + lensMin);
                }
                else {
                    lensIdString = new StringBuffer((int) lensId + "-"
                            + apertureMaxString + "-"
                            + lensMin + "-" + lensMax);
                }

                Object reverseLensKey = reverseLookupMap.get(lensIdString
                        .toString());
                if (reverseLensKey != null) {
                    float reverseLensId = Float.parseFloat(reverseLensKey.toString());
                    // now get the value
                    Object lensIdFound = lensNameMap.get(String.valueOf(reverseLensId));
                    if (lensIdFound != null) {
                        lensModel = lensIdFound.toString();
                    }
                }

            }
        }
        return lensModel;
    }

    /**
     * Get the maximum aperture numeric value. 
     * 
     * The Canon MakerNote EXIF data stores the max aperture in a Canon
     * Exposure Value (EV) format that you have to perform a calculation on
     * to get it to center on the EV values we all expect to see. 

     * @param f
     * @return
     */
    private static float CanonEv(long f) {
        int sign;
        // extract pseudo sign first
        if (f < 0) {
            sign = -1;
            f = -f;
        }
        else {
            sign = 1;
        }
        // The low five bits are the fraction in 1/32 EV steps; 0x0c and 0x14 are replaced by exact
        // thirds (32/3 and 64/3).
        float frac = f & 0x1f; //0x00_1f
        f -= (long) frac; // integral part
        if (frac == 0x0c) { // 1/3 stop
            frac = 10.666667F;
        }
        else if (frac == 0x14) { // 2/3 stop
            frac = 21.333334F;
        }
        // For example, 0x2c is 32 plus 1/3 stop, giving (32 + 10.666667) / 32, which is about
        // 1.333 EV.
        return sign * (f + frac) / 0x20;
    }

    private static void getMap(HashMap map, String fileName) {

        InputStream resourceStream = CanonLensNameExtractor.class
                .getResourceAsStream(fileName);

        String[] splittedline = null;
        String line = null;
        Scanner scan = new Scanner(resourceStream);

        while (scan.hasNext()) {
            line = scan.nextLine();
            splittedline = line.split("\\|");
            // Each line must contain a '|'; otherwise ArrayIndexOutOfBoundsException is thrown. A
            // missing resource makes the Scanner fail on null.
            map.put(splittedline[0], splittedline[1]);
        }

        scan.close();
    }

}
