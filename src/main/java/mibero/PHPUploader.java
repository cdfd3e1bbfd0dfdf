package mibero;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

/**
 * Uploads the results file of one collector run to the photo-stats server's
 * dataloader.php, as the form fields UUID and data.
 */
public class PHPUploader {

    private String uploadURL;
    private String thisUUID;

    public PHPUploader(String uploadURL, String theUUID) {
        this.uploadURL = uploadURL;
        this.thisUUID = theUUID;
    }

    /**
     * Posts the text of the results file that the collector wrote for this
     * UUID ('user home'/UUID.hamster). Throws an Exception with a readable
     * message when the file is missing, the server can't be reached or it
     * does not answer with HTTP 200.
     */
    public void doUpload() throws Exception {
        File resultFile = new File(System.getProperty("user.home")
                + System.getProperty("file.separator") + thisUUID + ".hamster");
        if (!resultFile.isFile()) {
            throw new Exception("Results file '" + resultFile.getPath() + "' not found");
        }
        // read with the platform default encoding, as OutputHandler writes it
        String data = new String(Files.readAllBytes(resultFile.toPath()));
        String body = "UUID=" + URLEncoder.encode(thisUUID, "UTF-8")
                + "&data=" + URLEncoder.encode(data, "UTF-8");

        int responseCode;
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URL(uploadURL).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            throw new Exception("Can't reach " + uploadURL + " (" + e + ")");
        }
        if (responseCode != HttpURLConnection.HTTP_OK) {
            throw new Exception(uploadURL + " answered HTTP " + responseCode + " " + connection.getResponseMessage());
        }
        connection.disconnect();
    }
}
