/*
 * Tests PHPUploader against an in-process HttpServer on a free loopback port. The server's handler
 * stores the request's content type and body in received and answers with the status held in
 * answer. user.home points to the temporary folder, so the uploader reads the .hamster file
 * written there.
 */
package mibero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class PHPUploaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private String received;
    private int answer = 200;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, and url() reads it back from the server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dataloader.php", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                // With the \A delimiter, Scanner returns the whole body as a single token.
                // received becomes the content type, a space, then the body.
                received = exchange.getRequestHeaders().getFirst("Content-Type") + " " + new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                // A length of -1 sends the status with no response body.
                exchange.sendResponseHeaders(answer, -1);
                exchange.close();
            }
        });
        server.start();
        System.setProperty("user.home", tmp.getRoot().getPath());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/dataloader.php";
    }

    @Test
    public void postsTheUuidAndTheResultsFile() throws Exception {
        // The record contains spaces and an "&", so the test shows they are form-encoded on the
        // way out and decode back unchanged.
        String records = "u-1;NIKON;D70;2010-05-17;14:03:09;1/125;5.6;200;35.0;52;Aperture priority;AF-S 18-55mm & co;\n";
        FileWriter out = new FileWriter(new File(tmp.getRoot(), "u-1.hamster"));
        out.write(records);
        out.close();
        new PHPUploader(url(), "u-1").doUpload();
        // Splitting at the first space separates the content type from the body. Splitting on "&"
        // yields exactly two fields only because the "&" inside the data arrives encoded.
        String[] fields = received.split(" ", 2)[1].split("&");
        assertEquals("application/x-www-form-urlencoded", received.split(" ", 2)[0]);
        assertEquals("UUID=u-1", fields[0]);
        assertEquals("data=" + records, URLDecoder.decode(fields[1], "UTF-8"));
    }

    private void assertFails(PHPUploader uploader, String message) {
        try {
            uploader.doUpload();
            fail("no exception");
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void failsWithAReadableMessage() throws Exception {
        // The cases run in order. A missing file fails before any request is sent. An empty u-2
        // file then meets status 500. Finally the stopped server gives a connection failure.
        assertFails(new PHPUploader(url(), "none"), "none.hamster' not found");
        new File(tmp.getRoot(), "u-2.hamster").createNewFile();
        answer = 500;
        assertFails(new PHPUploader(url(), "u-2"), "answered HTTP 500");
        // The URL is captured while the server is running, because url() asks the server for its
        // port.
        String closed = url();
        server.stop(0);
        assertFails(new PHPUploader(closed, "u-2"), "Can't reach");
    }
}
