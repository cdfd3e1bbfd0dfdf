/*
 * Reads image metadata for every file in a list using the metadata-extractor library, copies
 * selected EXIF, XMP, Nikon and Canon makernote values into one reused ImageInfo record, and
 * writes that record as one line per image to a results OutputHandler. The work runs on its own
 * thread: setFiles must be called before start(), and run() then calls collect(). collect() opens
 * both handlers, walks the files and closes the handlers at the end. A file that throws is logged
 * to the error handler and counted as failed, and the loop goes on. Counters, elapsed seconds and
 * average speed are updated after each file, so the getters can report progress during the run.
 */
package mibero;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.CanonMakernoteDirectory;
import com.drew.metadata.exif.CasioType1MakernoteDirectory;
import com.drew.metadata.exif.CasioType2MakernoteDirectory;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifInteropDirectory;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.drew.metadata.exif.FujifilmMakernoteDirectory;
import com.drew.metadata.exif.GpsDirectory;
import com.drew.metadata.exif.KodakMakernoteDirectory;
import com.drew.metadata.exif.KyoceraMakernoteDirectory;
import com.drew.metadata.exif.NikonType1MakernoteDirectory;
import com.drew.metadata.exif.NikonType2MakernoteDirectory;
import com.drew.metadata.exif.OlympusMakernoteDirectory;
import com.drew.metadata.exif.PanasonicMakernoteDirectory;
import com.drew.metadata.exif.PentaxMakernoteDirectory;
import com.drew.metadata.exif.SigmaMakernoteDirectory;
import com.drew.metadata.exif.SonyType1MakernoteDirectory;
import com.drew.metadata.exif.SonyType6MakernoteDirectory;
import com.drew.metadata.iptc.IptcDirectory;
import com.drew.metadata.jpeg.JpegCommentDirectory;
import com.drew.metadata.jpeg.JpegDirectory;
import com.drew.metadata.xmp.XmpDirectory;

import mibero.Exceptions.FileOutputException;
import mibero.Exceptions.MissingTagException;
import mibero.Exceptions.OutputHandlerCreationException;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.UUID;

/**
 * Collects Exif data from a list of image files.
 * Collected records are written to a results output handler, and error
 * messages thrown during inspection are written to an error output handler.
 * Runs as a thread (use .start()) because collection may take a while.
 * 
 * @see ImageInfo
 * @see MissingTagException
 */
public class Collector extends Thread implements Runnable, ExifTags {

    /**
     * Created inside collect() and closed there after the loop, so it is only usable while the
     * thread is running.
     */
    private OutputHandler outputResult;
    /**
     * Receives one line per failed file, prefixed with that file's failure index.
     */
    private OutputHandler outputError;
    /**
     * Set through setFiles before start(). collect() iterates it and getRemainingTime uses its
     * size, so a null list makes both throw NullPointerException.
     */
    private List<File> files;

    /**
     * Counts only files whose record reached outputResult, and it is the only count used for
     * avgSpeed.
     */
    private int filesSuccessfullyAnalyzed;
    /**
     * Incremented before the metadata is read, so a file that fails still counts; after the loop
     * it equals files.size().
     */
    private int filesAtteptedToAnalyzed;
    /**
     * Post-incremented inside the error message, so the logged index is 0-based: the first failure
     * is written as "0 : ..." and leaves the counter at 1.
     */
    private int filesFailed;

    /**
     * Whole seconds since the timer started, refreshed after every file and truncated toward zero.
     */
    private int timeElapsed;
    /**
     * Successful files per second, computed from the elapsed milliseconds and truncated to an int.
     */
    private int avgSpeed;

    /**
     * Null until collect() runs, and replaced by a fresh random UUID on each run; it is handed to
     * ImageInfo and to both OutputHandlers.
     */
    private String thisUUID;

    /**
     * Thread entry point, so calling start() runs collect() on the new thread; calling run()
     * directly would do all the work on the caller's thread.
     */
    public void run() {
        collect();
    }

    /**
     * Re-initialises the counters on each run and reuses a single ImageInfo, which clearRecord
     * wipes before each file is filled in.
     */
    private void collect() {
        // Generate some UUID.
        thisUUID = UUID.randomUUID().toString();

        // Resets the counters so that a second run starts from zero rather than adding to the
        // previous totals.
        filesSuccessfullyAnalyzed = 0;
        filesAtteptedToAnalyzed = 0;
        filesFailed = 0;

        // Directory instances, used to look up directory classes in the metadata.
        ExifIFD0Directory ifd0Directory = new ExifIFD0Directory();
        // These instances are never read for data; only their getClass() is passed to
        // containsDirectory and getDirectory.
        ExifSubIFDDirectory subIfdDirectory = new ExifSubIFDDirectory();
        ExifInteropDirectory interopDirectory = new ExifInteropDirectory();
        IptcDirectory iptcDirectory = new IptcDirectory();
        JpegCommentDirectory jpegCommentDirectory = new JpegCommentDirectory();
        JpegDirectory jpegDirectory = new JpegDirectory();
        GpsDirectory gpsDirectory = new GpsDirectory();
        XmpDirectory xmpDirectory = new XmpDirectory();
        NikonType1MakernoteDirectory nikonType1Directory = new NikonType1MakernoteDirectory();
        NikonType2MakernoteDirectory nikonType2Directory = new NikonType2MakernoteDirectory();
        CanonMakernoteDirectory canonDirectory = new CanonMakernoteDirectory();
        CasioType1MakernoteDirectory casioType1Directory = new CasioType1MakernoteDirectory();
        CasioType2MakernoteDirectory casioType2Directory = new CasioType2MakernoteDirectory();
        FujifilmMakernoteDirectory fujifilmDirectory = new FujifilmMakernoteDirectory();
        KodakMakernoteDirectory kodakDirectory = new KodakMakernoteDirectory();
        KyoceraMakernoteDirectory kyoceraDirectory = new KyoceraMakernoteDirectory();
        OlympusMakernoteDirectory olympusDirectory = new OlympusMakernoteDirectory();
        PanasonicMakernoteDirectory panasonicDirectory = new PanasonicMakernoteDirectory();
        PentaxMakernoteDirectory pentaxDirectory = new PentaxMakernoteDirectory();
        SonyType1MakernoteDirectory sonyType1Directory = new SonyType1MakernoteDirectory();
        SonyType6MakernoteDirectory sonyType6Directory = new SonyType6MakernoteDirectory();
        SigmaMakernoteDirectory sigmaDirectory = new SigmaMakernoteDirectory();

        // Create a separate class object, to store information about this image.
        ImageInfo info = new ImageInfo(this.getThisUUID());

        //Output locations for collected metadata and faiulre recrods
        try {
            //Start Output
            outputResult = new OutputHandler(ResultHandler, FileHandler, "Results-to-File", this.getThisUUID());
            // If either constructor throws, the handler assigned so far is closed and
            // System.exit(-1) ends the whole JVM, not just this thread.
            outputError = new OutputHandler(ErrorHandler, FileHandler, "Errors-to-File", this.getThisUUID());
        } catch (OutputHandlerCreationException e) {
            System.out.println("Failed to create output handlers:");
            System.out.println(e.getMessage());
            //closing should technically not be necessary, but just in case.
            if (outputResult != null && outputResult.isInitialized()) {
                outputResult.closeOutputHandler();
            }
            if (outputError != null && outputError.isInitialized()) {
                outputError.closeOutputHandler();
            }
            //exit program with a failure.
            System.exit(-1);
        }

        // Generate a timer object, and start counting.
        Timer timer = new Timer();
        // Started after the handlers exist, so the time to create the output is not counted in
        // timeElapsed.
        timer.start();

        // Analyze each file in the list.
        for (File file : files) {
            try {
                // Counted before readMetadata, so getRemainingTime treats a file as handled even
                // if it later fails.
                filesAtteptedToAnalyzed++;
                // Read metadata from actual image.
                // Exceptions thrown here jump to the catch blocks below, before clearRecord runs.
                // The record is then not printed, and the next successful file clears it.
                Metadata metadata = ImageMetadataReader.readMetadata(file);

                // Clear old image data and populate new image data
                info.clearRecord();

                // *** FILE INFORMATION ***
                info.ImageName = file.getName();
                // Keeps the absolute path up to the last separator, so "/photos/2019/a.jpg" gives
                // ImageName "a.jpg" and ImagePath "/photos/2019".
                info.ImagePath = file.getAbsolutePath().
                        substring(0, file.getAbsolutePath().lastIndexOf(File.separator));

                // *** MISC FROM "IFD0" ***
                // Model maker (taken from image's data)
                if (metadata.containsDirectory(ifd0Directory.getClass())) {

                    Directory exifDirectory;
                    // Each tag below is copied only when containsTag reports it, so an absent tag
                    // leaves the value that clearRecord set.
                    exifDirectory = metadata.getDirectory(ifd0Directory.getClass());

                    if (exifDirectory.containsTag(ExifIFD0Directory.TAG_MAKE)) {
                        info.CameraMaker = exifDirectory.getString(ExifIFD0Directory.TAG_MAKE);
                    }
                    if (exifDirectory.containsTag(ExifIFD0Directory.TAG_MODEL)) {
                        info.CameraModel = exifDirectory.getString(ExifIFD0Directory.TAG_MODEL);
                    }
                    if (exifDirectory.containsTag(ExifIFD0Directory.TAG_ORIENTATION)) {
                        info.Orientation = exifDirectory.getInt(ExifIFD0Directory.TAG_ORIENTATION);
                    }
                    //IFD "DateTime", indicates last time inage was modifed
                    if (exifDirectory.containsTag(ExifIFD0Directory.TAG_DATETIME)) {
                        info.IFD0_DateTime = exifDirectory.getString(ExifIFD0Directory.TAG_DATETIME);
                    }

                }

                // *** MISC FROM "SUBIFD" ***
                if (metadata.containsDirectory(subIfdDirectory.getClass())) {

                    Directory exifDirectory;
                    // The getter chosen for each tag decides the stored type: getRational keeps
                    // numerator and denominator, getFloat converts to a float, getInt and
                    // getString convert the stored value.
                    exifDirectory = metadata.getDirectory(subIfdDirectory.getClass());

                    // Exposure time
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_EXPOSURE_TIME)) {
                        info.ExposureTime_Rational = exifDirectory.getRational(ExifSubIFDDirectory.TAG_EXPOSURE_TIME);
                        // Exposure time is stored twice: as the exact rational, for example 1/250,
                        // and as its float value, 0.004.
                        info.ExposureTime_Float = exifDirectory.getFloat(ExifSubIFDDirectory.TAG_EXPOSURE_TIME);

                    }
                    // FNumber
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_FNUMBER)) {
                        info.FNumber_Float = exifDirectory.getFloat(ExifSubIFDDirectory.TAG_FNUMBER);
                    }
                    // Exposure Program
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_EXPOSURE_PROGRAM)) {
                        info.ExposureProgramInt = exifDirectory.getInt(ExifSubIFDDirectory.TAG_EXPOSURE_PROGRAM);
                    }
                    // ISO Speed Rating
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_ISO_EQUIVALENT)) {
                        info.ISOSpeedRating = exifDirectory.getInt(ExifSubIFDDirectory.TAG_ISO_EQUIVALENT);
                    }
                    //SUbIFD DateTime Original
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_DATETIME_ORIGINAL)) {
                        info.SubIFD_DateTimeOriginal = exifDirectory.getString(ExifSubIFDDirectory.TAG_DATETIME_ORIGINAL);
                    }
                    //SUbIFD DateTime Digitized
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_DATETIME_DIGITIZED)) {
                        info.SubIFD_DateTimeDigitized = exifDirectory.getString(ExifSubIFDDirectory.TAG_DATETIME_DIGITIZED);
                    }
                    // Aperture Value (rational)
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_APERTURE)) {
                        info.ApertureValue = exifDirectory.getRational(ExifSubIFDDirectory.TAG_APERTURE);
                    }
                    //Exposure Bias Value
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_EXPOSURE_BIAS)) {
                        info.ExposureBias = exifDirectory.getFloat(ExifSubIFDDirectory.TAG_EXPOSURE_BIAS);
                    }
                    // Max Aperture Value (rational)
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_MAX_APERTURE)) {
                        info.MaxApertureValue = exifDirectory.getRational(ExifSubIFDDirectory.TAG_MAX_APERTURE);
                    }
                    // Subject Distance (rational)
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_SUBJECT_DISTANCE)) {
                        info.SubjectDistance = exifDirectory.getRational(ExifSubIFDDirectory.TAG_SUBJECT_DISTANCE);
                    }
                    // MEtering Mode (int)
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_METERING_MODE)) {
                        info.MeteringMode = exifDirectory.getInt(ExifSubIFDDirectory.TAG_METERING_MODE);
                    }
                    // White Balance (int)
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_WHITE_BALANCE)) {
                        info.WhiteBalance = exifDirectory.getInt(ExifSubIFDDirectory.TAG_WHITE_BALANCE);
                    }
                    // Flash (int)
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_FLASH)) {
                        info.Flash = exifDirectory.getInt(ExifSubIFDDirectory.TAG_FLASH);
                    }
                    // Focal Length
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_FOCAL_LENGTH)) {
                        info.FocalLength = exifDirectory.getFloat(ExifSubIFDDirectory.TAG_FOCAL_LENGTH);
                    }
                    // Flash Energy (0x920B)
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_FLASH_ENERGY)) {
                        info.FlashEnergy = exifDirectory.getRational(ExifSubIFDDirectory.TAG_FLASH_ENERGY);
                    }
                    //Image Width
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_EXIF_IMAGE_WIDTH)) {
                        info.ImageWidth = exifDirectory.getInt(ExifSubIFDDirectory.TAG_EXIF_IMAGE_WIDTH);
                    }
                    //Image Height
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_EXIF_IMAGE_HEIGHT)) {
                        info.ImageHeight = exifDirectory.getInt(ExifSubIFDDirectory.TAG_EXIF_IMAGE_HEIGHT);
                    }
                    //Exposure Mode (int)
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_EXPOSURE_MODE) ) {
                        info.ExposureModeInt = exifDirectory.getInt(ExifSubIFDDirectory.TAG_EXPOSURE_MODE);
                         // The bounds check keeps the index inside the three entries read from
                         // const_ExposureMode; codes outside 0..2 keep only the raw integer in
                         // ExposureModeInt.
                         if(info.ExposureModeInt>=0 && info.ExposureModeInt <=2) {
                             info.ExposureMode = ExifTags.const_ExposureMode[info.ExposureModeInt];
                        }
                    }
                    //White Balance Mode (int)
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_WHITE_BALANCE_MODE)) {
                        info.WhiteBalanceMode = exifDirectory.getInt(ExifSubIFDDirectory.TAG_WHITE_BALANCE_MODE);
                    }
                    //Digital Zoom Ratio (rational)
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_DIGITAL_ZOOM_RATIO)) {
                        info.DigitalZoomRatio = exifDirectory.getRational(ExifSubIFDDirectory.TAG_DIGITAL_ZOOM_RATIO);
                    }
                    //Focal Length 35mm (int)
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_35MM_FILM_EQUIV_FOCAL_LENGTH)) {
                        info.FocalLength35mm = exifDirectory.getInt(ExifSubIFDDirectory.TAG_35MM_FILM_EQUIV_FOCAL_LENGTH);
                    }
                    //Scene Capture Type (int)
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_SCENE_CAPTURE_TYPE)) {
                        info.SceneCaptureType = exifDirectory.getInt(ExifSubIFDDirectory.TAG_SCENE_CAPTURE_TYPE);
                    }
                    //Gain Control (int)
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_GAIN_CONTROL)) {
                        info.GainControl = exifDirectory.getInt(ExifSubIFDDirectory.TAG_GAIN_CONTROL);
                    }
                    //Contrast (int)
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_CONTRAST)) {
                        info.Contrast = exifDirectory.getInt(ExifSubIFDDirectory.TAG_CONTRAST);
                    }
                    //Saturation (int)
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_SATURATION)) {
                        info.Saturation = exifDirectory.getInt(ExifSubIFDDirectory.TAG_SATURATION);
                    }
                    //Sharpness (int)
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_SHARPNESS)) {
                        info.Sharpness = exifDirectory.getInt(ExifSubIFDDirectory.TAG_SHARPNESS);
                    }
                    //Image Unique ID (string)
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_IMAGE_UNIQUE_ID)) {
                        info.ImageUniqueID = exifDirectory.getString(ExifSubIFDDirectory.TAG_IMAGE_UNIQUE_ID);
                    }
                    //Lens Specification (rational)
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_LENS_SPECIFICATION)) {
                        info.LensSpecification = exifDirectory.getRational(ExifSubIFDDirectory.TAG_LENS_SPECIFICATION);
                    }
                    //Lens Make (string)
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_LENS_MAKE)) {
                        info.LensMake = exifDirectory.getString(ExifSubIFDDirectory.TAG_LENS_MAKE);
                    }
                    //Lens Model (string)
                    if (exifDirectory.containsTag(ExifSubIFDDirectory.TAG_LENS_MODEL)) {
                        info.LensModel = exifDirectory.getString(ExifSubIFDDirectory.TAG_LENS_MODEL);
                    }

                }

                // *** MISC FROM "XMP" ***
                if (metadata.containsDirectory(xmpDirectory.getClass())) {
                    //Get the xmp data.
                    Directory xmpDir;
                    // Tag 7 is the only XMP value read; the rest of the XMP directory is ignored.
                    xmpDir = metadata.getDirectory(xmpDirectory.getClass());

                    //Lens, according to some XMP data.
                    if (xmpDir.containsTag(XmpDirectory.TAG_LENS)) {
                        info.XMP_Lens = xmpDir.getString(XmpDirectory.TAG_LENS);
                    }
                }

                // *** MISC FROM "JPEG" ***
                if (metadata.containsDirectory(jpegDirectory.getClass())) {
                }


                // *** MISC FROM "NIKON1" ***
                if (metadata.containsDirectory(nikonType1Directory.getClass())) {
                }

                // *** MISC FROM "NIKON2" ***
                if (metadata.containsDirectory(nikonType2Directory.getClass())) {

                    Directory nikonDir2;
                    // Nikon type 2 makernote values go into the Nikon-specific fields of info. The
                    // lens data bytes are stored as they are, and hasNikonLensData marks that they
                    // were found.
                    nikonDir2 = metadata.getDirectory(nikonType2Directory.getClass());

                    //Lens type (0x83), first byte of the byte array.
                    if (nikonDir2.containsTag(NikonType2MakernoteDirectory.TAG_NIKON_TYPE2_LENS_TYPE)) {
                        // Only byte 0 of the tag's byte array is kept.
                        info.NikonLensType = nikonDir2.getByteArray(NikonType2MakernoteDirectory.TAG_NIKON_TYPE2_LENS_TYPE)[0]; //Lens type.
                    }
                    if (nikonDir2.containsTag(NikonType2MakernoteDirectory.TAG_NIKON_TYPE2_LENS_DATA)) {
                        info.NikonLensData = nikonDir2.getByteArray(NikonType2MakernoteDirectory.TAG_NIKON_TYPE2_LENS_DATA); //get array encoded lens data.
                        info.hasNikonLensData = true;
                    }

                    //Serial number parsed as an int; if that fails, a value
                    //is assigned according to the camera model.
                    try {
                        // Integer.parseInt throws NumberFormatException on a non-numeric string,
                        // and the catch below assigns a fallback value chosen by comparing
                        // CameraModel with the exact string "NIKON D50".
                        info.SerialNumber = Integer.parseInt(nikonDir2.getString(NikonType2MakernoteDirectory.TAG_NIKON_TYPE2_CAMERA_SERIAL_NUMBER));
                    } catch (Exception e) {
                        if (info.CameraModel.equals("NIKON D50")) {
                            info.SerialNumber = 0x22; //34
                        } else {
                            info.SerialNumber = 0x60; //0x60 96
                        }
                    }
                    //Get shutter count (0xa7), -1 when it can't be read.
                    try {
                        // Any exception while reading tag 167, including a missing tag, is caught
                        // and mapped to -1. The catch is local, so the file is still counted as a
                        // success.
                        info.ShutterCount = nikonDir2.getInt(NikonType2MakernoteDirectory.TAG_NIKON_TYPE2_EXPOSURE_SEQUENCE_NUMBER);
                    } catch (Exception e) {
                        info.ShutterCount = -1;
                    }
                    //If no ISO was found in the SubIFD, take the ISO from the
                    //Nikon-specific tag (0x02).
                    if (info.ISOSpeedRating < 1) {
                        if (nikonDir2.containsTag(NikonType2MakernoteDirectory.TAG_NIKON_TYPE2_ISO_1)) {
                            info.NikonMN_ISO = nikonDir2.getString(NikonType2MakernoteDirectory.TAG_NIKON_TYPE2_ISO_1);
                        }
                    }
                }

                // *** MISC FROM "CANON" ***
                if (metadata.containsDirectory(canonDirectory.getClass())) {
                    Directory canonMkDir;
                    // The Canon makernote tags are addressed by raw number, and each is copied
                    // only when present.
                    canonMkDir = metadata.getDirectory(canonDirectory.getClass());

                    //Lens model (0x95)
                    if (canonMkDir.containsTag(CanonMakernoteDirectory.TAG_LENS_MODEL)) {
                        info.CanonMN_LensModel = canonMkDir.getString(CanonMakernoteDirectory.TAG_LENS_MODEL);
                    }
                    //Lens type
                    if (canonMkDir.containsTag(49430)) {
                        // The int value 65535 is skipped, so CanonMN_LensType keeps its cleared
                        // value; any other value is stored through getLong.
                        if (canonMkDir.getInt(49430) != 65535) //ignore 65535 values
                        {
                            info.CanonMN_LensType = canonMkDir.getLong(49430);
                        }
                    }
                    //Focal length, minimum
                    if (canonMkDir.containsTag(CanonMakernoteDirectory.CameraSettings.TAG_SHORT_FOCAL_LENGTH)) {
                        info.CanonMN_FocalShort = canonMkDir.getInt(CanonMakernoteDirectory.CameraSettings.TAG_SHORT_FOCAL_LENGTH);
                    }
                    //Focal length maximum
                    if (canonMkDir.containsTag(CanonMakernoteDirectory.CameraSettings.TAG_LONG_FOCAL_LENGTH)) {
                        info.CanonMN_FocalLong = canonMkDir.getInt(CanonMakernoteDirectory.CameraSettings.TAG_LONG_FOCAL_LENGTH);
                    }
                    //Focal length units
                    if (canonMkDir.containsTag(CanonMakernoteDirectory.CameraSettings.TAG_FOCAL_UNITS_PER_MM)) {
                        info.CanonMN_FocalUnits = canonMkDir.getInt(CanonMakernoteDirectory.CameraSettings.TAG_FOCAL_UNITS_PER_MM);
                    }
                    //Minimum Aperture
                    if (canonMkDir.containsTag(49435)) {
                        info.CanonMN_ApertureMin = canonMkDir.getLong(49435);
                    }
                    //Maximum Aperture
                    if (canonMkDir.containsTag(49434)) {
                        info.CanonMN_ApertureMax = canonMkDir.getLong(49434);
                    }
                    //Exposure Mode
                    if (canonMkDir.containsTag(CanonMakernoteDirectory.CameraSettings.TAG_EXPOSURE_MODE)) {
                        info.CanonMN_ExposureModeInt = canonMkDir.getInt(CanonMakernoteDirectory.CameraSettings.TAG_EXPOSURE_MODE);
                    }
                    //Easy Shooting Mode
                    if (canonMkDir.containsTag(CanonMakernoteDirectory.CameraSettings.TAG_EASY_SHOOTING_MODE)) {
                        info.CanonMN_EasyShootingModeInt = canonMkDir.getInt(CanonMakernoteDirectory.CameraSettings.TAG_EASY_SHOOTING_MODE);
                    }
                }

                // Called after all directories have been read and before the short record is
                // written, so it sees every field filled in for this file.
                info.fixRecord();

                // One result line per successfully read file. Any exception thrown here is caught
                // below, so the file is logged as failed and filesSuccessfullyAnalyzed is not
                // incremented.
                outputResult.println(info.getDBRecordShort().toString());
                // Update the counter
                filesSuccessfullyAnalyzed++;
            } catch (ImageProcessingException e) {
                try {
                    // Catch blocks are ordered from specific to general; the labels in parentheses
                    // show which kind of failure occurred. If writing the error line itself fails,
                    // the message goes to standard output instead.
                    outputError.println(filesFailed++ + " : " + file.getParent() + "/" + file.getName() + " : " + e.getMessage() + " (EMP Exception)");
                } catch (FileOutputException e1) {
                    System.out.println(e1.getLabel() + ":" + e1.getMessage());
                }
            } catch (MissingTagException e) {
                //try to add supplimental error information to the error trackig file.
                try {
                    outputError.println(filesFailed++ + " : " + file.getParent() + "/" + file.getName() + " : " + e.getMessage() + " (MTE Exception)");
                } catch (FileOutputException e1) {
                    System.out.println(e1.getLabel() + ":" + e1.getMessage());
                }
            } catch (FileNotFoundException e) {
                try {
                    outputError.println(filesFailed++ + " : " + file.getParent() + "/" + file.getName() + " : " + e.getMessage() + " (File failure)");
                } catch (FileOutputException e1) {
                    System.out.println(e1.getLabel() + ":" + e1.getMessage());
                }
            } catch (Exception e) {
                try {
                    // The final catch takes any remaining exception, so a single bad file never
                    // ends the loop.
                    outputError.println(filesFailed++ + " : " + file.getParent() + "/" + file.getName() + " : " + e.getMessage() + " (misc. Exception)");
                } catch (FileOutputException e1) {
                    System.out.println(e1.getLabel() + ":" + e1.getMessage());
                }
            } //end try/catch

            //get seconds elapsed.
            timeElapsed = (int) ((float) timer.getTimeElapsed() / 1000);
            //set aerage speed
            avgSpeed = (int) ((float) this.getFilesSuccessfullyAnalyzed() * 1000 / timer.getLastTime());
        } // end for

        //close out the verbose output, if it's running.
        if (outputResult.isInitialized()) {
            // Both handlers are closed only after every file has been processed; nothing is
            // written to them after this point.
            outputResult.closeOutputHandler();
        }
        //close out the error output...
        if (outputError.isInitialized()) {
            outputError.closeOutputHandler();
        }
    }

    /**
     * Like the other counters, this value is updated in place during the run, so calling it
     * mid-run gives a partial count.
     */
    public int getFilesSuccessfullyAnalyzed() {
        return filesSuccessfullyAnalyzed;
    }

    public int getFilesAtteptedToAnalyzed() {
        return filesAtteptedToAnalyzed;
    }

    public int getFilesFailed() {
        return filesFailed;
    }

    /**
     * Returns null before the thread has started collecting.
     */
    public String getThisUUID() {
        return thisUUID;
    }

    /**
     * Produces a new random UUID on each call, independent of thisUUID.
     */
    public String getNewUUID() {
        return UUID.randomUUID().toString();
    }

    public void setFiles(List<File> files) {
        this.files = files;
    }

    public int getTimeElapsed() {
        return timeElapsed;
    }

    public int getAvgSpeed() {
        return avgSpeed;
    }

    /**
     * Divides the files not yet attempted by the files-per-second rate, using integer division.
     * For example, 100 files, 40 attempted and avgSpeed 5 gives 12 seconds. The result is 0
     * whenever avgSpeed is 0 or less, including before any file has finished.
     */
    public int getRemainingTime() {
        if (this.getAvgSpeed() > 0) {
            return ((files.size() - filesAtteptedToAnalyzed) / this.getAvgSpeed());
        } else {
            return 0;
        }
    }
} //end class
