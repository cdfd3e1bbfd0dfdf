/*
 * Holds the EXIF, maker-note and XMP values read for one image, normalizes them, and writes them
 * as semicolon-separated CSV or database rows. A caller resets the public fields with clearRecord,
 * fills them from the metadata, and then calls fixRecord. fixRecord unifies the maker and model,
 * picks the date and time from three timestamp fields, rounds the aperture, formats the exposure,
 * and maps program and mode codes through the ExifTags tables. For Nikon or Canon it also adds the
 * lens name through the two extractors. The record methods then emit the fixed values in the same
 * column order as the matching static header methods, and reusing one instance for several images
 * relies on clearRecord running between them.
 */
package mibero;

import com.drew.lang.Rational;

import mibero.Data.CamMakersData;
import mibero.Exceptions.FailedToCreateConfigException;
import mibero.Exceptions.MissingTagException;
import mibero.lensinfo.canon.CanonLensNameExtractor;
import mibero.lensinfo.nikon.NikonLensNameExtractor;

public class ImageInfo implements ExifTags {
    /**
     * Looked up by fixCameraMaker to turn the raw maker string into the unified name that
     * fixRecord compares against "NIKON" and "CANON".
     */
    CamMakersData myMakersData;

    public String ImageName = "";


    public String ImagePath = "";
    /**
     * Sentinel date that stays in place when none of the three timestamp fields yields a valid
     * date, so such images still get a well-formed value.
     */
    public String DateTaken = "2999-12-31";
    public String TimeTaken = "00:00:00";
    /**
     * Stays "0/0" when the exposure rational is missing or has a zero part, because fixExposure
     * then returns without writing it.
     */
    public String ExposureTime_String = "0/0";

    /**
     * Raw maker text as read, copied by fixCameraMaker before the maker is replaced by its unified
     * name; only the CSV row outputs it.
     */
    public String Maker_org = null;

    public String Lens = null;

    // Nikon Lens Infos
    public int SerialNumber;
    public int ShutterCount;
    public byte NikonLensType = 0;
    /**
     * Raw bytes handed unchanged to the Nikon lens extractor, which is used only when
     * hasNikonLensData is true.
     */
    public byte[] NikonLensData;
    public boolean hasNikonLensData = false;

    NikonLensNameExtractor myNikonLensNameExtractor;
    CanonLensNameExtractor myCanonLensNameExtractor;

    // common ints
    public Rational ExposureTime_Rational;
    public float ExposureTime_Float;
    public float FNumber_Float;
    public String ExposureProgram;
    // Exif extended info
    public int ExposureProgramInt;
    public int ISOSpeedRating;

    public String SubIFD_DateTimeOriginal = "";
    public String SubIFD_DateTimeDigitized = "";
    public Rational ApertureValue;
    public float ExposureBias;
    public Rational MaxApertureValue;
    public Rational SubjectDistance;
    public int MeteringMode;
    public int WhiteBalance;
    public int Flash;
    public float FocalLength;
    public Rational FlashEnergy;
    public int ImageWidth;
    public int ImageHeight;
    public String ExposureMode;
    public int ExposureModeInt;
    public int WhiteBalanceMode;
    public Rational DigitalZoomRatio;
    public int FocalLength35mm;
    public int SceneCaptureType;
    public int GainControl;
    public int Saturation;
    public int Sharpness;
    public int Contrast;
    public String ImageUniqueID = "";
    public Rational LensSpecification;
    public String LensModel = "";
    public String LensMake = "";
    public String CameraMaker = "";
    public String CameraModel = "";
    public int Orientation;
    public String IFD0_DateTime = "";

    // Canon MakerNote Infos
    public int CanonMN_MacroMode;
    public int CanonMN_SelfTimerDelay;
    public int CanonMN_FlashQuality;
    public int CanonMN_FlashMode;
    public int CanonMN_ContinuousDriveMode;
    public int CanonMN_FocalMode;
    public int CanonMN_ImageSize;
    public int CanonMN_EasyShootingModeInt;
    public String CanonMN_EasyShootingMode;
    public int CanonMN_DigitalZoom;
    public int CanonMN_Contrast;
    public int CanonMN_Saturation;
    public int CanonMN_Sharpness;
    public int CanonMN_ISO;
    public int CanonMN_MeteringMode;
    public int CanonMN_FocusType;
    public int CanonMN_AFPointSelected;
    public int CanonMN_LongFocalLength;
    public int CanonMN_ShortFocalLength;
    public int CanonMN_ExposureModeInt;
    public String CanonMN_ExposureMode;


    // Canon Lens Infos

    String CanonMN_LensModel;
    public long CanonMN_LensType;
    public int CanonMN_FocalShort;
    public int CanonMN_FocalLong;
    public int CanonMN_FocalUnits;
    public long CanonMN_ApertureMin;
    public long CanonMN_ApertureMax;
    public boolean hasCanonLensData = false;

    // Nikon MakerNote Infos
    public String NikonMN_ISO;
    public int NikonMN_WhiteBalance;
    public int NikonMN_AFType;
    public int NikonMN_ProgramShift;
    public int NikonMN_ExposerDifference;
    public int NikonMN_AutoFlashCompensation;
    public int NikonMN_FlashExposureCompensation;
    public int NikonMN_FlashBracketCompensation;
    public int NikonMN_ExposureTuning;
    public int NikonMN_ActiveDLighting;
    public int NikonMN_ToneCompensation;
    public int NikonMN_LensType;
    public int NikonMN_Lens;
    public int NikonMN_FlashUsed;
    public int NikonMN_ShootingMode;
    public int NikonMN_NoiseReduction;
    public int NikonMN_ImageOptimization;
    public int NikonMN_Saturation;
    public int NikonMN_HighISONoiseReduction;
    public byte[] NikonMN_ISOInfo;
    public byte[] NikonMN_ShotInfo;

    // XMP Infos
    public String XMP_Lens = "";

    /**
     * Identifier fixed at construction; it is the first column of every database row and is not
     * touched by clearRecord.
     */
    private String thisUUID;


    /**
     * Builds the maker lookup and both lens extractors once per instance. If the maker
     * configuration cannot be created, the whole process prints the message and exits with status
     * -1 rather than continuing without maker data.
     */
    public ImageInfo(String theUUID) {
        thisUUID = theUUID;
        try {
            myMakersData = new CamMakersData();
        } catch (FailedToCreateConfigException e) {
            System.out.println("Error: " + e.getMessage());
            System.exit(-1);
        }
        myNikonLensNameExtractor = new NikonLensNameExtractor();
        myCanonLensNameExtractor = new CanonLensNameExtractor();
    }


    /**
     * Column names for getCSVRecordShort. Both methods must list the same fields in the same
     * order, each followed by ";", so every row ends with a trailing separator.
     */
    public static StringBuffer getCSVHeaderShort() {
        StringBuffer sb = new StringBuffer();
        sb.append("ImagePath").append(";");
        sb.append("ImageName").append(";");
        sb.append("Date").append(";");
        sb.append("Time").append(";");
        sb.append("CameraMaker (org)").append(";");
        sb.append("CameraMaker").append(";");
        sb.append("CameraModel").append(";");
        sb.append("ExposureTime").append(";");
        sb.append("FNumber").append(";");
        sb.append("ISOSpeedRating").append(";");
        sb.append("Focal Length").append(";");
        sb.append("Focal Length 35mm").append(";");
        sb.append("ExposureProgram").append(";");
        sb.append("Lens").append(";");
        return sb;
    }


    /**
     * Appends the values as they stand after fixRecord, without quoting. Appending a null String
     * to a StringBuffer writes "null", which is what Maker_org or Lens produce here when they were
     * never set.
     */
    public StringBuffer getCSVRecordShort() {
        StringBuffer sb = new StringBuffer();
        sb.append(ImagePath).append(";");                         //ImagePath
        sb.append(ImageName).append(";");                        //ImageName
        sb.append(DateTaken).append(";");                    //Date
        sb.append(TimeTaken).append(";");                    //Time
        sb.append(Maker_org).append(";");                      //Camera Maker (org)
        sb.append(CameraMaker).append(";");                    //Camera Maker
        sb.append(CameraModel).append(";");                    //Camera Model
        sb.append(ExposureTime_String).append(";");    //ExposureTime_String
        sb.append(FNumber_Float).append(";");                 //FNumber_Float
        sb.append(ISOSpeedRating).append(";");                //ISO
        sb.append(FocalLength).append(";");                 //Focal-Length
        sb.append(FocalLength35mm).append(";");             //Focal-Length35mm
        sb.append(ExposureProgram).append(";");                //ExposureProgram
        sb.append(Lens).append(";");                //Lens
        return sb;
    }

    /**
     * Header for getDBRecordShort. It has no path, name or raw maker column, and it begins with
     * the instance UUID.
     */
    public static StringBuffer getDBHeaderShort() {
        StringBuffer sb = new StringBuffer();
        sb.append("UUID").append(";");
        sb.append("Maker").append(";");
        sb.append("Model").append(";");
        sb.append("datetaken").append(";");
        sb.append("timetaken").append(";");
        sb.append("exposure").append(";");
        sb.append("aperture").append(";");
        sb.append("ISO").append(";");
        sb.append("focal").append(";");
        sb.append("focal35").append(";");
        sb.append("ExposureProgram").append(";");
        sb.append("Lens").append(";");
        return sb;
    }


    /**
     * Mirrors the CSV record but starts with the UUID given to the constructor, so rows from
     * different runs or sources can be told apart.
     */
    public StringBuffer getDBRecordShort() {
        StringBuffer sb = new StringBuffer();
        sb.append(thisUUID).append(";");
        sb.append(CameraMaker).append(";");                    //Camera Maker
        sb.append(CameraModel).append(";");                    //Camera Model
        sb.append(DateTaken).append(";");                    //Date
        sb.append(TimeTaken).append(";");                    //Time
        sb.append(ExposureTime_String).append(";");    //ExposureTime_String
        sb.append(FNumber_Float).append(";");                 //FNumber_Float
        sb.append(ISOSpeedRating).append(";");                //ISO
        sb.append(FocalLength).append(";");                 //Focal-Length
        sb.append(FocalLength35mm).append(";");             //Focal-Length35mm
        sb.append(ExposureProgram).append(";");                //ExposureProgram
        sb.append(Lens).append(";");                //Lens
        return sb;
    }

    /**
     * Resets the fields read by the fix steps and by both record methods. CameraMaker and
     * CameraModel become null so the "Unknown" branches of fixCameraMaker and fixCameraModel apply
     * when nothing is read. Fields not listed here, such as MeteringMode or most maker-note ints,
     * keep the values of the previous image.
     */
    public void clearRecord() {
        ImagePath = "";
        ImageName = "";
        DateTaken = "2999-12-31";
        TimeTaken = "00:00:00";
        SubIFD_DateTimeOriginal = "";
        SubIFD_DateTimeDigitized = "";
        IFD0_DateTime = "";
        CameraMaker = null;
        CameraModel = null;
        ExposureTime_String = "0/0";
        ExposureTime_Rational = null;
        ExposureTime_Float = -1f;
        FNumber_Float = -1f;
        ISOSpeedRating = -1;
        FocalLength = 0.0f;
        FocalLength35mm = 0;
        Maker_org = null;
        ExposureProgramInt = -1;
        ExposureProgram = "Unknown";
        ExposureModeInt = -1;
        ExposureMode = "Unknown";
        Lens = "";
        SerialNumber = -1;
        ShutterCount = -1;
        NikonLensType = 0;
        NikonLensData = null;
        hasNikonLensData = false;
        NikonMN_ISO = "";
        NikonMN_ISOInfo = null;
        NikonMN_ShotInfo = null;

        CanonMN_LensModel = "";
        CanonMN_LensType = 0;
        CanonMN_FocalShort = 0;
        CanonMN_FocalLong = 0;
        // Focal units start at 1 rather than 0, so the Canon extractor does not receive a zero
        // unit count when the maker note gives none.
        CanonMN_FocalUnits = 1;
        CanonMN_ApertureMin = 0;
        CanonMN_ApertureMax = 0;
        CanonMN_ExposureModeInt = -1;
        CanonMN_ExposureMode = "Unknown";
        hasCanonLensData = false;
        CanonMN_EasyShootingModeInt = -1;
        CanonMN_EasyShootingMode = "Unknown";
    }

    /**
     * The order matters. The maker must be unified before fixCameraModel strips it from the model,
     * and before the NIKON/CANON checks, which compare the unified name. fixExposureProgram runs
     * before fixAndEnhanceCanon so the Canon exposure mode can overwrite the generic program text.
     */
    public void fixRecord() throws MissingTagException {
        // CameraMaker
        if (!fixCameraMaker())
            throw new MissingTagException("Not able to retrieve Camera Maker");
        if (!fixCameraModel())
            throw new MissingTagException("Not able to retrieve Camera Model");

        if (!fixDate())
            throw new MissingTagException("Not able to retrieve valid Date");
        if (!fixTime())
            throw new MissingTagException("Not able to retrieve valid Time");
        if (!fixAperture())
            throw new MissingTagException("Not able to retrieve valid Aperture value");
        if (!fixExposure())
            throw new MissingTagException("Not able to retrieve valid Exposure value");

        if (!fixFocalLength())
            throw new MissingTagException("Not able to retrieve valid Focal Length value");

        fixExposureProgram();

        // The brand branches match the unified maker exactly, so a maker that the lookup maps to
        // another spelling gets no lens name or ISO fallback.
        if (CameraMaker.equals("NIKON"))
            if (!fixAndEnhanceNikon())
                throw new MissingTagException("Failed to fix or enhance Nikon infos");

        if (CameraMaker.equals("CANON"))
            if (!fixAndEnhanceCanon())
                throw new MissingTagException("Failed to fix or enhance Canon infos");

    }


    /**
     * Keeps the raw value in Maker_org and replaces CameraMaker with the unified name from
     * myMakersData. A null result from the lookup becomes "Unknown Maker", so later equals calls
     * never see null.
     */
    private boolean fixCameraMaker() {
        Maker_org = CameraMaker;
        CameraMaker = myMakersData.getUnifiedMaker(CameraMaker);
        if (CameraMaker == null) {
            CameraMaker = "Unknown Maker";
            return true;
        }
        return true;
    }

    /**
     * Strips the maker prefix from the model. For example, with maker "ABC" and model "Abc-M5",
     * the upper-cased model contains "ABC-", so the first branch upper-cases it and removes
     * "ABC-", leaving "M5". Only the first matching branch runs, and it removes only the first
     * match. Because replaceFirst treats its pattern as a regular expression, the maker text is
     * used as a regex. A model with no maker in it keeps its original case.
     */
    private boolean fixCameraModel() {
        if (CameraModel == null) {
            CameraModel = "Unknown Model";
            return true;
        }
        // try to normalize the Model by removing the Manufacturer from the camera model
        CameraModel = CameraModel.trim();
        if (CameraModel.length() == 0) {
            CameraModel = "Unknown Model";
            return true;
        }

        if (CameraModel.trim().toUpperCase().contains(CameraMaker.toUpperCase() + "-")) {
            CameraModel = CameraModel.toUpperCase().replaceFirst(CameraMaker + "-", "");
        } else if (CameraModel.trim().toUpperCase().contains(CameraMaker.toUpperCase() + "- ")) {

            CameraModel = CameraModel.toUpperCase().replaceFirst(CameraMaker + "- ", "");
        } else if (CameraModel.trim().toUpperCase().contains(CameraMaker.toUpperCase() + " - ")) {

            CameraModel = CameraModel.toUpperCase().replaceFirst(CameraMaker + " - ", "");
        } else if (CameraModel.trim().toUpperCase().contains(CameraMaker.toUpperCase() + "_")) {

            CameraModel = CameraModel.toUpperCase().replaceFirst(CameraMaker + "_", "");
        } else if (CameraModel.trim().toUpperCase().contains(CameraMaker.toUpperCase() + "_ ")) {

            CameraModel = CameraModel.toUpperCase().replaceFirst(CameraMaker + "_ ", "");
        } else if (CameraModel.trim().toUpperCase().contains(CameraMaker.toUpperCase() + " _ ")) {
            CameraModel = CameraModel.toUpperCase().replaceFirst(CameraMaker + " _ ", "");

        } else if (CameraModel.trim().toUpperCase().contains(CameraMaker.toUpperCase())) {

            CameraModel = CameraModel.toUpperCase().replaceFirst(CameraMaker, "");

        }
        // Drops a single enclosing "<" and ">" pair after the prefix is removed; then the result
        // is trimmed again and an empty result becomes "Unknown Model".
        if (CameraModel.startsWith("<"))
            CameraModel = CameraModel.substring(1, CameraModel.length());
        if (CameraModel.endsWith(">"))
            CameraModel = CameraModel.substring(0, CameraModel.length() - 1);
        CameraModel = CameraModel.trim();
        if (CameraModel.length() == 0) {
            CameraModel = "Unknown Model";
            return true;
        }
        return true;
    }

    /**
     * Tries DateTimeOriginal, then IFD0 DateTime, then DateTimeDigitized, and takes the first that
     * is 19 characters after trimming and passes isValidDate. The value is read as "YYYY:MM:DD
     * HH:MM:SS": characters 0-4, 5-7 and 8-10 become "YYYY-MM-DD". Nulls are turned into "" first,
     * which also protects fixTime. If none is valid, DateTaken keeps its sentinel and the method
     * still returns true.
     */
    private boolean fixDate() {
        if (SubIFD_DateTimeOriginal == null)
            SubIFD_DateTimeOriginal = "";
        if (SubIFD_DateTimeOriginal.trim().length() == 19)
            if (isValidDate(SubIFD_DateTimeOriginal.trim())) {
                DateTaken = SubIFD_DateTimeOriginal.trim().substring(0, 4) + "-";
                DateTaken = DateTaken + SubIFD_DateTimeOriginal.trim().substring(5, 7) + "-";
                DateTaken = DateTaken + SubIFD_DateTimeOriginal.trim().substring(8, 10);
                return true;
            }
        if (IFD0_DateTime == null)
            IFD0_DateTime = "";
        if (IFD0_DateTime.trim().length() == 19)
            if (isValidDate(IFD0_DateTime.trim())) {
                DateTaken = IFD0_DateTime.trim().substring(0, 4) + "-";
                DateTaken = DateTaken + IFD0_DateTime.trim().substring(5, 7) + "-";
                DateTaken = DateTaken + IFD0_DateTime.trim().substring(8, 10);
                return true;
            }
        if (SubIFD_DateTimeDigitized == null)
            SubIFD_DateTimeDigitized = "";
        if (SubIFD_DateTimeDigitized.trim().length() == 19)
            if (isValidDate(SubIFD_DateTimeDigitized.trim())) {
                DateTaken = SubIFD_DateTimeDigitized.trim().substring(0, 4) + "-";
                DateTaken = DateTaken + SubIFD_DateTimeDigitized.trim().substring(5, 7) + "-";
                DateTaken = DateTaken + SubIFD_DateTimeDigitized.trim().substring(8, 10);
                return true;
            }

        return true;
    }

    /**
     * Uses the same source order as fixDate, but checks with isValidTime and writes characters
     * 11-13, 14-16 and 17-19 as "HH:MM:SS". Unlike fixDate, it stores the trimmed strings back
     * into the fields. The date and time can therefore come from different fields if one part of a
     * timestamp is invalid.
     */
    private boolean fixTime() {
        if (SubIFD_DateTimeOriginal == null)
            SubIFD_DateTimeOriginal = "";
        SubIFD_DateTimeOriginal = SubIFD_DateTimeOriginal.trim();
        if (SubIFD_DateTimeOriginal.length() == 19)
            if (isValidTime(SubIFD_DateTimeOriginal)) {
                TimeTaken = SubIFD_DateTimeOriginal.substring(11, 13) + ":";
                TimeTaken = TimeTaken + SubIFD_DateTimeOriginal.substring(14, 16) + ":";
                TimeTaken = TimeTaken + SubIFD_DateTimeOriginal.substring(17, 19);
                return true;
            }
        if (IFD0_DateTime == null)
            IFD0_DateTime = "";
        IFD0_DateTime = IFD0_DateTime.trim();
        if (IFD0_DateTime.length() == 19)
            if (isValidTime(IFD0_DateTime.trim())) {
                TimeTaken = IFD0_DateTime.substring(11, 13) + ":";
                TimeTaken = TimeTaken + IFD0_DateTime.substring(14, 16) + ":";
                TimeTaken = TimeTaken + IFD0_DateTime.substring(17, 19);
                return true;
            }
        if (SubIFD_DateTimeDigitized == null)
            SubIFD_DateTimeDigitized = "";
        SubIFD_DateTimeDigitized = SubIFD_DateTimeDigitized.trim();
        if (SubIFD_DateTimeDigitized.length() == 19)
            if (isValidTime(SubIFD_DateTimeDigitized)) {
                TimeTaken = SubIFD_DateTimeDigitized.substring(11, 13) + ":";
                TimeTaken = TimeTaken + SubIFD_DateTimeDigitized.substring(14, 16) + ":";
                TimeTaken = TimeTaken + SubIFD_DateTimeDigitized.substring(17, 19);
                return true;
            }

        return true;
    }

    /**
     * Values that are NaN, infinite, zero or above 100 become 0. Any other value is rounded to one
     * decimal, e.g. 3.49 gives rint(34.9) = 35, which is stored as 3.5.
     */
    private boolean fixAperture() {
        if ((Float.isNaN(FNumber_Float)) || (Float.isInfinite(FNumber_Float)) || (FNumber_Float == 0.0f) || (FNumber_Float > 100)) {
            FNumber_Float = 0.0f;
        } else {
            // round to one decimal
            FNumber_Float = (float) Math.rint(FNumber_Float * 10.0) / 10.0f;
        }
        return true;
    }

    /**
     * Rewrites the exposure rational as "1/x" or "x/1", using the text form
     * "numerator/denominator" of the library's Rational. For 1/250, the quotient 250 has no tenths
     * and is printed as "1/250". For 10/32, the quotient 3.2 is below 10 and has tenths, so it is
     * rounded to one decimal and printed as "1/3.2". For 5/2 the result is "2.5/1", and equal
     * parts give "1/1".
     */
    private boolean fixExposure() {
        float numeratorValue = 0;
        float denominatorValue = 0;
        float quotient = 0;
        String numerator;
        String denominator;
        if (ExposureTime_Rational == null)
            return true;


        numerator = ExposureTime_Rational.toString().trim().substring(0, ExposureTime_Rational.toString().trim().indexOf("/"));
        denominator = ExposureTime_Rational.toString().trim().substring(ExposureTime_Rational.toString().trim().indexOf("/") + 1, ExposureTime_Rational.toString().trim().length());

        try {
            numeratorValue = Float.parseFloat(numerator);
            denominatorValue = Float.parseFloat(denominator);
            // A zero numerator or denominator leaves ExposureTime_String unchanged ("0/0" after
            // clearRecord) instead of dividing by zero.
            if (numeratorValue == 0 || denominatorValue == 0) return true;
            if (numeratorValue < denominatorValue) {
                quotient = denominatorValue / numeratorValue;
                // Quotients of 10 or more are truncated to an integer even when they have a
                // fraction, e.g. 10/125 gives 12.5 and prints "1/12".
                if ((quotient * 10 % 10 == 0) || (quotient >= 10)) {
                    //only def. decimal 0
                    ExposureTime_String = "1/" + (int) quotient;
                } else {
                    //round to 1 decimal
                    quotient = (float) Math.round(quotient * 10) / 10;
                    ExposureTime_String = "1/" + quotient;
                }
            } else {
                if (numeratorValue > denominatorValue) {
                    quotient = numeratorValue / denominatorValue;
                    if ((quotient * 10 % 10 == 0) || (quotient >= 10)) {
                        //only def. decimal 0
                        ExposureTime_String = (int) quotient + "/1";
                    } else {
                        //round to 1 decimal
                        quotient = (float) Math.round(quotient * 10) / 10;
                        ExposureTime_String = quotient + "/1";
                    }
                } else {
                    ExposureTime_String = "1/1";
                }
            }

        } catch (Exception e) {

        }
        return true;
    }

    private boolean fixFocalLength() {
        // Replaces NaN or infinite focal lengths with 0, so the rows never contain "NaN" or
        // "Infinity" for this column.
        if ((Float.isNaN(FocalLength)) || (Float.isInfinite(FocalLength))) FocalLength = 0;
        if ((FocalLength == 0) && (FocalLength35mm != 0)) {
            //TODO: calculate from 35mm equiv, use crop factor
        }
        if ((FocalLength35mm == 0) && (FocalLength != 0)) {
            //TODO: calculate from focallength, use crop factor
        }
        return true;
    }

    /**
     * Falls back to the Nikon maker-note ISO text only when the standard ISO is below 1 (it is -1
     * after clearRecord). The text is split on spaces and its second token is parsed, so "ISO 400"
     * yields 400. The lens name is set only when lens data was read. Any exception from the
     * extractor gives "Unknown Lens"; without lens data, Lens keeps its earlier value ("" after
     * clearRecord).
     */
    private boolean fixAndEnhanceNikon() {
        String[] aString;
        if (ISOSpeedRating < 1) {
            if (NikonMN_ISO.length() > 3) {
                aString = NikonMN_ISO.split(" ");
                if (aString.length > 1)
                    ISOSpeedRating = Integer.parseInt(aString[1]);
            }
        }
        if (hasNikonLensData) {
            try {
                Lens = myNikonLensNameExtractor.getName(NikonLensData, NikonLensType, ShutterCount, SerialNumber);
            } catch (Exception e) {
                Lens = "Unknown Lens";
            }

        }
        return true;
    }

    /**
     * Always asks the Canon extractor for a lens name, whether or not hasCanonLensData is set. A
     * Canon exposure mode from 0 to 7 then replaces ExposureProgram with its entry in
     * const_CanonEposureProgram. For mode 0 the easy-shooting number is appended, e.g. an
     * easy-shooting value of 3 gives "<name> (3)".
     */
    private boolean fixAndEnhanceCanon() {
        Lens = myCanonLensNameExtractor.getName(CanonMN_LensModel, CanonMN_LensType, CanonMN_FocalShort, CanonMN_FocalLong, CanonMN_FocalUnits, CanonMN_ApertureMin, CanonMN_ApertureMax);
        if ((CanonMN_ExposureModeInt >= 0) && (CanonMN_ExposureModeInt <= 7)) {
            CanonMN_ExposureMode = const_CanonEposureProgram[CanonMN_ExposureModeInt];
            ExposureProgram = CanonMN_ExposureMode;
            if (CanonMN_ExposureModeInt == 0) {
                ExposureProgram = ExposureProgram + " (" + CanonMN_EasyShootingModeInt + ")";
            }
        }
        return true;
    }


    /**
     * Maps the program code 0-9 and the mode code 0-2 to text through the ExifTags tables.
     * Out-of-range codes are set to -1 and leave the text at its prior value ("Unknown" after
     * clearRecord). When the program is 0 or unknown but the mode is known, the mode text is used
     * as the program, e.g. program 0 with mode 1 gives const_ExposureMode[1].
     */
    private boolean fixExposureProgram() {

        if ((ExposureProgramInt >= 0) && (ExposureProgramInt <= 9))
            ExposureProgram = const_ExposureProgram[ExposureProgramInt];
        else
            ExposureProgramInt = -1;

        if ((ExposureModeInt >= 0) && (ExposureModeInt <= 2))
            ExposureMode = const_ExposureMode[ExposureModeInt];
        else
            ExposureModeInt = -1;

        if ((ExposureProgramInt < 1) && (ExposureModeInt != -1)) ExposureProgram = ExposureMode;

        return true;
    }

    /**
     * Expects at least 10 characters and reads fixed positions 0-4, 5-7 and 8-10 without checking
     * the separators. It rejects a year below 1900, a month outside 1-12, and a day of 0 or above
     * 31, but it does not check the day against the month. Any non-numeric part makes the date
     * invalid.
     */
    private boolean isValidDate(String testDate) {
        boolean valid = true;
        String myDate_y = testDate.substring(0, 4).trim();
        String myDate_m = testDate.substring(5, 7).trim();
        String myDate_d = testDate.substring(8, 10).trim();
        try {
            if (Integer.parseInt(myDate_y) < 1900) valid = false;
            if (Integer.parseInt(myDate_m) < 1) valid = false;
            if (Integer.parseInt(myDate_m) > 12) valid = false;
            if (Integer.parseInt(myDate_d) == 0) valid = false;
            if (Integer.parseInt(myDate_d) > 31) valid = false;

        } catch (Exception e) {
            valid = false;
        }
        return valid;

    }

    /**
     * Reads positions 11-13, 14-16 and 17-19, so callers must pass a string of at least 19
     * characters. Both callers check for exactly 19. The hour must be 0-23 and the minutes and
     * seconds 0-59, and a non-numeric part makes the time invalid.
     */
    private boolean isValidTime(String testTime) {
        boolean valid = true;
        String myTime_H = testTime.substring(11, 13).trim();
        String myTime_M = testTime.substring(14, 16).trim();
        String myTime_S = testTime.substring(17, 19).trim();
        try {
            if (Integer.parseInt(myTime_H) < 0) valid = false;
            if (Integer.parseInt(myTime_H) > 23) valid = false;
            if (Integer.parseInt(myTime_M) < 0) valid = false;
            if (Integer.parseInt(myTime_M) > 59) valid = false;
            if (Integer.parseInt(myTime_S) < 0) valid = false;
            if (Integer.parseInt(myTime_S) > 59) valid = false;

        } catch (Exception e) {
            valid = false;
        }
        return valid;

    }


}
