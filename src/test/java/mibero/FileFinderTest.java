/*
 * Runs FileFinder threads over a temporary folder tree and checks which file names it collects and
 * how many it counts as read. A start folder that does not exist is expected to give an empty list
 * and a count of zero.
 */
package mibero;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileFinderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The extensions are given with their leading dot. The finder thread is started and joined, so
     * the list and the count are final when the finder is returned.
     */
    private FileFinder search(String dir) throws Exception {
        FileFinder finder = new FileFinder();
        finder.setExtensions(new String[] {".jpg", ".jpeg", ".tif", ".tiff", ".nef", ".arw", ".cr2"});
        finder.setStartDirectoryName(dir);
        finder.start();
        finder.join();
        return finder;
    }

    @Test
    public void findsPicturesInSubfoldersLeavingOutThumbnailsPreviewsAndFaces() throws Exception {
        // The expected result shows that extensions match regardless of case (a.JPG, b.Nef,
        // e.TIFF) and that subfolders are searched. A name that is only "jpg", thumb_ and _face
        // names, ._ names and files under Previews or thumbs are left out.
        for (String name : new String[] {"a.JPG", "sub/b.Nef", "sub/deeper/c.cr2", "d.jpeg", "e.TIFF", "f.arw",
                "notes.txt", "jpg", "thumb_1.jpg", "my_face.jpg", "._g.jpg", "Previews/h.jpg", "thumbs/i.jpg"}) {
            File file = new File(tmp.getRoot(), name);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        FileFinder finder = search(tmp.getRoot().getPath());
        List<String> found = new ArrayList<String>();
        for (File file : finder.getFileList()) {
            found.add(file.getName());
        }
        // The names are sorted first, because the order in which files are found follows directory
        // listing order, which is not fixed.
        Collections.sort(found);
        assertEquals("[a.JPG, b.Nef, c.cr2, d.jpeg, e.TIFF, f.arw]", found.toString());
        assertEquals(6, finder.getFilesRead());
    }

    @Test
    public void missingFolderFindsNothing() throws Exception {
        FileFinder finder = search(new File(tmp.getRoot(), "missing").getPath());
        assertEquals(0, finder.getFilesRead());
        assertEquals(0, finder.getFileList().size());
    }
}
