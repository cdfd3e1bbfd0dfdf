package mibero.lensinfo;

import static org.junit.Assert.assertEquals;

import mibero.lensinfo.canon.CanonLensNameExtractor;
import mibero.lensinfo.nikon.NikonLensNameExtractor;

import org.junit.Test;

/**
 * The branches of the lens naming that the sample pictures in CollectorTest don't take.
 */
public class LensNameExtractorTest {

    @Test
    public void nikonNamesTextLensDataUnknownIdsAndShortData() {
        NikonLensNameExtractor nikon = new NikonLensNameExtractor();
        byte[] data = new byte[394 + 64];
        System.arraycopy("0400".getBytes(), 0, data, 0, 4);
        System.arraycopy("AF-S Nikkor 50mm f/1.4G".getBytes(), 0, data, 394, 23);
        // the data is decrypted in place, so the first call encrypts the plain data and the second
        // decrypts it again
        nikon.getName(data, (byte) 0, 1234, 3012345);
        assertEquals("AF-S Nikkor 50mm f/1.4G", nikon.getName(data, (byte) 0, 1234, 3012345));

        byte[] plain = {'0', '1', '0', '0', 0, 0, 1, 2, 3, 4, 5, 6, 7};
        assertEquals("Unknown lens (0102030405060709)", nikon.getName(plain, (byte) 9, -1, 34));
        assertEquals("Unknown Nikon lens", nikon.getName(new byte[] {'0', '1', '0', '0', 1, 2}, (byte) 9, -1, 34));
    }

    @Test
    public void canonReverseLookupUsesUnitsAndTheSingleFocalKey() {
        CanonLensNameExtractor canon = new CanonLensNameExtractor();
        // 1800/10 mm, no long focal length (65535), max aperture 0x74 = f/3.5
        assertEquals("Sigma 180mm EX HSM Macro f/3.5", canon.getName("", 173, 1800, 65535, 10, 0, 0x74));
        // no reverse entry: the lens model text stays
        assertEquals("EF-S18-55mm f/3.5-5.6", canon.getName(" EF-S18-55mm f/3.5-5.6 ", 137, 18, 55, 1, 0, 0x60));
        // type 0 without an "EF" model is unknown
        assertEquals("", canon.getName("XF 16mm", 0, 16, 16, 1, 0, 0x60));
    }
}
