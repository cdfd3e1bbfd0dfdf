/*
 * Each test sets a few raw fields on a freshly cleared record, calls fixRecord and then compares
 * the derived fields. These cover the maker and model, the date and time, the exposure text, the
 * f-number, the exposure program and the ISO.
 */
package mibero;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.drew.lang.Rational;

/**
 * The clean-up rules of ImageInfo.fixRecord, on records filled in as Collector fills them.
 */
public class ImageInfoTest {

    /**
     * A single instance is shared by every helper. record() clears it first, so fields set in one
     * case do not carry into the next.
     */
    private final ImageInfo info = new ImageInfo("uuid");

    /**
     * Returns the shared instance itself, so later reads through info or through the returned
     * value see the same fields.
     */
    private ImageInfo record(String maker, String model) throws Exception {
        info.clearRecord();
        info.CameraMaker = maker;
        info.CameraModel = model;
        return info;
    }

    @Test
    public void unifiesTheMakerAndStripsItFromTheModel() throws Exception {
        // Expected: the maker is shortened to "NIKON", the original text is kept in Maker_org, and
        // the maker prefix is stripped from the model.
        record("NIKON CORPORATION", "NIKON D70").fixRecord();
        assertEquals("NIKON", info.CameraMaker);
        assertEquals("NIKON CORPORATION", info.Maker_org);
        assertEquals("D70", info.CameraModel);
        record("Canon", "Canon EOS 5D").fixRecord();
        assertEquals("EOS 5D", info.CameraModel);
        // A maker outside the known list is trimmed and upper-cased inside "Unknown Maker (...)".
        // The angle brackets are removed from the model.
        record(" Acme ", "<X1>").fixRecord();
        assertEquals("Unknown Maker (ACME)", info.CameraMaker);
        assertEquals("X1", info.CameraModel);
        record("  ", null).fixRecord();
        assertEquals("Unknown Maker", info.CameraMaker);
        assertEquals("Unknown Model", info.CameraModel);
    }

    @Test
    public void takesDateAndTimeFromTheFirstValidSource() throws Exception {
        ImageInfo r = record("SONY", "A1");
        // Trace: the original date has month 13, so only its time 14:03:09 is kept. The date then
        // comes from IFD0_DateTime, which gives 2011-02-03, and the digitized value is not used.
        r.SubIFD_DateTimeOriginal = "2010:13:17 14:03:09";
        r.IFD0_DateTime = "2011:02:03 04:05:06";
        r.SubIFD_DateTimeDigitized = "2012:01:01 01:01:01";
        r.fixRecord();
        // date and time are checked apart: the invalid month passes the time on
        assertEquals("2011-02-03 14:03:09", r.DateTaken + " " + r.TimeTaken);
        r = record("SONY", "A1");
        // An IFD0 value with no time part is not used even for its date. The padded digitized
        // value is trimmed and gives both the date and the time.
        r.IFD0_DateTime = "2011:02:03";
        r.SubIFD_DateTimeDigitized = " 2012:01:01 01:01:01 ";
        r.fixRecord();
        assertEquals("2012-01-01 01:01:01", r.DateTaken + " " + r.TimeTaken);
        r = record("SONY", "A1");
        // Year 1899 and hour 25 are both out of range, and there is no other source, so the
        // expected result is the 2999-12-31 00:00:00 fallback.
        r.SubIFD_DateTimeOriginal = "1899:01:01 25:00:00";
        r.fixRecord();
        assertEquals("2999-12-31 00:00:00", r.DateTaken + " " + r.TimeTaken);
    }

    /**
     * Sets only the rational exposure time on a cleared record and returns the text that fixRecord
     * derives from it.
     */
    private String exposure(long numerator, long denominator) throws Exception {
        record("SONY", "A1").ExposureTime_Rational = new Rational(numerator, denominator);
        info.fixRecord();
        return info.ExposureTime_String;
    }

    @Test
    public void writesExposureAsOneOverXOrXOverOne() throws Exception {
        // Times under one second are expected as 1/x: 10/1250 gives 1/125, 10/25 = 0.4 s gives
        // 1/2.5 and 2/25 gives 1/12. Longer times are expected as x/1: 13/10 gives 1.3/1. Exactly
        // one second gives 1/1 and zero gives 0/0.
        assertEquals("1/125", exposure(10, 1250));
        assertEquals("1/2.5", exposure(10, 25));
        assertEquals("1/12", exposure(2, 25));
        assertEquals("1.3/1", exposure(13, 10));
        assertEquals("30/1", exposure(30, 1));
        assertEquals("1/1", exposure(5, 5));
        assertEquals("0/0", exposure(0, 1));
    }

    @Test
    public void roundsTheFNumberAndDropsImpossibleOnes() throws Exception {
        // The float noise in 5.6000004 is rounded to 5.6, while an f-number of 150 is expected to
        // be set to 0.
        record("SONY", "A1").FNumber_Float = 5.6000004f;
        info.fixRecord();
        assertEquals(5.6f, info.FNumber_Float, 0f);
        record("SONY", "A1").FNumber_Float = 150f;
        info.fixRecord();
        assertEquals(0f, info.FNumber_Float, 0f);
    }

    @Test
    public void namesTheExposureProgramWithCanonModesFirst() throws Exception {
        // Expected: EXIF program 3 is named "Aperture priority", and program 0 with exposure mode
        // 1 falls back to "Manual". For Canon, maker-note exposure mode 0 with easy-shooting mode
        // 3 wins over EXIF program 2. Maker-note mode 9 leaves EXIF program 4 in charge.
        record("SONY", "A1").ExposureProgramInt = 3;
        info.fixRecord();
        assertEquals("Aperture priority", info.ExposureProgram);
        record("SONY", "A1").ExposureProgramInt = 0;
        info.ExposureModeInt = 1;
        info.fixRecord();
        assertEquals("Manual", info.ExposureProgram);
        record("Canon", "EOS 5D").ExposureProgramInt = 2;
        info.CanonMN_ExposureModeInt = 0;
        info.CanonMN_EasyShootingModeInt = 3;
        info.fixRecord();
        assertEquals("Canon Easy Mode (3)", info.ExposureProgram);
        record("Canon", "EOS 5D").CanonMN_ExposureModeInt = 9;
        info.ExposureProgramInt = 4;
        info.fixRecord();
        assertEquals("Shutter speed priority", info.ExposureProgram);
    }

    @Test
    public void takesTheNikonMakerNoteIsoOnlyWhenExifHasNone() throws Exception {
        // The Nikon maker-note text "0 800" supplies ISO 800 only when the record has no EXIF ISO.
        // An EXIF value of 200 is kept.
        record("NIKON", "D50").NikonMN_ISO = "0 800";
        info.fixRecord();
        assertEquals(800, info.ISOSpeedRating);
        record("NIKON", "D50").ISOSpeedRating = 200;
        info.NikonMN_ISO = "0 800";
        info.fixRecord();
        assertEquals(200, info.ISOSpeedRating);
    }
}
