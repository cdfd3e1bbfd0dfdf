/*
 * Stand-in for the photo-stats server, which can't be had here. It takes the uploads of
 * PHPUploader and shows a report for each upload, on 127.0.0.1:8888 (ExifTags.localhost), and
 * keeps the records in memory only. Start it with: java stubs/PhotoStatsServer.java
 *
 *   POST /dataloader.php   form fields UUID and data (one record line a picture, as
 *                          ImageInfo.getDBRecordShort writes it); answers the number of records
 *                          taken, or 400 without UUID or data.
 *   GET  /explore.php?UUID=...   the counts of that UUID's pictures per camera, lens and exposure
 *                          program; 404 for an unknown UUID.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PhotoStatsServer {

    private static final Map<String, List<String[]>> records = new HashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8888), 0);
        server.createContext("/dataloader.php", PhotoStatsServer::dataloader);
        server.createContext("/explore.php", PhotoStatsServer::explore);
        server.start();
        System.out.println("photo-stats stand-in listening on http://127.0.0.1:8888");
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text == null) {
            return fields;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static void dataloader(HttpExchange exchange) throws IOException {
        Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String uuid = fields.get("UUID");
        String data = fields.get("data");
        if (!"POST".equals(exchange.getRequestMethod()) || uuid == null || uuid.isEmpty() || data == null) {
            answer(exchange, 400, "text/plain", "POST the fields UUID and data");
            return;
        }
        int taken = 0;
        synchronized (records) {
            List<String[]> list = records.computeIfAbsent(uuid, k -> new ArrayList<>());
            for (String line : data.split("\r?\n")) {
                if (!line.trim().isEmpty()) {
                    list.add(line.split(";", -1));
                    taken++;
                }
            }
        }
        answer(exchange, 200, "text/plain", String.valueOf(taken));
    }

    private static void explore(HttpExchange exchange) throws IOException {
        String uuid = form(exchange.getRequestURI().getRawQuery()).get("UUID");
        List<String[]> list;
        synchronized (records) {
            list = uuid == null ? null : records.get(uuid);
            list = list == null ? null : new ArrayList<>(list);
        }
        if (list == null) {
            answer(exchange, 404, "text/plain", "Unknown UUID");
            return;
        }
        // record columns: UUID;Maker;Model;date;time;exposure;aperture;ISO;focal;focal35;ExposureProgram;Lens;
        Map<String, Integer> cameras = new TreeMap<>();
        Map<String, Integer> lenses = new TreeMap<>();
        Map<String, Integer> programs = new TreeMap<>();
        for (String[] r : list) {
            cameras.merge(field(r, 1) + " " + field(r, 2), 1, Integer::sum);
            lenses.merge(field(r, 11).isEmpty() ? "Unknown lens" : field(r, 11), 1, Integer::sum);
            programs.merge(field(r, 10), 1, Integer::sum);
        }
        StringBuilder html = new StringBuilder("<html><head><title>Photo stats</title></head><body>");
        html.append("<h1>Photo stats for ").append(escape(uuid)).append("</h1>");
        html.append("<p>Pictures: ").append(list.size()).append("</p>");
        table(html, "Camera", cameras);
        table(html, "Lens", lenses);
        table(html, "Exposure program", programs);
        answer(exchange, 200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    private static String field(String[] record, int index) {
        return index < record.length ? record[index].trim() : "";
    }

    private static void table(StringBuilder html, String title, Map<String, Integer> counts) {
        html.append("<h2>").append(title).append("</h2><table border=\"1\">");
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            html.append("<tr><td>").append(escape(e.getKey())).append("</td><td>").append(e.getValue()).append("</td></tr>");
        }
        html.append("</table>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void answer(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
