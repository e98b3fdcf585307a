// Stand-in for the crash-upload server ("BMS"), which cannot be had here: a small HTTP server for
// POST /crashFileUpload, multipart with the parts mac, fileName and file. It stores the file part
// under the fileName part's name in its folder and answers {"responseCode":1}, or stores nothing
// and answers {"responseCode":0} when either part is missing.
// Start: java -cp target/classes bms.BmsServer <port> <folder>
package bms;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BmsServer {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final HttpServer server;
    private final File folder;

    /** Each upload received: its parts by name (as ISO-8859-1 text), and "mac header". */
    public final List<Map<String, String>> uploads = Collections.synchronizedList(new ArrayList<>());

    public BmsServer(int port, File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/crashFileUpload", this::upload);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        Map<String, String> parts = new HashMap<>();
        Matcher boundary = BOUNDARY.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        if ("POST".equals(exchange.getRequestMethod()) && boundary.find()) {
            // ISO-8859-1 maps each byte to one char and back, so the file's bytes stay as sent.
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
                int headersEnd = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(headersEnd < 0 ? "" : part.substring(0, headersEnd));
                if (name.find() && part.endsWith("\r\n")) {
                    parts.put(name.group(1), part.substring(headersEnd + 4, part.length() - 2));
                }
            }
        }
        parts.put("mac header", exchange.getRequestHeaders().getFirst("mac"));
        String fileName = parts.get("fileName");
        int responseCode = 0;
        if (fileName != null && parts.containsKey("file")) {
            Files.write(new File(folder, new File(fileName).getName()).toPath(),
                    parts.get("file").getBytes(StandardCharsets.ISO_8859_1));
            responseCode = 1;
        }
        uploads.add(parts);
        System.out.println("BMS: upload " + fileName + " from " + parts.get("mac") + ", responseCode " + responseCode);
        byte[] answer = ("{\"responseCode\":" + responseCode + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws IOException {
        BmsServer server = new BmsServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("BMS: listening on http://127.0.0.1:" + server.getPort() + "/crashFileUpload");
    }
}
