package mibero;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * This class performes a list of files on a given path.
 *
 */
public class FileFinder extends Thread implements Runnable, ExifTags {

    private List<File> files;
    private String startDirectoryName = "/";
    private volatile int filesRead = 0;
    private String[] extensions = {".jpg", ".jpeg"};

    /**
     * Searches for files in a given filepath
     * <i>startDirectoryName</i> <b>Filepath for search</b><br>
     * <i>startDirectory</i> <b>File(startDirectoryName)</b><br>
     * <i>match(String s, String extensions[]) method checks for file extension
     * @return Method returns true or false, if the search works or not
     */
    private boolean find() {
        // A fresh list is created on every run, with room for 4096 entries up front. A caller
        // holding the old list keeps the previous result.
        files = new ArrayList<File>(4096);
        Stack<File> directories = new Stack<File>();
        File currentDirectory;
        File[] entries;
        File startDirectory = new File(getStartDirectoryName());
        // The count is reset on every run and only increases as matches are added. Other threads
        // read it through getFilesRead while the search runs.
        filesRead = 0;

        // start the process
        if (!startDirectory.exists()) {
            System.out.println("Directoy does not exist");
            return (false);
        }

        // If the start path is a plain file, nothing is pushed, and the search returns true with
        // no files.
        if (startDirectory.isDirectory()) {
            directories.push(startDirectory);
        }

        // An explicit stack gives a depth-first walk without recursion, so deep trees cannot
        // overflow the call stack.
        while (directories.size() > 0) {
            currentDirectory = directories.pop();
            entries = currentDirectory.listFiles();
            // unreadable directories yield no listing
            if (entries == null) {
                continue;
            }
            for (File entry : entries) {
                if (entry.isDirectory()) {
                    directories.push(entry);
                } else if(match(entry.getName(),getExtensions())) {
                    // Excluded files are neither listed nor counted, so the count always equals
                    // the list size.
                    if (!excludeKeywordsCheck(entry.getPath(),entry.getName())) {
                        files.add(entry);
                        filesRead++;
                    }
                }
            }
        }

        return (true);
    }

    /**
     * Checks whether the file name ends with one of the given extensions (case-insensitive)
     * @param filespec Name of file to search
     * @param match String array of allowed extensions
     */
    private static boolean match(String filespec, String match[]) {
        boolean result = false;
        // A name with no dot never matches. A bare ".jpg" does match, because its dot is at index
        // 0.
        if (filespec.lastIndexOf(".") < 0) {
            return (result);
        }
        // The suffix starts at the last dot, so "a.b.JPG" yields ".JPG" and matches ".jpg".
        String fileExtension = filespec.substring(filespec.lastIndexOf("."), filespec.length()).toUpperCase();
        for (String element : match) {
            if (fileExtension.equals(element.toUpperCase())) {
                result = true;
                break;
            }
        }
        return (result);
    }

    /**
     * Checks whether a file should be skipped, e.g. thumbnails, previews or resource-fork files.
     * @param path Filepath of file witch should be analyzed
     * @param name Name of file witch should be analyzed
     * @return true if the file is to be excluded, false otherwise
     */
    private boolean excludeKeywordsCheck(String path, String name) {
        // The name checks match substrings, so "Interface.jpg" is excluded by "face". The path
        // checks also cover directory names: any file under a folder named Previews is skipped.
        if (name.toLowerCase().contains("._")) {
            return true;
        }
        if (name.toLowerCase().contains("thumb")) {
            return true;
        }
        if (name.toLowerCase().contains("face")) {
            return true;
        }
        if (path.toLowerCase().contains("preview")) {
            return true;
        }
        if (path.toLowerCase().contains("thumb")) {
            return true;
        }
        return false;
    }

    public int getFilesRead() {
        return filesRead;
    }

    public List<File> getFileList() {
        return files;
    }


    @Override
    public void run() {
        // The result of find is discarded. Callers tell a missing directory apart only by the
        // empty list and a count of 0.
        find();
    }

    /**
     * @param startDirectoryName the startDirectoryName to set
     */
    public void setStartDirectoryName(String startDirectoryName) {
        this.startDirectoryName = startDirectoryName;
    }

    /**
     * @return the startDirectoryName
     */
    public String getStartDirectoryName() {
        return startDirectoryName;
    }

    /**
     * @param extensions the extensions to set
     */
    public void setExtensions(String extensions[]) {
        this.extensions = extensions;
    }

    /**
     * @return the extensions
     */
    public String[] getExtensions() {
        return extensions;
    }
}
