package mibero;

import mibero.Exceptions.FileOutputException;
import mibero.Exceptions.OutputHandlerCreationException;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * This class is just a simple, illustrative implementation of an
 * 'Output Handler' for the main engine. This probably needs to be
 * re-implemented in a real world application.
 * 
 * This particular implementation sends its output either to the screen or
 * to a file in the user's home directory. Result files are named after the
 * base input filename, only with a '.hamster' extension.
 *
 */
public class OutputHandler implements ExifTags {

    /**
     * This is true after the initializer succeeds.
     */
    private boolean isInitialized;
    
    /**
     * This is the print writer we use for file output
     */
    private PrintWriter pwFile;
    
    /**
     * Label is used in exception messages
     */
    private String label;
    
    /**
     * What kind of output this handler produces (0 = results, 1 = errors)
     */
    private int handlerType;
    
    /**
     * Where the output is going (0 = screen, 1 = file)
     */
    private int handlerDestination;

    /**
     * Sets up the handler for the given output type and destination.
     */
    public OutputHandler(int handlerType, int handlerDestination, String label, String inFileName) throws OutputHandlerCreationException {
        // A handler whose output can't be set up throws OutputHandlerCreationException, so no
        // handler is ever left without a writer.
        this.handlerType = handlerType;
        this.handlerDestination = handlerDestination;
        this.label = label;
        
        // Types other than 0 and 1 set up nothing, and println then ignores every string.
        switch (this.handlerType) {
        case ResultHandler:
            if (!initResultHandler(this.handlerDestination, inFileName)) {
                throw new OutputHandlerCreationException(this.getLabel() + ": can't set up the results output");
            }
        break;
        case ErrorHandler:
            if (!initErrorHandler(this.handlerDestination)) {
                throw new OutputHandlerCreationException(this.getLabel() + ": can't set up the error output");
            }
            
        break;        
            
        }
        
        isInitialized = true; // made it here, so it worked. 
    }
    
    /**
     * 
     * This method does the work of taking the destination constant from 
     * the configuration file and initializing the handler. It should return
     * true if it succeeds and false if it does not. 
     * 
     * This handler, which is a bit contrived to illustrate the concept handles
     * two kinds of output scenarios.
     * 
     * 1. output to the Screen
     * 2. Output to a file with the same name as the input files but with the 
     * '.hamster' extension.
     * 
     * @param whereTheOutputGoes
     * @param baseFileName
     */
    private boolean initResultHandler(int whereTheOutputGoes, String baseFileName) {
        boolean initSuccess = false;
        
        switch (whereTheOutputGoes) {
            case ScreenHandler:
                if (initScreenHandler()) {  
                    initSuccess = true;
                }
            break;
            
            case FileHandler:
                try {
                    // Cleared before opening so that initFileHandler's catch block never closes a
                    // writer left over from an earlier call.
                    pwFile = null; 
                    // The extension is appended to the whole given name, so "photo.jpg" becomes
                    // "photo.jpg.hamster" in the home directory.
                    initFileHandler(baseFileName + ".hamster");
                    initSuccess = true;
                } catch (FileOutputException foe) {
                    // The failure is printed; the method then returns false, and the constructor
                    // throws.
                    foe.printStackTrace();
                }
               
            break;            
            
        }
        
        return initSuccess;
    }
    
    /**
     * This is a sample, non-complete alternative to the Result Handler
     * that can take destination instructions.  
     * 
     * It sends errors either to the screen or to a file named 
     * 'EXIF_Hamster_Errors.csv' in the user's home directory.
     * 
     * This method does the work of taking the destination constant from 
     * the configuration file and initializing the handler. It should return
     * true if it succeeds and false if it does not. 
     * 
     * 
     */
    private boolean initErrorHandler(int whereTheOutputGoes) {
        boolean initSuccess = false;
        
        switch (whereTheOutputGoes) {
            case ScreenHandler:
                if (initScreenHandler()) {  
                    initSuccess = true;
                }
            break;
            
            case FileHandler:
                try {   
                    // Unlike results, errors always go to one fixed file name, so each new error
                    // handler overwrites the previous error file.
                    if (initFileHandler(errorFileName)) {                     
                        initSuccess = true;
                    }
                } catch (FileOutputException foe) {
                    // The failure is printed; the method then returns false, and the constructor
                    // throws.
                    foe.printStackTrace();
                }
               
            break;            
            
        }
        
        return initSuccess;
    }    
    
    /**
     * The simplest of solution, this just opens a file in the 
     * platforms notion of the 'user home directory'. If the file does not
     * exist it will create the file if the OS will allow that permission;
     * an existing file is overwritten.
     * 
     * @param fileName
     * @return
     * @throws FileOutputException
     */
    private boolean initFileHandler(String fileName) throws FileOutputException {
        // build the file name in the user's home directory
        int bufferSize = 40960;
        // The name is built from the user.home and file.separator system properties, so the result
        // depends on the account running the program.
        String fileNameToUse = System.getProperty("user.home") +
                                System.getProperty("file.separator") +
                                fileName;
        
        try {
            // FileWriter truncates an existing file and uses the platform default character
            // encoding.
            FileWriter fw = new FileWriter(fileNameToUse); 
            BufferedWriter bw = new BufferedWriter(fw,bufferSize);
            pwFile = new PrintWriter(bw);
        } catch (IOException io) {
            // pwFile is assigned only after both writers are built, so on failure here it is still
            // the null set by the caller.
            if (pwFile != null) {
                pwFile.close();
            }
            
            throw new FileOutputException(this.getLabel(), "Can't create handler using file '" + fileName + "'\n" + io.getMessage());
        }
        
        return true;
    }
    
    /**
     * The 'Results Handler isn't necessarily a file-only kind of thing so we
     * have to make sure that we only close a file if we opened one in the 
     * first place so we do this through a central close method for all the
     * different possible ways the handler could be initialized for file or 
     * non-file output. 
     */
    public void closeOutputHandler() {
        
        // The decision rests on the requested destination; a file handler always has its file,
        // since the constructor throws when the file can't be opened.
        switch (this.handlerDestination) {
            case ScreenHandler:
            break;
            case FileHandler:
                // writeToFile has already flushed each line, so closing only releases the file.
                pwFile.close();
            break;
        }
        
    }
        
    /**
     * Screen output needs no setup. It is only here to make the example a
     * bit better. 
     */
    private boolean initScreenHandler() {
        return true; // always works. 
    }
  
    /**
     * Sends the string to this handler's output device, followed by a
     * line break.
     * 
     * @param stringToPrintln
     * @throws FileOutputException
     */
    public void println(String stringToPrintln) throws FileOutputException {
        
        // Only handler types 0 and 1 produce output; any other type silently drops the string.
        switch (handlerType) {
            case ResultHandler:
                // write to results handler.
                writeResult(stringToPrintln);
            break;
            
            case ErrorHandler:
                // write to error handler.
                writeError(stringToPrintln);
            break;            
            
        }
        
    }
    
    private void writeResult (String strToOutput) throws FileOutputException {
         
        switch (this.handlerDestination) {
            case ScreenHandler:
                writeToScreen(strToOutput);
            break;
            case FileHandler:
                try {  
                    writeToFile(strToOutput);
                } catch (Exception e) {
                    // A null pwFile gives a NullPointerException here, which is reported as a file
                    // write failure.
                    throw new FileOutputException (this.getLabel(), ": Can't write to file\n" + e.getMessage());
                }
            break;
        }
        
    }

    private void writeError (String strToOutput) throws FileOutputException {
         
        switch (this.handlerDestination) {
            case ScreenHandler:
                writeToScreen(strToOutput);
            break;
            case FileHandler:
                try {  
                    writeToFile(strToOutput);
                } catch (Exception e) {
                    throw new FileOutputException (this.getLabel(), ": Can't write to file\n" + e.getMessage());
                }
            break;
        }
        
    }    
    
    /**
     * This returns our status, which is whether the initializer has run. 
     * 
     * @return
     */
    public boolean getStatus() {
        // Only reflects that the constructor finished, not that the output device works.
        return isInitialized();
    }
    
    /**
     * Output to file, obviously.
     * 
     * @param stringToOutput
     */
    private void writeToFile(String stringToOutput) throws IOException {
        // PrintWriter swallows I/O errors rather than throwing them, so its error flag is checked
        // (which flushes the line) and a failed write is thrown here.
        pwFile.println(stringToOutput);
        if (pwFile.checkError()) {
            throw new IOException("Write failed");
        }
    }
    
    /**
     * Output to the console via System.out.
     * 
     * @param stringToOutput
     */
    private void writeToScreen(String stringToOutput) {
        System.out.println(stringToOutput);
    }

    /**
     * This gets the label that we use in exceptions so that you know where
     * the exception came from.
     * @return
     */
    public String getLabel() {
        return label;
    }

    /**
     * This is true once the instance is done initializing. You can use it 
     * check for start-up errors. 

     * @return
     */
    public boolean isInitialized() {
        return isInitialized;
    }
    
}
