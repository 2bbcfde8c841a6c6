/*
 * Stand-in for the app's web service: serves the hosts the app names (api.forecast.example,
 * www.photo-host.example, www.forecast-portal.example, www.forecast-site.example), which stubs/hosts
 * maps to this machine, on 127.0.0.1 port 80 (system property weather.port to change it).
 * It answers from the data files of stubs/server/data, in the formats the app's parsers read:
 *   GET /previsions12j6.php?ville=<city id>   daily forecasts of a city, dated from today, and its current
 *                                              temperature (current.csv, or one a test gave in readings)
 *   GET /f3en1.php?idVille=<insee>            automatic forecast of a city: days, hourly rows, city info
 *   GET /choixVille.php?term=<text>           the cities whose name holds the text (accents, case ignored)
 *   GET /choixVille4.php?lat=<lat>&lon=<lon>  the cities nearest to a position
 *   GET /observations.php?ville=<city id>     the city's observations, newest first
 *   POST /envoiObservationMobile.php          an observation (form fields), kept while the server runs
 *   GET /photo3.php?ville=<city id>           the city's photos, newest first, served under the photo host
 *   POST /envoiPhotoMobile.php                a photo (multipart: details and userfile), kept while the server runs
 *   GET /premium.php?login=&pwd=&device=      valid (with the subscription's end) when the password
 *                                              matches; the data file holds only ended subscriptions,
 *                                              a running one exists only when a test subscribes it
 *   GET /station3.php?ville=<city id>         the station's webcam and graph images
 *   GET /forecastExpert.php?ville=<city id>   expert JSON: bulletin, maps by day, observation graphs, rain maps
 *   GET <any path>.png|.jpg                    an uploaded photo, else a placeholder image: one solid shape,
 *                                              coloured by its name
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
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.imageio.ImageIO;

public final class WeatherServer {

    private static HttpServer server;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    /**
     * Fixed width with the largest field first, so newestFirst can sort these stamps as plain text
     * and still get time order.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

    private final Path data;
    /** Subscriptions a test made (login, password, end), beside the data file's ended ones. */
    private static final List<String[]> subscribed = new CopyOnWriteArrayList<>();
    /** Current temperatures a test gave, by city (empty: the city sends none), in place of current.csv's. */
    public static final Map<String, Optional<String>> readings = new ConcurrentHashMap<>();
    /** Observations posted since the start, as their form fields and date. */
    private final List<Map<String, String>> postedObservations = new CopyOnWriteArrayList<>();
    /** Photos posted since the start, as their details, and their images by path. */
    private final List<Map<String, String>> postedPhotos = new CopyOnWriteArrayList<>();
    /**
     * Keyed by request path, as "/photos/<city>/postedN.jpg" and its "_thumb.jpg". Belongs to this
     * handler instance, so a stop() and start() drops the uploads and the posted lists, while the
     * static subscribed and readings stay.
     */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private WeatherServer(Path data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        // start() gives null when another process holds the port, and then nothing is printed.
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
                // A taken port throws BindException. Backlog 0 leaves the queue length to the
                // system default.
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                System.out.println("Port " + port + " taken: using the stand-in server already running there");
                // server stays null, so a later start() tries to bind again.
                return null;
            }
            // No executor is set, so the default one runs every exchange on the server's own
            // thread, one at a time.
            server.createContext("/", handler::handle);
            server.start();
        }
        return server;
    }

    /** A test's own subscription: the login answers valid until the end day. */
    public static void subscribe(String login, String password, LocalDate end) {
        // The end is kept as an ISO day string because premium() handles all accounts as string
        // arrays.
        subscribed.add(new String[] {login, password, end.toString()});
    }

    /** Stops the server: a test's way to make the service unreachable; start() brings it back. */
    public static synchronized void stop() {
        if (server != null) {
            // Delay 0 closes at once without waiting for open exchanges. Nulling server lets
            // start() build a fresh handler.
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            // The raw query is decoded by query() itself, one value at a time.
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/previsions12j6.php")) {
                sendXml(ex, previsions(query.get("ville")));
            } else if (path.equals("/f3en1.php")) {
                sendXml(ex, auto(query.get("idVille")));
            } else if (path.equals("/observations.php")) {
                sendXml(ex, observations(query.get("ville")));
            } else if (path.equals("/envoiObservationMobile.php")) {
                // The form body has the same key=value&... shape as a query. Its date is stamped
                // now so that newestFirst can sort it among the file's rows.
                Map<String, String> form = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                form.put("date", LocalDateTime.now().format(STAMP));
                postedObservations.add(form);
                send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/premium.php")) {
                sendXml(ex, premium(query.get("login"), query.get("pwd")));
            } else if (path.equals("/station3.php")) {
                sendXml(ex, station(query.get("ville")));
            } else if (path.equals("/forecastExpert.php")) {
                String json = expert(query.get("ville"));
                send(ex, json == null ? 404 : 200, "application/json; charset=UTF-8",
                        (json == null ? "{}" : json).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/choixVille.php")) {
                // A missing term becomes "", which every city name contains, so the whole city
                // list is returned.
                sendXml(ex, villes(search(query.getOrDefault("term", ""))));
            } else if (path.equals("/choixVille4.php")) {
                // A missing lat or lon makes parseDouble throw, and the catch below answers 500.
                sendXml(ex, villes(nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")))));
            } else if (path.equals("/photo3.php")) {
                sendXml(ex, photos(query.get("ville")));
            } else if (path.equals("/envoiPhotoMobile.php")) {
                postPhoto(ex);
                send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            } else if (uploads.containsKey(path)) {
                send(ex, 200, "image/jpeg", uploads.get(path));
            } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
                // A .jpg name gets PNG bytes too, with the content type set to match.
                send(ex, 200, "image/png", placeholder(path));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // Any failure, including a malformed data file, becomes a 500 with the exception's
            // text as the body.
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The parameters of a query, not URL-decoded by the app: decoded here when they are. */
    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) {
            return out;
        }
        // An empty query still yields one entry, with an empty key. A repeated key keeps its last
        // value.
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without '=' is a key with an empty value.
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                // Decoding also turns '+' into a space.
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // a raw value with a stray '%': kept as it came
            }
            out.put(key, value);
        }
        return out;
    }

    /** An XML answer, or 404 when there is nothing for the request (unknown city). */
    private static void sendXml(HttpExchange ex, String xml) throws IOException {
        send(ex, xml == null ? 404 : 200, "text/xml; charset=UTF-8",
                (xml == null ? "unknown city" : xml).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // For HttpServer a length of 0 means a chunked body of any length, not "no body". Sending
        // 0 for an empty array still works because nothing is written.
        ex.sendResponseHeaders(code, body.length);
        // Closing the body stream completes the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Rows of a ';'-separated data file with a header line, as maps from column name to value. */
    private List<Map<String, String>> rows(String file) throws IOException {
        // The file is read again on every request, so edits to the data show up without a restart.
        // An empty file makes get(0) throw.
        List<String> lines = Files.readAllLines(data.resolve(file), StandardCharsets.UTF_8);
        // Limit -1 keeps trailing empty columns, so a row ending in ';' keeps its last cell.
        String[] head = lines.get(0).split(";", -1);
        List<Map<String, String>> out = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty()) {
                continue;
            }
            String[] cells = line.split(";", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < head.length; i++) {
                // Short rows are padded with "", so every row has every column. Cells beyond the
                // header are dropped.
                row.put(head[i], i < cells.length ? cells[i] : "");
            }
            out.add(row);
        }
        return out;
    }

    private Map<String, String> find(String file, String column, String value) throws IOException {
        for (Map<String, String> row : rows(file)) {
            // Matching ignores case. A null value never matches, and a column the file lacks
            // throws.
            if (row.get(column).equalsIgnoreCase(value)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The root of both forecast feeds and its header: the city's name and the time of the forecast,
     * issued on the hour.
     */
    private static StringBuilder previsionsHeader(Map<String, String> info) {
        LocalDateTime now = LocalDateTime.now();
        StringBuilder xml = new StringBuilder(XML_DECLARATION + "<previsions>\n");
        element(xml, "ville", info.get("name"));
        // The date uses French day and month names.
        element(xml, "date", now.format(DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.FRANCE)));
        element(xml, "heure", now.format(DateTimeFormatter.ofPattern("HH'h'mm")));
        // Seconds since the epoch, not milliseconds.
        element(xml, "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // Truncated to the hour, so a request at 14:37 reports a forecast issued at 14:00:00.
        element(xml, "dateIso", now.truncatedTo(ChronoUnit.HOURS).format(STAMP));
        return xml;
    }

    /** previsions12j6: the city's current values, then one prevision a day offset, then the trends. */
    private String previsions(String city) throws IOException {
        Map<String, String> info = city == null ? null : find("cities.csv", "id", city);
        if (info == null) {
            return null;
        }
        LocalDate today = LocalDate.now();
        StringBuilder xml = previsionsHeader(info);
        Map<String, String> current = find("current.csv", "city", city);
        if (current != null) {
            // readings decides: no key means current.csv's value, an empty Optional means no
            // TempInst element, and a value replaces the file's. It only applies when the city has
            // a current.csv row.
            readings.getOrDefault(city, Optional.of(current.get("TempInst"))).ifPresent(temperature -> element(xml, "TempInst", temperature));
            element(xml, "Pollution", current.get("Pollution"));
        }
        for (Map<String, String> row : rows("forecasts.csv")) {
            // Compares against the file's own id, not the request value, because find matched the
            // request ignoring case.
            if (!row.get("city").equals(info.get("id"))) {
                continue;
            }
            xml.append("<prevision>\n");
            // Offset 0 is today and 1 is tomorrow. Counting from the server's day keeps the feed
            // from going stale.
            element(xml, "dateIso", today.plusDays(Long.parseLong(row.get("offset"))).format(DAY));
            // Columns come out in header order, because rows() keeps them in a LinkedHashMap.
            cells(xml, row);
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

    /** f3en1: the city's header, one previsionJour a day offset with its hourly rows, then the city info. */
    private String auto(String insee) throws IOException {
        Map<String, String> info = insee == null ? null : find("cities.csv", "insee", insee);
        if (info == null) {
            return null;
        }
        LocalDate today = LocalDate.now();
        StringBuilder xml = previsionsHeader(info);
        List<Map<String, String>> hours = rows("hourly.csv");
        for (Map<String, String> day : rows("auto.csv")) {
            if (!day.get("city").equals(insee)) {
                continue;
            }
            xml.append("<previsionJour>\n");
            element(xml, "date", today.plusDays(Long.parseLong(day.get("offset"))).format(DAY));
            cells(xml, day);
            for (Map<String, String> hour : hours) {
                // An hourly row joins its day by city and by offset as text, so "1" and "01" do
                // not match.
                if (hour.get("city").equals(insee) && hour.get("offset").equals(day.get("offset"))) {
                    xml.append("<previsionHoraire3h>\n");
                    cells(xml, hour);
                    xml.append("</previsionHoraire3h>\n");
                }
            }
            xml.append("</previsionJour>\n");
        }
        xml.append("<infos>\n");
        // altMin and altMax both come from the single alt column.
        for (String[] field : new String[][] {{"cp", "cp"}, {"region", "region"}, {"dep", "dep"}, {"altMin", "alt"},
                {"altMax", "alt"}, {"lat", "lat"}, {"lon", "lon"}, {"pop", "pop"}}) {
            element(xml, field[0], info.get(field[1]));
        }
        return xml.append("</infos>\n</previsions>\n").toString();
    }

    /** The cells of a data row as elements, but the row's keys (city and day offset). */
    private static void cells(StringBuilder xml, Map<String, String> row) {
        for (Map.Entry<String, String> cell : row.entrySet()) {
            if (!cell.getKey().equals("city") && !cell.getKey().equals("offset")) {
                element(xml, cell.getKey(), cell.getValue());
            }
        }
    }

    /** premium: the account's subscription end when login and password match, else not valid. */
    private String premium(String login, String password) throws IOException {
        // Test subscriptions go first, so they win over a file row with the same login and
        // password. The list is copied because the file rows are added to it.
        List<String[]> accounts = new ArrayList<>(subscribed);
        for (Map<String, String> row : rows("users.csv")) {
            accounts.add(new String[] {row.get("login"), row.get("password"),
                    LocalDate.now().plusDays(Long.parseLong(row.get("endDays"))).toString()});
        }
        StringBuilder xml = new StringBuilder(XML_DECLARATION + "<login>\n");
        for (String[] account : accounts) {
            // The login ignores case and the password must match exactly. A missing login or
            // password never matches and gives valide false.
            if (account[0].equalsIgnoreCase(login) && account[1].equals(password)) {
                element(xml, "valide", "true");
                element(xml, "date", account[2] + " 23:59:59");
                return xml.append("</login>\n").toString();
            }
        }
        element(xml, "valide", "false");
        return xml.append("</login>\n").toString();
    }

    /** The city's rows of a data file, dated that long ago, and those posted for it since the start, newest first. */
    private List<Map<String, String>> newestFirst(String file, String ago, ChronoUnit unit,
            List<Map<String, String>> posted, String city) throws IOException {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> row : rows(file)) {
            if (row.get("city").equals(city)) {
                // This overwrites any date column. It only changes this call's freshly read copy
                // of the row.
                row.put("date", LocalDateTime.now().minus(Long.parseLong(row.get(ago)), unit).format(STAMP));
                list.add(row);
            }
        }
        for (Map<String, String> row : posted) {
            // Posted rows name their city in the form field "ville", not "city".
            if (row.get("ville").equals(city)) {
                list.add(row);
            }
        }
        list.sort(Comparator.comparing((Map<String, String> row) -> row.get("date")).reversed());
        return list;
    }

    /** observations: the city's observations of the data file, dated hours ago, and the posted ones. */
    private String observations(String city) throws IOException {
        List<Map<String, String>> list = newestFirst("observations.csv", "hoursAgo", ChronoUnit.HOURS, postedObservations, city);
        StringBuilder xml = new StringBuilder(XML_DECLARATION + "<Observations>\n");
        for (Map<String, String> row : list) {
            xml.append("<Observation>\n");
            for (String field : new String[] {"date", "pseudo", "localisation", "departement", "picto", "temperature",
                    "observation", "observation2", "pression", "dirvent", "forcevent"}) {
                // A field the row lacks is sent as an empty element.
                element(xml, field, row.getOrDefault(field, ""));
            }
            xml.append("</Observation>\n");
        }
        return xml.append("</Observations>\n").toString();
    }

    /** photo3: the city's photos of the data file, dated days ago, and the posted ones, newest first. */
    private String photos(String city) throws IOException {
        List<Map<String, String>> list = newestFirst("photos.csv", "daysAgo", ChronoUnit.DAYS, postedPhotos, city);
        StringBuilder xml = new StringBuilder(XML_DECLARATION + "<Photos>\n");
        for (Map<String, String> row : list) {
            xml.append("<photo>\n");
            // The path is relative. For a posted photo "<city>/postedN" it matches the uploads key
            // "/photos/<city>/postedN.jpg".
            element(xml, "urlphoto", "photos/" + row.get("file") + ".jpg");
            element(xml, "urlthumb", "photos/" + row.get("file") + "_thumb.jpg");
            // A fixed size is reported whatever the image really is.
            element(xml, "Wphoto", "720");
            element(xml, "Hphoto", "540");
            for (String field : new String[] {"titre", "date", "comment", "email", "lieu"}) {
                element(xml, field, row.get(field));
            }
            xml.append("</photo>\n");
        }
        return xml.append("</Photos>\n").toString();
    }

    /**
     * envoiPhotoMobile: a multipart form of details and the image (userfile); the photo is listed
     * next, dated from date_photo (dd/MM/yyyy) at the time of posting, its image served as itself.
     */
    private void postPhoto(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        // In the body each part is preceded by "--" and the header's boundary, with any quotes
        // removed.
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps every byte to one char and back, so the image bytes survive the trip
        // through a String.
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> photo = new HashMap<>();
        byte[] image = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            // Skips the preamble and the closing "--" piece. A name= found after the blank line is
            // in the content, not the part's headers.
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            // Drops the CRLF that comes before the next boundary.
            String value = part.substring(headEnd + 4, part.length() - 2);
            if (name.equals("userfile")) {
                image = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                // Text fields are turned back into bytes and read as UTF-8.
                photo.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        // The counter runs across all cities. The third photo posted in all gives
        // "<city>/posted3".
        String file = photo.get("ville") + "/posted" + (postedPhotos.size() + 1);
        // A missing or malformed date_photo throws here, before anything is stored, so a failed
        // post records nothing.
        LocalDate day = LocalDate.parse(photo.get("date_photo"), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        photo.put("file", file);
        // The day comes from the form and the time of day from the posting.
        photo.put("date", day.atTime(LocalTime.now()).format(STAMP));
        // Copied to the names that photos() reads.
        photo.put("comment", photo.get("commentaire"));
        photo.put("email", photo.get("email_contact"));
        uploads.put("/photos/" + file + ".jpg", image);
        // The thumbnail is the same bytes as the full image.
        uploads.put("/photos/" + file + "_thumb.jpg", image);
        postedPhotos.add(photo);
    }

    /**
     * station3: the station's webcam, its graph groups each with one image a period, and its other
     * graphs (stations.csv). Read by the app with the platform charset: kept ASCII.
     */
    private String station(String city) throws IOException {
        Map<String, String> row = city == null ? null : find("stations.csv", "city", city);
        if (row == null) {
            return null;
        }
        String images = "http://www.forecast-site.example/station/" + city + "_";
        StringBuilder xml = new StringBuilder(XML_DECLARATION + "<station>\n");
        // An empty webcam column leaves out the webcam element.
        if (!row.get("webcam").isEmpty()) {
            xml.append("<webcam>\n");
            element(xml, "localisation", row.get("localisation"));
            element(xml, "adresse", "http://www.forecast-site.example/webcams/" + row.get("webcam") + ".jpg");
            xml.append("</webcam>\n");
        }
        xml.append("<divers>\n");
        // Limit -1 keeps the empty items of doubled or trailing spaces, and they are skipped.
        for (String graph : row.get("divers").split(" ", -1)) {
            if (!graph.isEmpty()) {
                element(xml, graph, images + graph + ".png");
            }
        }
        xml.append("</divers>\n");
        // Every group gets one image per period. Two groups and three periods give six images,
        // named <city>_<group>_<period>.png.
        for (String group : row.get("groups").split(" ")) {
            xml.append('<').append(group).append(">\n");
            for (String period : row.get("periods").split(" ")) {
                element(xml, period, images + group + "_" + period + ".png");
            }
            xml.append("</").append(group).append(">\n");
        }
        StringBuilder ascii = new StringBuilder();
        // Characters above 127 become numeric references, so 'é' (233) becomes "&#233;".
        xml.append("</station>\n").chars().forEach(c -> ascii.append(c < 128 ? String.valueOf((char) c) : "&#" + c + ";"));
        return ascii.toString();
    }

    /**
     * forecastExpert: the city's bulletin (expert.csv), the maps of its first days, the observation
     * graphs and the rain maps, each an image this server serves.
     */
    private String expert(String city) throws IOException {
        Map<String, String> row = city == null ? null : find("expert.csv", "city", city);
        if (row == null) {
            return null;
        }
        String images = "http://www.forecast-site.example/";
        ZonedDateTime now = ZonedDateTime.now();
        // The file gives only a time of day. It is placed on today's date in the server's zone.
        ZonedDateTime updated = now.with(LocalTime.parse(row.get("updated")));
        StringBuilder maps = new StringBuilder();
        // mapDays maps starting from today, each stamped yyyyMMdd in its image names.
        for (int day = 0; day < Integer.parseInt(row.get("mapDays")); day++) {
            String date = now.toLocalDate().plusDays(day).format(DAY);
            String stamp = date.replace("-", "");
            // A comma goes before every map but the first.
            maps.append(day == 0 ? "" : ",").append(String.format("{\"date\":%s,\"france\":%s,\"europe\":%s,\"temp\":%s}",
                    json(date), json(images + "cartes/france_" + stamp + ".png"),
                    json(images + "cartes/europe_" + stamp + ".png"), json(images + "cartes/temp_" + stamp + ".png")));
        }
        StringBuilder observations = new StringBuilder();
        for (String graph : new String[] {"humidex", "pression", "pression_gap", "gust", "temp_maxi", "temp_mini",
                "temperature24", "temp", "windchill", "wind", "humidity"}) {
            observations.append(observations.length() == 0 ? "" : ",").append(json(graph)).append(':')
                    .append(json(images + "observations/" + city + "_" + graph + ".png"));
        }
        // Pattern Z writes the offset without a colon, as +0100.
        return String.format("{\"generationDate\":%s,\"bulletin\":{\"updatedAt\":%s,\"textHtml\":%s,\"title\":%s,\"url\":%s,"
                        + "\"maps\":[%s]},\"observations\":{%s},\"rain-forecast\":{\"france_image\":%s,\"local_image\":%s}}",
                json(now.format(ISO)), json(updated.format(ISO)), json(row.get("textHtml")), json(row.get("title")),
                json(row.get("url")), maps, observations, json(images + "pluie/france.png"),
                json(images + "pluie/" + city + "_local.png"));
    }

    /** A JSON string. */
    private static String json(String text) {
        // Only backslash and double quote are escaped.
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    /** Letters without accents, in lower case, words apart by one space, for name matching. */
    private static String plain(String text) {
        // NFD splits accents off the letters so \p{M} can drop them. Runs of other characters
        // become one space, so "Saint-Étienne" becomes "saint etienne".
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT)
                .replaceAll("[^a-z0-9]+", " ").trim();
    }

    private List<Map<String, String>> search(String term) throws IOException {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> city : rows("cities.csv")) {
            // Both sides are made plain, so "etienne" finds "Saint-Étienne".
            if (plain(city.get("name")).contains(plain(term))) {
                out.add(city);
            }
        }
        return out;
    }

    /** The five cities nearest to the position, nearest first. */
    private List<Map<String, String>> nearest(double lat, double lon) throws IOException {
        List<Map<String, String>> out = rows("cities.csv");
        // The longitude difference is scaled by cos(lat) because degrees of longitude shrink away
        // from the equator; at 45° one degree counts about 0.71. The ordering is by scaled
        // degrees, not kilometres.
        out.sort(Comparator.comparingDouble(city -> Math.hypot(Double.parseDouble(city.get("lat")) - lat,
                (Double.parseDouble(city.get("lon")) - lon) * Math.cos(Math.toRadians(lat)))));
        // Fewer than five come back when the file holds fewer cities.
        return out.subList(0, Math.min(5, out.size()));
    }

    /** choixVille: one ville element a city, its name as text; a city with an expert site names it. */
    private static String villes(List<Map<String, String>> cities) {
        StringBuilder xml = new StringBuilder(XML_DECLARATION + "<villes>\n");
        for (Map<String, String> city : cities) {
            xml.append("<ville id=\"").append(city.get("insee")).append("\" cp=\"").append(city.get("cp"))
                    .append("\" dep=\"").append(escape(city.get("dep"))).append("\" pop=\"").append(city.get("pop")).append('"');
            // A city with an empty idSite gets neither site attribute.
            if (!city.get("idSite").isEmpty()) {
                xml.append(" idSite=\"").append(city.get("idSite")).append("\" nomSite=\"")
                        .append(escape(city.get("nomSite"))).append('"');
            }
            xml.append('>').append(escape(city.get("name"))).append("</ville>\n");
        }
        return xml.append("</villes>\n").toString();
    }

    private static String escape(String value) {
        // '&' goes first so the entities added after it are not escaped again.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void element(StringBuilder xml, String name, String value) {
        xml.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append(">\n");
    }

    /** A 64x64 PNG with one filled disc, its colour taken from the image's name. */
    static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        // The low 16 bits of the name's hash, over 65535, give a hue from 0 to 1, so the same name
        // always gets the same colour.
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.6f, 0.85f));
        // The disc is inset 4 px. The ARGB image leaves the corners transparent.
        g.fillOval(4, 4, 56, 56);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
