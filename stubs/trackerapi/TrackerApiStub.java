// Stand-in for the tracker API, which can't be had here: a small working replacement on the
// JDK's HttpServer. POST {"mobile": "..."} to /service/mobile-number-tracker; the number's series
// is looked up in series.csv (beside this file) and answered with its operator, circle and place.
// Start it alone: java stubs/trackerapi/TrackerApiStub.java 8080
package trackerapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrackerApiStub {
    public static final Path SERIES = Path.of("stubs", "trackerapi", "series.csv");
    private static final Pattern MOBILE = Pattern.compile("\"mobile\"\\s*:\\s*(\"[^\"]*\"|[0-9]+)");

    private final Map<String, String[]> series = new HashMap<>();
    private final HttpServer server;

    public TrackerApiStub(int port, Path seriesFile) throws IOException {
        List<String> lines = Files.readAllLines(seriesFile);
        for (String line : lines.subList(2, lines.size())) {
            String[] row = line.split(",");
            series.put(row[0], row);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/service/mobile-number-tracker", this::handle);
        server.start();
    }

    /** The base URL the app's ApiRequestests.BASE_URL takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/service/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = MOBILE.matcher(body);
        if (!"POST".equals(exchange.getRequestMethod()) || !m.find()) {
            send(exchange, 400, "{\"error\":1,\"message\":\"POST a JSON body with mobile\"}");
            return;
        }
        send(exchange, 200, lookUp(m.group(1).replaceAll("[^0-9]", "")));
    }

    /** The answer for a number's digits: error 1 unless it is a 10-digit number of a known series. */
    String lookUp(String digits) {
        if (digits.length() > 10 && digits.startsWith("91")) {
            digits = digits.substring(2);
        } else if (digits.length() > 10 && digits.startsWith("0")) {
            digits = digits.substring(1);
        }
        String[] row = digits.length() == 10 ? series.get(digits.substring(0, 4)) : null;
        if (row == null) {
            return "{\"error\":1}";
        }
        return "{\"error\":0,\"mobile\":\"" + digits + "\",\"operator\":\"" + row[1] + "\",\"circle_code\":\""
                + row[2] + "\",\"lat\":" + row[3] + ",\"lon\":" + row[4] + "}";
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        TrackerApiStub stub = new TrackerApiStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080, SERIES);
        System.out.println("tracker API stand-in at " + stub.baseUrl() + "mobile-number-tracker");
    }
}
