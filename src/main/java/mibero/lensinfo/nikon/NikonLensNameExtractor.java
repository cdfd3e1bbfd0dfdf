/*
 * Works out a Nikon lens name from a MakerNote lens-data block. getName copies its arguments into
 * instance fields and reads a version from the first four bytes as decimal text. The version
 * decides whether to decrypt and at which offset the lens data sits. The result is either an
 * 8-byte key (seven data bytes plus the lens type), turned into 16 upper-case hex digits and
 * looked up through LensNamesForNikon, or a 64-byte text name. getName is synchronized because
 * those fields are shared working state for one call.
 */
package mibero.lensinfo.nikon;

import java.util.Formatter;

public class NikonLensNameExtractor {

    /**
     * Two key tables for the decryption in getName. Row 0 is indexed by the low byte of the serial
     * number and row 1 by the XOR of the shutter count's four bytes, so every index used is 0 to
     * 255.
     */
    private static final byte[][] XLAT = {
        {(byte) 0xc1, (byte) 0xbf, 0x6d, 0x0d, 0x59, (byte) 0xc5, 0x13,
            (byte) 0x9d, (byte) 0x83, 0x61, 0x6b, 0x4f, (byte) 0xc7, 0x7f,
            0x3d, 0x3d, 0x53, 0x59, (byte) 0xe3, (byte) 0xc7, (byte) 0xe9,
            0x2f, (byte) 0x95, (byte) 0xa7, (byte) 0x95, 0x1f, (byte) 0xdf,
            0x7f, 0x2b, 0x29, (byte) 0xc7, 0x0d, (byte) 0xdf, 0x07, (byte) 0xef,
            0x71, (byte) 0x89, 0x3d, 0x13, 0x3d, 0x3b, 0x13, (byte) 0xfb, 0x0d,
            (byte) 0x89, (byte) 0xc1, 0x65, 0x1f, (byte) 0xb3, 0x0d, 0x6b,
            0x29, (byte) 0xe3, (byte) 0xfb, (byte) 0xef,
            (byte) 0xa3, 0x6b, 0x47, 0x7f, (byte) 0x95, 0x35, (byte) 0xa7,
            0x47, 0x4f, (byte) 0xc7, (byte) 0xf1, 0x59, (byte) 0x95, 0x35,
            0x11, 0x29, 0x61, (byte) 0xf1, 0x3d, (byte) 0xb3,
            0x2b, 0x0d, 0x43, (byte) 0x89, (byte) 0xc1, (byte) 0x9d,
            (byte) 0x9d, (byte) 0x89, 0x65, (byte) 0xf1, (byte) 0xe9, (byte) 0xdf, (byte) 0xbf, 0x3d,
            0x7f, 0x53, (byte) 0x97, (byte) 0xe5, (byte) 0xe9, (byte) 0x95, 0x17, 0x1d,
            0x3d, (byte) 0x8b, (byte) 0xfb, (byte) 0xc7,
            (byte) 0xe3, 0x67, (byte) 0xa7, 0x07,
            (byte) 0xf1, 0x71, (byte) 0xa7,
            0x53, (byte) 0xb5, 0x29,
            (byte) 0x89, (byte) 0xe5, 0x2b, (byte) 0xa7, 0x17, 0x29, (byte) 0xe9, 0x4f,
            (byte) 0xc5, 0x65, 0x6d, 0x6b,
            (byte) 0xef, 0x0d, (byte) 0x89, 0x49, 0x2f, (byte) 0xb3, 0x43, 0x53,
            0x65, 0x1d, 0x49, (byte) 0xa3, 0x13,
            (byte) 0x89, 0x59, (byte) 0xef, 0x6b, (byte) 0xef, 0x65, 0x1d, 0x0b, 0x59,
            0x13, (byte) 0xe3, 0x4f, (byte) 0x9d, (byte) 0xb3,
            0x29, 0x43, 0x2b, 0x07, 0x1d, (byte) 0x95, 0x59, 0x59, 0x47,
            (byte) 0xfb, (byte) 0xe5, (byte) 0xe9, 0x61, 0x47, 0x2f,
            0x35, 0x7f, 0x17, 0x7f, (byte) 0xef, 0x7f, (byte) 0x95,
            (byte) 0x95, 0x71, (byte) 0xd3, (byte) 0xa3,
            0x0b, 0x71, (byte) 0xa3, (byte) 0xad, 0x0b, 0x3b, (byte) 0xb5, (byte) 0xfb,
            (byte) 0xa3, (byte) 0xbf, 0x4f, (byte) 0x83, 0x1d, (byte) 0xad, (byte) 0xe9,
            0x2f, 0x71, 0x65, (byte) 0xa3, (byte) 0xe5,
            0x07, 0x35, 0x3d, 0x0d, (byte) 0xb5, (byte) 0xe9, (byte) 0xe5, 0x47, 0x3b,
            (byte) 0x9d, (byte) 0xef, 0x35, (byte) 0xa3, (byte) 0xbf,
            (byte) 0xb3, (byte) 0xdf, 0x53, (byte) 0xd3, (byte) 0x97,
            0x53, 0x49, 0x71, 0x07, 0x35, 0x61, 0x71, 0x2f, 0x43, 0x2f, 0x11,
            (byte) 0xdf, 0x17, (byte) 0x97, (byte) 0xfb, (byte) 0x95,
            0x3b, 0x7f, 0x6b, (byte) 0xd3, 0x25, (byte) 0xbf, (byte) 0xad,
            (byte) 0xc7, (byte) 0xc5, (byte) 0xc5, (byte) 0xb5, (byte) 0x8b, (byte) 0xef,
            0x2f, (byte) 0xd3, 0x07, 0x6b, 0x25, 0x49, (byte) 0x95,
            0x25, 0x49, 0x6d, 0x71, (byte) 0xc7
        },
        {(byte) 0xa7, (byte) 0xbc, (byte) 0xc9, (byte) 0xad, (byte) 0x91, (byte) 0xdf, (byte) 0x85, (byte) 0xe5,
            (byte) 0xd4, 0x78, (byte) 0xd5, 0x17, 0x46, 0x7c, 0x29, 0x4c, 0x4d, 0x03,
            (byte) 0xe9, 0x25, 0x68, 0x11, (byte) 0x86, (byte) 0xb3, (byte) 0xbd, (byte) 0xf7, 0x6f, 0x61,
            0x22, (byte) 0xa2, 0x26, 0x34, 0x2a, (byte) 0xbe, 0x1e, 0x46, 0x14, 0x68,
            (byte) 0x9d, 0x44, 0x18, (byte) 0xc2, 0x40, (byte) 0xf4, 0x7e, 0x5f,
            0x1b, (byte) 0xad, 0x0b, (byte) 0x94, (byte) 0xb6, 0x67, (byte) 0xb4, 0x0b,
            (byte) 0xe1, (byte) 0xea, (byte) 0x95, (byte) 0x9c, 0x66, (byte) 0xdc,
            (byte) 0xe7, 0x5d, 0x6c,
            0x05, (byte) 0xda, (byte) 0xd5, (byte) 0xdf, 0x7a, (byte) 0xef, (byte) 0xf6, (byte) 0xdb, 0x1f, (byte) 0x82, 0x4c,
            (byte) 0xc0, 0x68, 0x47, (byte) 0xa1, (byte) 0xbd, (byte) 0xee, 0x39, 0x50, 0x56, 0x4a,
            (byte) 0xdd, (byte) 0xdf, (byte) 0xa5, (byte) 0xf8, (byte) 0xc6, (byte) 0xda, (byte) 0xca, (byte) 0x90,
            (byte) 0xca, 0x01, 0x42, (byte) 0x9d, (byte) 0x8b, 0x0c, 0x73, 0x43,
            0x75, 0x05, (byte) 0x94, (byte) 0xde, 0x24, (byte) 0xb3, (byte) 0x80, 0x34,
            (byte) 0xe5, 0x2c, (byte) 0xdc, (byte) 0x9b, 0x3f, (byte) 0xca, 0x33, 0x45,
            (byte) 0xd0, (byte) 0xdb, 0x5f, (byte) 0xf5, 0x52, (byte) 0xc3, 0x21, (byte) 0xda,
            (byte) 0xe2, 0x22, 0x72, 0x6b, 0x3e, (byte) 0xd0, 0x5b, (byte) 0xa8,
            (byte) 0x87, (byte) 0x8c, 0x06, 0x5d,
            0x0f, (byte) 0xdd, 0x09, 0x19, (byte) 0x93, (byte) 0xd0, (byte) 0xb9, (byte) 0xfc,
            (byte) 0x8b, 0x0f, (byte) 0x84, 0x60, 0x33, 0x1c, (byte) 0x9b, 0x45,
            (byte) 0xf1, (byte) 0xf0, (byte) 0xa3, (byte) 0x94, 0x3a, 0x12, 0x77, 0x33,
            0x4d, 0x44, 0x78, 0x28, 0x3c, (byte) 0x9e, (byte) 0xfd, 0x65,
            0x57, 0x16, (byte) 0x94, 0x6b, (byte) 0xfb, 0x59, (byte) 0xd0, (byte) 0xc8,
            0x22, 0x36, (byte) 0xdb, (byte) 0xd2, 0x63, (byte) 0x98,
            0x43, (byte) 0xa1, 0x04, (byte) 0x87, (byte) 0x86, (byte) 0xf7,
            (byte) 0xa6, 0x26, (byte) 0xbb, (byte) 0xd6, 0x59, 0x4d, (byte) 0xbf, 0x6a,
            0x2e, (byte) 0xaa, 0x2b, (byte) 0xef, (byte) 0xe6, 0x78, (byte) 0xb6, 0x4e,
            (byte) 0xe0, 0x2f, (byte) 0xdc, 0x7c, (byte) 0xbe, 0x57,
            0x19, 0x32, 0x7e, 0x2a, (byte) 0xd0, (byte) 0xb8,
            (byte) 0xba, 0x29,
            0x00, 0x3c,
            0x52, 0x7d, (byte) 0xa8, 0x49, 0x3b,
            0x2d, (byte) 0xeb, 0x25, 0x49, (byte) 0xfa, (byte) 0xa3, (byte) 0xaa, 0x39, (byte) 0xa7, (byte) 0xc5,
            (byte) 0xa7, 0x50, 0x11, 0x36, (byte) 0xfb, (byte) 0xc6, 0x67, 0x4a,
            (byte) 0xf5, (byte) 0xa5, 0x12, 0x65, 0x7e, (byte) 0xb0, (byte) 0xdf, (byte) 0xaf,
            0x4e, (byte) 0xb3, 0x61, 0x7f, 0x2f
        }
    };
    /**
     * The lens data block from the MakerNote. It is decrypted in place.
     */
    private byte[] lensData;
    /**
     * Built in the constructor; building it reloads the lens table that all LensNamesForNikon
     * instances share.
     */
    private LensNamesForNikon nikonLensNames;
    /**
     * Holds the last 16-hex-digit key built by getName. It is reset to all zeros at the start of
     * each call and stays that way when the name is read as text or the data is too short.
     */
    private String extendedLensID;
    /**
     * These hold getName's arguments for the length of one synchronized call and carry no meaning
     * between calls.
     */
    private byte lensType;
    private int shutterCount;
    private int serialNumber;
    /**
     * Decimal version read from the first four bytes, or -1; getName's switch picks its decoding
     * case from it.
     */
    private  int lensDataVersion;


    /**
     * Reads the four-digit lens data version from the start of the lens
     * data.
     * @return the version, or -1 if it can't be read
     */
    private int getLensDataVersion() {
        // Stays -1 when the array is null, shorter than four bytes or not all decimal digits,
        // since every such failure lands in the empty catch.
        int lensDataVersion  = -1;
        final char[] versionDigits = new char[4];
        try {
            // Masking with 0xff keeps bytes with the high bit set from becoming huge chars; for
            // example, bytes '0','2','0','4' give "0204", which parses to 204.
            versionDigits[0] = (char) (0xff & this.lensData[0]);
            versionDigits[1] = (char) (0xff & this.lensData[1]);
            versionDigits[2] = (char) (0xff & this.lensData[2]);
            versionDigits[3] = (char) (0xff & this.lensData[3]);
            lensDataVersion = Integer.parseInt(new String(versionDigits));
        } catch (Exception e) {
            // unreadable version stays -1
        }
        return lensDataVersion;
    }
    /**
     * Our constructor
     */
    public NikonLensNameExtractor() {
        // Each new extractor reloads the Nikon lens resource into the shared table.
        nikonLensNames = new LensNamesForNikon();
    }

    /**
     * Returns the lens name for Nikon lens data. Encrypted lens data is
     * decrypted in place using the shutter count and serial number.
     *
     * @param lensDataFromMain the lens data block, starting with its version
     * @param lensTypeFromItemInMainThatWeWant type of lens
     * @param shutterCountFromItemWithShutterCountInIt shutter count of the body
     * @param serialNumberFromItemWithSerialNumberInIt serial number of the body
     * @return the lens name
     */
    public synchronized String getName(byte[] lensDataFromMain,
            byte lensTypeFromItemInMainThatWeWant, 
            int shutterCountFromItemWithShutterCountInIt, 
            int serialNumberFromItemWithSerialNumberInIt) {

        // This stores a reference, not a copy, so the decryption below rewrites the caller's
        // array; passing the same array again XORs it a second time.
        lensData = lensDataFromMain;
        lensType=lensTypeFromItemInMainThatWeWant;
        shutterCount= shutterCountFromItemWithShutterCountInIt; 
        serialNumber = serialNumberFromItemWithSerialNumberInIt;
        // Reset here so a key from an earlier call never carries over into this one.
        extendedLensID = "0000000000000000";
        lensDataVersion = getLensDataVersion();
        // Returned unchanged when the data is too short for the chosen offset.
        String LensNameString = "Unknown Nikon lens";

        int decrypt;
        // 1 selects the 8-byte key lookup and 0 selects reading a 64-byte text name.
        int extendLensId = 1;
        byte[] LensIDRaw = new byte[8];
        // offset of the lens id (or lens name) inside the lens data
        int  extS = 11;
                                          
        // Versions 0100 and 0101 are read as they are, while all others are decrypted first. The
        // key starts at offset 6 for 0100, 11 for 0101 to 0203 and 12 for 0204. Versions 0400 to
        // 0402 hold a text name at offset 394. Any other version, including -1, is handled like
        // 0204.
        switch (lensDataVersion) {
            case 100:
                decrypt = 0;
                extendLensId = 1; 
                extS = 6;
            break;
            case 101:
                decrypt = 0;
                extendLensId = 1;
            break;
            case 201:
                decrypt = 1;
                extendLensId = 1;

            break;
            case 202:
                decrypt = 1;
                extendLensId = 1;

            break;
            case 203:
                decrypt = 1;
                extendLensId = 1;
            break;
            case 204:
                decrypt = 1;
                extendLensId = 1;
                extS = 12;

            break;
            case 400:
                decrypt = 1;
                extendLensId = 0;
                extS = 394;
            break;
            case 401:
                decrypt = 1;
                extendLensId = 0;
                extS = 394;

            break;
            case 402:
                decrypt = 1;
                extendLensId = 0;
                extS = 394;
            break;
            default:
                decrypt = 1;
                extendLensId = 1;
                extS = 12;
            break;
        }

        if (decrypt != 0) {
            int count, r3 = 0;

            // XORs the four bytes of the shutter count into one; for example, 261 (0x105) gives
            // 0x05 ^ 0x01 = 0x04. Each term is masked to 0 to 255, so r3 stays a valid XLAT[1]
            // index even when the count is negative.
            for (count = 0; count < 4; count++) {
                r3 ^= (shutterCount >> (count * 8)) &  0xff;
            }

            // Masking the serial number to its low byte keeps the index between 0 and 255 for any
            // int, negative ones included.
            byte r1 = XLAT[0][serialNumber &  0xff];

            byte r2 = XLAT[1][r3];

            // step grows by one for each byte and wraps like any byte, so after 127 it continues
            // at -128.
            byte step = 0x60;

            // Starts at 4 so the version digits stay readable. Each later byte is XORed with the
            // running r2, which first gains r1*0x60, then r1*0x61, and so on.
            for (count = 4; count < lensData.length; count++) {
                // The compound assignment casts the int sum back to byte, keeping only its low
                // eight bits.
                r2 += r1 * step++;

                lensData[count] ^= r2;
            }
        }
        if (extendLensId != 0) { // lens id lookup
            // Seven bytes are needed from extS; shorter data returns the default name instead of
            // indexing past the end.
            if (lensData.length < extS + 7) {
                return LensNameString;
            }
            for (int i=0; i<7; i++) {
                LensIDRaw[i] = lensData[extS+i];
            }
            // The lens type becomes the eighth byte, so the key depends on both the stored bytes
            // and the type.
            LensIDRaw[7] = lensType;

            // convert this to a key string
            extendedLensID = bytesToHexString(LensIDRaw);
            // A key missing from the table comes back as "Unknown lens (KEY)", not as the default
            // name above.
            LensNameString = nikonLensNames.getLensName(extendedLensID);


        } else {  // the lens name is stored as text

            byte[] LensNameRaw = new byte[64];

            // 64 bytes are needed from extS; for versions 0400 to 0402 that means at least 394 +
            // 64 = 458 bytes.
            if (lensData.length < extS + 64) {
                return LensNameString;
            }

            for (int i=0; i<64; i++) {
                LensNameRaw[i] = lensData[extS+i];
            }
            // Decoded with the platform default charset; trim drops characters up to and including
            // space, so trailing NUL padding goes too.
            LensNameString = new String(LensNameRaw).trim();
        }
        return LensNameString;
    }

    /**
     * Formatter prints a byte under %02x as its unsigned value, so 0xE5 becomes "e5" and then
     * "E5", never a sign-extended form; eight bytes give exactly 16 digits.
     */
    private static String bytesToHexString(byte[] Bytes) {
        StringBuilder hexString =
        new StringBuilder(Bytes.length * 2);

        Formatter formatThis = new Formatter(hexString);

        for (byte b : Bytes) {
            formatThis.format("%02x", b);
        }

        return hexString.toString().toUpperCase();
    }
}
