/*
 * Holds the shared settings and numeric identifiers that classes implementing this interface, such
 * as FileFinder, can use as plain names. These include run switches, output file names, server
 * addresses, handler and mode selectors, label tables, and tag numbers for standard Exif, Canon
 * and Nikon maker-note and XMP fields. Only localExecution is computed at run time; every other
 * member is a fixed value. The main view builds its upload and report addresses from localhost and
 * URLToJumpAfterUpload, and localExecution chooses between them.
 */
package mibero;

/**
 * Identifies a subset of Exif Tags read by this software
 */
public interface ExifTags {

    /**
     * localExecution is read from the system property of that name when the program starts
     * (-DlocalExecution=true uploads to localhost instead of the photo-stats server). The other
     * flags are compile-time constants: Java copies them into every class that uses them, so
     * changing one requires recompiling those classes too.
     */
    public static final boolean localExecution = Boolean.getBoolean("localExecution");

    // upload default is TRUE
    public static final boolean doUpload = true;
    // performance test, default is FALSE
    public static final boolean performanceTest = false;
    public static final int performanceTestRounds = 1; 

    public static final String localhost = "127.0.0.1:8888";
    public static final String resultFileName = "EXIF_Hamster_Results.csv";
    public static final String errorFileName = "EXIF_Hamster_Errors.csv";
    /**
     * The view appends "?UUID=" plus the run's identifier to this address, so it has to stay free
     * of its own query string; one already present would leave two question marks in the report
     * link.
     */
    public static final String URLToJumpAfterUpload = "http://photo-stats.example/explore.php";

    /**
     * ResultHandler equals ScreenHandler (0) and ErrorHandler equals FileHandler (1), so a bare
     * int from one group can't be told apart from the other; compare each value only against its
     * own group.
     */
    public final static int ResultHandler = 0;
    public final static int ErrorHandler = 1;

    /**
     * The three output selectors take the consecutive values 0, 1 and 2, so they can serve
     * directly as indices into a three-element array.
     */
    public final static int ScreenHandler = 0;
    public final static int FileHandler = 1;
    public final static int DBHandler = 2;

    /**
     * runMode is fixed to webStartMode (0), so any test of runMode against appletMode is a
     * constant false that needs a recompile to change.
     */
    public final static int webStartMode = 0;
    public final static int appletMode = 1;
    public final static int runMode = webStartMode;

    /**
     * All ten discard switches below are false.
     */
    public final static boolean const_discardOnError = false;
    public final static boolean const_discardOnApertureError = false;
    public final static boolean const_discardOnExposureError = false;
    public final static boolean const_discardOnAnyFocalLengthError = false;
    public final static boolean const_discardOnFocalLengthError = false;
    public final static boolean const_discardOnFocalLength35mmError = false;
    public final static boolean const_discardOnMakerError = false;
    public final static boolean const_discardOnModelError = false;
    public final static boolean const_discardOnDateError = false;
    public final static boolean const_discardOnTimeError = false;

    public final static int const_maxFilesToAnalyse = 0;
    public final static int const_maxFilesToSearch = 0;
    /**
     * Labels are held by position, ten in all: index 0 is "Unknown" and index 9 is "Bulb". Any
     * lookup with a raw tag value must first check that it lies in 0..9, or it throws
     * ArrayIndexOutOfBoundsException.
     */
    public final static String[] const_ExposureProgram = {"Unknown", "Manual", "Program", "Aperture priority", "Shutter speed priority", "Creative (Slow speed)", "Action (High speed)", "Portrait", "Landscape", "Bulb"};
    /**
     * Three labels at indices 0 to 2, so raw value 2 gives "Auto bracket".
     */
    public final static String[] const_ExposureMode = {"Auto", "Manual", "Auto bracket"};
    /**
     * The eight Canon labels follow a different order from const_ExposureProgram: "Shutter speed
     * priority" is at index 2 here but at 4 there, and "Manual" is at 4 here but at 1 there. The
     * two tables can't be swapped for one another.
     */
    public final static String[] const_CanonEposureProgram = {"Canon Easy Mode", "Program", "Shutter speed priority", "Aperture priority", "Manual", "Depth-of-field", "M-Dep", "Bulb"};
    // standard TAGs:
    public final static int const_SubIFD_ExposureTime = 33434;
    /**
     * Standard tag ids are written in decimal. Each id is distinct, and related ids sit next to
     * each other, e.g. DateTimeOriginal 36867 and DateTimeDigitized 36868.
     */
    public final static int const_SubIFD_FNumber = 33437;
    public final static int const_SubIFD_ExposureProgram = 34850;
    public final static int const_SubIFD_ISOSpeedRating = 34855;
    public final static int const_SubIFD_DateTimeOriginal = 36867;
    public final static int const_SubIFD_DateTimeDigitized = 36868;
    public final static int const_SubIFD_ApertureValue = 37378;
    public final static int const_SubIFD_ExposureBias = 37380;
    public final static int const_SubIFD_MaxApertureValue = 37381;
    public final static int const_SubIFD_SubjectDistance = 37382;
    public final static int const_SubIFD_MeteringMode = 37383;
    public final static int const_SubIFD_WhiteBalance = 37384;
    public final static int const_SubIFD_Flash = 37385;
    public final static int const_SubIFD_FocalLength = 37386;
    public final static int const_SubIFD_FlashEnergy = 37387;
    public final static int const_SubIFD_ImageWidth = 40962;
    public final static int const_SubIFD_ImageHeight = 40963;
    public final static int const_SubIFD_ExposureMode = 41986;
    public final static int const_SubIFD_WhiteBalanceMode = 41987;
    public final static int const_SubIFD_DigitalZoomRatio = 41988;
    public final static int const_SubIFD_FocalLength35mm = 41989;
    public final static int const_SubIFD_SceneCaptureType = 41990;
    public final static int const_SubIFD_GainControl = 41991;
    public final static int const_SubIFD_Contrast = 41992;
    public final static int const_SubIFD_Saturation = 41993;
    public final static int const_SubIFD_Sharpness = 41994;
    public final static int const_SubIFD_ImageUniqueID = 42016;
    public final static int const_SubIFD_LensSpecification = 42034;
    public final static int const_SubIFD_LensMake = 42035;
    public final static int const_SubIFD_LensModel = 42036;

    /**
     * IFD0 ids are written in hex: 0x10f is 271 and 0x110 is 272 in decimal, so they still compare
     * equal to the same tag numbers written in decimal.
     */
    public final static int const_IFD0_Make = 0x10f;
    public final static int const_IFD0_Model = 0x110;
    public final static int const_IFD0_Orientation = 0x112;
    public final static int const_IFD0_DateTime = 0x132;

    // Canon TAGs:
    public final static int const_CanonMN_MacroMode = 0xc101;
    /**
     * Canon ids share the high byte 0xc1 and differ in the low byte, from 0xc101 to 0xc118 with
     * gaps. For example, 0xc102 is 49410 in decimal.
     */
    public final static int const_CanonMN_SelfTimerDelay = 0xc102;
    public final static int const_CanonMN_FlashQuality = 0xc103; // Blitzqualität
    public final static int const_CanonMN_FlashMode = 0xc104;
    public final static int const_CanonMN_ContinuousDriveMode = 0xc105;
    public final static int const_CanonMN_FocalMode = 0xc107;
    public final static int const_CanonMN_ImageSize = 0xc10a;
    public final static int const_CanonMN_EasyShootingMode = 0xc10b; // EasyMode / Motivprogramm ("Bergen, Schnee, Portrait, UNW, etc.")
    public final static int const_CanonMN_DigitalZoom = 0xc10c;
    public final static int const_CanonMN_Contrast = 0xc10d;
    public final static int const_CanonMN_Saturation = 0xc10e;
    public final static int const_CanonMN_Sharpness = 0xc10f;
    public final static int const_CanonMN_ISO = 0xc110;
    public final static int const_CanonMN_MeteringMode = 0xc111;
    public final static int const_CanonMN_FocusType = 0xc112;
    public final static int const_CanonMN_AFPointSelected = 0xc113;
    /**
     * The long and short focal-length ids are adjacent, with the long one first: 0xc117 and
     * 0xc118.
     */
    public final static int const_CanonMN_LongFocalLength = 0xc117;
    public final static int const_CanonMN_ShortFocalLength = 0xc118;

    /**
     * Nikon maker-note ids are small numbers that overlap with other groups. For example, 7 is
     * both const_NikonMN_AFType and const_XMP_Lens, so the directory being read decides which
     * meaning applies.
     */
    public final static int const_NikonMN_ISO = 2;
    public final static int const_NikonMN_WhiteBalance = 5; // MN5
    public final static int const_NikonMN_AFType = 7; // MN7
    public final static int const_NikonMN_ProgramShift = 13;
    public final static int const_NikonMN_ExposerDifference = 14;
    public final static int const_NikonMN_AutoFlashCompensation = 18;
    public final static int const_NikonMN_FlashExposureCompensation = 23;
    /**
     * Unlike its neighbours this id is written in hex; 0x0018 equals 24, one above
     * FlashExposureCompensation (23), so the two don't clash.
     */
    public final static int const_NikonMN_FlashBracketCompensation = 0x0018;
    public final static int const_NikonMN_ExposureTuning = 28;
    public final static int const_NikonMN_ActiveDLighting = 34;
    public final static int const_NikonMN_ToneCompensation = 129;
    public final static int const_NikonMN_LensType = 131;
    public final static int const_NikonMN_Lens = 132;
    public final static int const_NikonMN_FlashUsed = 135;
    public final static int const_NikonMN_ShootingMode = 137;
    public final static int const_NikonMN_NoiseReduction = 149;
    public final static int const_NikonMN_ImageOptimization = 169;
    public final static int const_NikonMN_Saturation = 170;
    public final static int const_NikonMN_HighISONoiseReduction = 177; // MN177 / 0xB1

    // XMP:
    public final static int const_XMP_Lens = 7;

    /**
     * Directory numbers run from 0 to 14 with no gaps or repeats, so each stands for a single
     * maker-note family and they can index a fifteen-entry array. 0 is the value for directories
     * not handled.
     */
    public final static int const_unknownOrNotHandledDirNumber = 0;
    public final static int const_NikonType1DirNumber = 1;
    public final static int const_NikonType2DirNumber = 2;
    public final static int const_CanonDirNumber = 3;
    public final static int const_CasioType1DirNumber = 4;
    public final static int const_CasioType2DirNumber = 5;
    public final static int const_FujiDirNumber = 6;
    public final static int const_KodakDirNumber = 7;
    public final static int const_KyoceraDirNumber = 8;
    public final static int const_OlympusDirNumber = 9;
    public final static int const_PanasonicDirNumber = 10;
    public final static int const_PentaxDirNumber = 11;
    public final static int const_SonyType1DirNumber = 12;
    public final static int const_SonyType6DirNumber = 13;
    public final static int const_SigmaDirNumber = 14;
}
