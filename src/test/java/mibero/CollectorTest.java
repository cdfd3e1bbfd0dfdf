/*
 * Runs a Collector thread over the bundled sample pictures and checks three results: the semicolon
 * records it writes to the UUID's .hamster file, the single error-log line for the unreadable
 * picture, and the run counters. A second test points the home folder at a plain file and expects
 * the OutputHandler constructor to fail. Both tests move user.home into the TemporaryFolder with
 * System.setProperty, so every output file lands there and is removed after the test.
 */
package mibero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import mibero.Exceptions.OutputHandlerCreationException;
import org.junit.rules.TemporaryFolder;

public class CollectorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesOneRecordAPictureAndLogsTheBrokenOne() throws Exception {
        // The samples folder is taken from the classpath location of broken.jpg, so all the sample
        // names below resolve to wherever the test resources were copied.
        File dir = new File(getClass().getResource("/samples/broken.jpg").toURI()).getParentFile();
        // This must be set before the Collector starts, because the results and error files are
        // then read back from this folder.
        System.setProperty("user.home", tmp.getRoot().getPath());
        List<File> files = new ArrayList<File>();
        // canon_ef0 before the D50, whose only date is IFD0 DateTime: no stale date may carry over
        for (String name : new String[] {"canon_ef0.jpg", "nikon_d50_iso_in_makernote.jpg", "nikon_d70.jpg",
                "canon_400d_sigma.jpg", "canon_5d_mpe65.jpg", "sony_plain.jpg", "broken.jpg"}) {
            files.add(new File(dir, name));
        }
        Collector collector = new Collector();
        collector.setFiles(files);
        // Collector runs as a thread, and join waits for it to end so that the files are complete
        // before they are read.
        collector.start();
        collector.join();

        String uuid = collector.getThisUUID();
        List<String> records = Files.readAllLines(new File(tmp.getRoot(), uuid + ".hamster").toPath());
        // One line is expected for each readable picture, in list order, and broken.jpg gives
        // none. Each line ends with a semicolon, and the Sony line has an empty lens field.
        assertArrayEquals(new String[] {
            uuid + ";CANON;POWERSHOT G9;2013-08-09;10:11:12;1/30;4.0;80;7.4;0;Canon Easy Mode (3);Canon EF50mm f/1.8 II;",
            uuid + ";NIKON;D50;2009-07-01;10:00:00;1.3/1;1.8;800;50.0;0;Unknown;AF Nikkor 50mm f/1.8D;",
            uuid + ";NIKON;D70;2010-05-17;14:03:09;1/125;5.6;200;35.0;52;Aperture priority;AF-S DX Zoom-Nikkor 18-55mm f/3.5-5.6G ED;",
            uuid + ";CANON;EOS 400D DIGITAL;2011-01-02;03:04:05;1/60;2.8;400;18.0;0;Aperture priority;Sigma 18-50mm f/2.8-4.5 DC OS HSM;",
            uuid + ";CANON;EOS 5D;2012-03-04;05:06:07;1/200;8.0;100;65.0;0;Manual;Canon MP-E 65mm f/2.8 1-5x Macro Photo;",
            uuid + ";SONY;DSLR-A200;2014-02-03;04:05:06;1/250;8.0;100;50.0;75;Program;;"}, records.toArray());

        List<String> errors = Files.readAllLines(new File(tmp.getRoot(), "EXIF_Hamster_Errors.csv").toPath());
        assertEquals(1, errors.size());
        assertTrue(errors.get(0), errors.get(0).startsWith("0 : " + dir.getPath() + "/broken.jpg : "));
        assertTrue(errors.get(0), errors.get(0).endsWith("(EMP Exception)"));

        // Seven attempted is the six records plus the broken file.
        assertEquals(7, collector.getFilesAtteptedToAnalyzed());
        assertEquals(6, collector.getFilesSuccessfullyAnalyzed());
        assertEquals(1, collector.getFilesFailed());
        // a run under a second still has a finite speed
        assertTrue(collector.getAvgSpeed() > 0 && collector.getAvgSpeed() < Integer.MAX_VALUE);
    }

    @Test
    public void aResultsFileThatCannotBeCreatedFailsTheHandler() throws Exception {
        // a plain file as home: nothing can be created under it
        System.setProperty("user.home", tmp.newFile().getPath());
        try {
            new OutputHandler(0, 1, "Results-to-File", "x");
            fail("handler without a file");
        } catch (OutputHandlerCreationException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Results-to-File"));
        }
    }
}
