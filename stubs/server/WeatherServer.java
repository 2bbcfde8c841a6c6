/*
 * Stand-in for the app's web service: serves the hosts the app names (api.forecast.example,
 * www.photo-host.example, www.forecast-portal.example, www.forecast-site.example), which stubs/hosts
 * maps to this machine, on 127.0.0.1 port 80 (system property weather.port to change it).
 * It answers from the data files of stubs/server/data, in the formats the app's parsers read:
 *   GET /previsions12j6.php?ville=<city id>   daily forecasts of a city, dated from today
 *   GET <any path>.png|.jpg                    a placeholder image: one solid shape, coloured by its name
 * Run alone: java stubs/server/WeatherServer.java   (from the project's root)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public final class WeatherServer {

    private static HttpServer server;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Path data;

    private WeatherServer(Path data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        if (start() != null) {
            System.out.println("Weather stand-in server on http://127.0.0.1:" + server.getAddress().getPort());
        }
    }

    /**
     * Starts the server once per JVM; later calls return the running one. When the port is taken
     * by a stand-in already running on its own (java stubs/server/WeatherServer.java), that one serves.
     */
    public static synchronized HttpServer start() throws IOException {
        if (server == null) {
            int port = Integer.getInteger("weather.port", 80);
            Path data = Paths.get(System.getProperty("weather.data", "stubs/server/data"));
            WeatherServer handler = new WeatherServer(data);
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                System.out.println("Port " + port + " taken: using the stand-in server already running there");
                return null;
            }
            server.createContext("/", handler::handle);
            server.start();
        }
        return server;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/previsions12j6.php")) {
                String xml = previsions(query.get("ville"));
                send(ex, xml == null ? 404 : 200, "text/xml; charset=UTF-8",
                        (xml == null ? "unknown city" : xml).getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
                send(ex, 200, "image/png", placeholder(path));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The parameters of a query, not URL-decoded by the app: decoded here when they are. */
    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // a raw value with a stray '%': kept as it came
            }
            out.put(key, value);
        }
        return out;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Rows of a ';'-separated data file with a header line, as maps from column name to value. */
    private List<Map<String, String>> rows(String file) throws IOException {
        List<String> lines = Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8);
        String[] head = lines.get(0).split(";", -1);
        List<Map<String, String>> out = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty()) {
                continue;
            }
            String[] cells = line.split(";", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < head.length; i++) {
                row.put(head[i], i < cells.length ? cells[i] : "");
            }
            out.add(row);
        }
        return out;
    }

    private Map<String, String> find(String file, String column, String value) throws IOException {
        for (Map<String, String> row : rows(file)) {
            if (row.get(column).equalsIgnoreCase(value)) {
                return row;
            }
        }
        return null;
    }

    /** previsions12j6: the city's current values, then one prevision a day offset, then the trends. */
    private String previsions(String city) throws IOException {
        Map<String, String> info = city == null ? null : find("cities.csv", "id", city);
        if (info == null) {
            return null;
        }
        LocalDateTime now = LocalDateTime.now();
        LocalDate today = now.toLocalDate();
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<previsions>\n");
        element(xml, "ville", info.get("name"));
        element(xml, "date", today.format(DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.FRANCE)));
        element(xml, "heure", now.format(DateTimeFormatter.ofPattern("HH'h'mm")));
        element(xml, "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        element(xml, "dateIso", now.format(STAMP));
        Map<String, String> current = find("current.csv", "city", city);
        if (current != null) {
            element(xml, "TempInst", current.get("TempInst"));
            element(xml, "Pollution", current.get("Pollution"));
        }
        for (Map<String, String> row : rows("forecasts.csv")) {
            if (!row.get("city").equals(info.get("id"))) {
                continue;
            }
            xml.append("<prevision>\n");
            element(xml, "dateIso", today.plusDays(Long.parseLong(row.get("offset"))).format(DAY));
            for (Map.Entry<String, String> cell : row.entrySet()) {
                if (!cell.getKey().equals("city") && !cell.getKey().equals("offset")) {
                    element(xml, cell.getKey(), cell.getValue());
                }
            }
            xml.append("</prevision>\n");
        }
        for (Map<String, String> row : rows("ensuite.csv")) {
            if (row.get("city").equals(info.get("id"))) {
                xml.append("<ensuite>\n");
                element(xml, "dateIso", today.plusDays(Long.parseLong(row.get("offset"))).format(DAY));
                element(xml, "picto", row.get("picto"));
                element(xml, "commentaire", row.get("commentaire"));
                xml.append("</ensuite>\n");
            }
        }
        return xml.append("</previsions>\n").toString();
    }

    private static void element(StringBuilder xml, String name, String value) {
        String text = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        xml.append('<').append(name).append('>').append(text).append("</").append(name).append(">\n");
    }

    /** A 64x64 PNG with one filled disc, its colour taken from the image's name. */
    static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.6f, 0.85f));
        g.fillOval(4, 4, 56, 56);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
