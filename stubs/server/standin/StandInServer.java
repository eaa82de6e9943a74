/*
 * Stands in for the four servers the app talks to and that can't be had here: the Krisinformation
 * API (v1 and v2), SMHI's warning API (alerts.json, districts.json), Trafikverket's data API
 * (POST v1.1/data.xml) and the statistics server (vizzittag/assets/click.gif), plus the feature
 * images. It does their work on the files of a data folder (see stubs/data/README.md), read anew on
 * every request. JDK only. Run by hand: java stubs/server/standin/StandInServer.java <port> stubs/data
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInServer {

    static final ZoneId STOCKHOLM = ZoneId.of("Europe/Stockholm");
    /** Dates in JSON: ISO 8601 with offset, e.g. 2026-12-17T10:00:00+01:00. */
    static final DateTimeFormatter JSON_DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX").withZone(STOCKHOLM);
    /** Dates in Trafikverket's XML: Stockholm local time without offset. */
    static final DateTimeFormatter XML_DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(STOCKHOLM);
    /** ${BASE}, ${NOW}, ${NOW-2h}, ${NOW+1d}; units s, m (minutes), h, d. */
    static final Pattern TOKEN = Pattern.compile("\\$\\{(BASE|NOW(?:([+-])(\\d+)([smhd]))?)\\}");
    /** A 1x1 transparent GIF. */
    static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1,
            33, -7, 4, 1, 0, 0, 0, 0, 44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};

    private final int requestedPort;
    private final File dataDir;
    private final PrintStream log;
    private HttpServer server;
    private ExecutorService executor;

    public StandInServer(int port, File dataDir, PrintStream log) {
        this.requestedPort = port;
        this.dataDir = dataDir;
        this.log = log;
    }

    public synchronized StandInServer start() throws IOException {
        if (server != null) {
            return this;
        }
        HttpServer s = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(executor);
        s.createContext("/", this::handle);
        s.start();
        server = s;
        return this;
    }

    public synchronized int getPort() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/server/standin/StandInServer.java <port> <data folder>");
            System.exit(2);
        }
        StandInServer s = new StandInServer(Integer.parseInt(args[0]), new File(args[1]), System.out).start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("stand-in server at " + s.baseUrl() + " serving " + new File(args[1]).getAbsolutePath());
    }

    // ---------------------------------------------------------------- HTTP plumbing

    record Reply(int status, String type, byte[] body) {
        static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", (text + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Reply reply;

        HttpError(int status, String message) {
            super(message);
            this.reply = Reply.text(status, message);
        }

        HttpError(Reply reply, String message) {
            super(message);
            this.reply = reply;
        }
    }

    /** What one request needs to resolve the data's tokens: one "now" and the base URL. */
    record Ctx(Instant now, String base) {
        String resolve(String s, DateTimeFormatter dates) {
            Matcher m = TOKEN.matcher(s);
            StringBuilder sb = new StringBuilder();
            while (m.find()) {
                String value;
                if (m.group(1).equals("BASE")) {
                    value = base;
                } else {
                    Instant t = now;
                    if (m.group(2) != null) {
                        long n = Long.parseLong(m.group(3));
                        ChronoUnit unit = switch (m.group(4)) {
                            case "s" -> ChronoUnit.SECONDS;
                            case "m" -> ChronoUnit.MINUTES;
                            case "h" -> ChronoUnit.HOURS;
                            default -> ChronoUnit.DAYS;
                        };
                        Duration d = Duration.of(n, unit);
                        t = m.group(2).equals("-") ? now.minus(d) : now.plus(d);
                    }
                    value = dates.format(t);
                }
                m.appendReplacement(sb, Matcher.quoteReplacement(value));
            }
            m.appendTail(sb);
            return sb.toString();
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host != null && host.matches("[A-Za-z0-9.\\-:\\[\\]]+") ? "http://" + host + "/" : baseUrl();
            reply = route(ex, new Ctx(Instant.now().truncatedTo(ChronoUnit.SECONDS), base));
        } catch (HttpError e) {
            reply = e.reply;
        } catch (Exception e) {
            reply = Reply.text(500, "stand-in server error: " + e);
            e.printStackTrace(log);
        }
        log.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status());
        try (OutputStream out = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", reply.type());
            ex.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            out.write(reply.body());
        } finally {
            ex.close();
        }
    }

    private Reply route(HttpExchange ex, Ctx c) throws Exception {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String method = ex.getRequestMethod();
        switch (path) {
            case "v2/feed": only(method, "GET"); return Reply.json(feedV2(q, c));
            case "v2/features": only(method, "GET"); return Reply.json(features(c));
            case "v2/pushed": only(method, "GET"); return Reply.json(pushed(c));
            case "v1/capmessage": only(method, "GET"); jsonFormat(q); return Reply.json(capMessages(c));
            case "v1/links": only(method, "GET"); jsonFormat(q); return Reply.json(list("krisinformation/links.json", "Links", c));
            case "v1/feed": only(method, "GET"); jsonFormat(q); return Reply.json(feedV1(c));
            case "v1/themes": only(method, "GET"); jsonFormat(q); return Reply.json(obj("ThemeList", list("krisinformation/themes.json", "ThemeList", c)));
            case "alerts.json": only(method, "GET"); return Reply.json(smhiAlerts(c));
            case "districts.json": only(method, "GET"); return Reply.json(obj("district", districts(c)));
            case "v1.1/data.xml": only(method, "POST"); return trafikverket(ex.getRequestBody(), c);
            case "vizzittag/assets/click.gif": only(method, "GET"); return statistics(q, ex.getRequestHeaders().getFirst("User-Agent"));
            default:
                if (path.startsWith("images/")) {
                    only(method, "GET");
                    return image(path.substring("images/".length()));
                }
                throw new HttpError(404, "Not found: /" + path);
        }
    }

    private static void only(String method, String allowed) {
        if (!method.equalsIgnoreCase(allowed)) {
            throw new HttpError(405, "Method " + method + " not allowed, use " + allowed);
        }
    }

    private static void jsonFormat(Map<String, String> q) {
        if (!"json".equalsIgnoreCase(q.get("format"))) {
            throw new HttpError(400, "This stand-in serves the v1 API only with format=json");
        }
    }

    /** Query parameters, URL-decoded; a bare token such as "&12345" becomes a key with value "". */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                if (part.isEmpty()) {
                    continue;
                }
                int eq = part.indexOf('=');
                String k = eq < 0 ? part : part.substring(0, eq);
                String v = eq < 0 ? "" : part.substring(eq + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    // ---------------------------------------------------------------- data files

    private String read(String rel) throws IOException {
        File f = new File(dataDir, rel);
        if (!f.isFile()) {
            throw new HttpError(500, "stand-in data file missing: " + f);
        }
        return Files.readString(f.toPath(), StandardCharsets.UTF_8);
    }

    /** The list under key of a JSON data file, its tokens resolved for JSON. */
    @SuppressWarnings("unchecked")
    private List<Object> list(String rel, String key, Ctx c) throws IOException {
        Object top = Json.parse(read(rel));
        Object value = top instanceof Map ? ((Map<String, Object>) top).get(key) : null;
        if (!(value instanceof List)) {
            throw new HttpError(500, "stand-in data file " + rel + " holds no list under \"" + key + "\"");
        }
        return (List<Object>) Json.map(value, s -> c.resolve(s, JSON_DATE));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(List<Object> l) {
        return (List<Map<String, Object>>) (List<?>) l;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? null : v.toString();
    }

    /** A JSON date field as an instant; a missing or malformed one is a data error. */
    static Instant date(Map<String, Object> m, String key, String what) {
        String s = str(m, key);
        try {
            return OffsetDateTime.parse(s, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant();
        } catch (DateTimeParseException | NullPointerException e) {
            throw new HttpError(500, "stand-in data: " + what + " has no valid date in " + key + ": " + s);
        }
    }

    // ---------------------------------------------------------------- Krisinformation

    private List<Map<String, Object>> feedMessages(Ctx c) throws IOException {
        return maps(list("krisinformation/feed.json", "FeedMessages", c));
    }

    /** v2/feed?days=N[&pushid=ID]: updated in the last N days, plus the pushed message, newest first. */
    private List<Map<String, Object>> feedV2(Map<String, String> q, Ctx c) throws IOException {
        Instant cutoff = null;
        if (q.containsKey("days")) {
            try {
                int days = Integer.parseInt(q.get("days"));
                if (days < 0) {
                    throw new NumberFormatException();
                }
                cutoff = c.now().minus(Duration.ofDays(days));
            } catch (NumberFormatException e) {
                throw new HttpError(400, "days must be a whole number >= 0");
            }
        }
        String pushId = q.get("pushid");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : feedMessages(c)) {
            boolean recent = cutoff == null || !date(m, "Updated", str(m, "Identifier")).isBefore(cutoff);
            if (recent || (pushId != null && pushId.equals(str(m, "Identifier")))) {
                out.add(m);
            }
        }
        out.sort(newestFirstBy("Updated", "Identifier"));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> areas(Map<String, Object> m) {
        Object a = m.get("Area");
        return a instanceof List ? (List<Map<String, Object>>) a : List.of();
    }

    /** v1/feed: every feed message as a v1 entry, newest first. */
    private Map<String, Object> feedV1(Ctx c) throws IOException {
        List<Map<String, Object>> messages = feedMessages(c);
        messages.sort(newestFirstBy("Updated", "Identifier"));
        List<Object> entries = new ArrayList<>();
        for (Map<String, Object> m : messages) {
            List<Object> capAreas = new ArrayList<>();
            for (Map<String, Object> a : areas(m)) {
                capAreas.add(obj("CapAreaDesc", a.get("Description"), "Coordinate", a.get("Coordinate")));
            }
            entries.add(obj("Id", m.get("Identifier"), "Title", m.get("Headline"), "Summary", m.get("Preamble"),
                    "Updated", m.get("Updated"), "Published", m.get("Published"), "CapEvent", m.get("Event"),
                    "Author", obj("Name", m.get("SenderName")),
                    "Link", obj("Id", m.get("Identifier"), "LinkUrl", m.get("Web"), "LinkName", m.get("Headline")),
                    "CapArea", capAreas));
        }
        return obj("Entries", entries);
    }

    /** v1/capmessage: the feed's Alert and Warning messages as CAP messages, newest first. */
    private List<Object> capMessages(Ctx c) throws IOException {
        List<Map<String, Object>> messages = feedMessages(c);
        messages.sort(newestFirstBy("Updated", "Identifier"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : messages) {
            String event = String.valueOf(m.get("Event"));
            boolean alert = event.equalsIgnoreCase("Alert");
            if (!alert && !event.equalsIgnoreCase("Warning")) {
                continue;
            }
            List<Object> capAreas = new ArrayList<>();
            for (Map<String, Object> a : areas(m)) {
                capAreas.add(obj("AreaDesc", a.get("Description"), "Polygon", List.of(obj("Polygons", a.get("Coordinate")))));
            }
            Map<String, Object> info = obj("Category", "Safety", "Language", m.get("Language"), "Event", event,
                    "Headline", m.get("Headline"), "Description", m.get("BodyText"),
                    "Urgency", alert ? "Immediate" : "Expected", "Severity", alert ? "Extreme" : "Severe",
                    "Certainty", alert ? "Observed" : "Likely", "Web", m.get("Web"),
                    "SenderName", m.get("SenderName"), "Area", capAreas);
            out.add(obj("Identifier", m.get("Identifier"), "Sender", m.get("SenderName"), "Sent", m.get("Published"),
                    "Published", m.get("Published"), "Status", "Actual", "MsgType", "Alert", "Scope", "Public",
                    "Active", true, "IsNewVma", alert, "InfoData", List.of(info)));
        }
        return out;
    }

    /** v2/features: every feature of the data as changed, with the list of all ids. */
    private Map<String, Object> features(Ctx c) throws IOException {
        List<Map<String, Object>> features = maps(list("krisinformation/features.json", "Features", c));
        List<Object> ids = new ArrayList<>();
        for (Map<String, Object> f : features) {
            ids.add(f.get("Id"));
        }
        return obj("Timestamp", JSON_DATE.format(c.now()), "Changed", features, "All", ids);
    }

    /** v2/pushed: the pushed ids of the data that name an existing feature, in the data's order. */
    private Map<String, Object> pushed(Ctx c) throws IOException {
        Set<String> ids = new LinkedHashSet<>();
        for (Map<String, Object> f : maps(list("krisinformation/features.json", "Features", c))) {
            ids.add(str(f, "Id"));
        }
        List<Object> out = new ArrayList<>();
        for (Object id : list("krisinformation/pushed.json", "PushedFeatures", c)) {
            if (ids.contains(String.valueOf(id))) {
                out.add(id);
            } else {
                log.println("stand-in: pushed id " + id + " names no feature, left out");
            }
        }
        return obj("PushedFeatures", out);
    }

    // ---------------------------------------------------------------- SMHI

    private List<Object> districts(Ctx c) throws IOException {
        List<Object> districts = list("smhi/districts.json", "district", c);
        districts.sort((a, b) -> compareValues(str(castMap(a), "id"), str(castMap(b), "id")));
        return districts;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    /** alerts.json: the alerts not yet expired (info.expires), newest sent first. */
    private Map<String, Object> smhiAlerts(Ctx c) throws IOException {
        Set<String> known = new LinkedHashSet<>();
        for (Object d : districts(c)) {
            known.add(str(castMap(d), "id"));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : maps(list("smhi/alerts.json", "alert", c))) {
            Map<String, Object> info = castMap(a.get("info"));
            String id = str(a, "identifier");
            if (info != null && info.get("expires") != null && date(info, "expires", id).isBefore(c.now())) {
                continue;
            }
            String areaDesc = info == null ? null : str(castMap(info.get("area")), "areaDesc");
            for (String n : areaDesc == null ? new String[0] : areaDesc.split(",")) {
                if (!known.contains(n)) {
                    log.println("stand-in: alert " + id + " names area " + n + " that has no district");
                }
            }
            out.add(a);
        }
        out.sort(newestFirstBy("sent", "identifier"));
        return obj("alert", out);
    }

    private static Comparator<Map<String, Object>> newestFirstBy(String key, String idKey) {
        return Comparator.comparing((Map<String, Object> m) -> date(m, key, str(m, idKey))).reversed();
    }

    // ---------------------------------------------------------------- Trafikverket

    private static DocumentBuilder xmlParser() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setExpandEntityReferences(false);
        DocumentBuilder b = f.newDocumentBuilder();
        b.setErrorHandler(new org.xml.sax.helpers.DefaultHandler()); // throws fatal errors, prints nothing
        return b;
    }

    private static List<Element> children(Element e) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                out.add((Element) n);
            }
        }
        return out;
    }

    private static Reply xml(int status, Document d) throws Exception {
        d.setXmlStandalone(true);
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(d), new StreamResult(w));
        return new Reply(status, "text/xml; charset=utf-8", w.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An error in Trafikverket's way: RESPONSE/RESULT/ERROR with SOURCE and MESSAGE. */
    private static HttpError xmlError(int status, String message) {
        try {
            Document d = xmlParser().newDocument();
            Element error = d.createElement("ERROR");
            Element source = d.createElement("SOURCE");
            source.setTextContent("Request");
            Element msg = d.createElement("MESSAGE");
            msg.setTextContent(message);
            error.appendChild(source);
            error.appendChild(msg);
            Element result = d.createElement("RESULT");
            result.appendChild(error);
            Element response = d.createElement("RESPONSE");
            response.appendChild(result);
            d.appendChild(response);
            return new HttpError(xml(status, d), message);
        } catch (Exception e) {
            return new HttpError(status, message);
        }
    }

    /** POST v1.1/data.xml: one RESULT per QUERY, holding the data's Situations filtered, ordered, trimmed. */
    private Reply trafikverket(InputStream body, Ctx c) throws Exception {
        Document request;
        try {
            request = xmlParser().parse(body);
        } catch (Exception e) {
            throw xmlError(400, "The request is not well-formed XML: " + e.getMessage());
        }
        Element root = request.getDocumentElement();
        if (!root.getTagName().equals("REQUEST")) {
            throw xmlError(400, "The root element must be REQUEST");
        }
        Element login = first(root, "LOGIN");
        // Any non-empty authenticationkey is accepted here, while Trafikverket's API accepts only
        // a key registered with it.
        if (login == null || login.getAttribute("authenticationkey").trim().isEmpty()) {
            throw xmlError(401, "Invalid authentication: LOGIN needs a non-empty authenticationkey");
        }
        List<Element> situations = loadSituations(c);
        Document out = xmlParser().newDocument();
        Element response = out.createElement("RESPONSE");
        out.appendChild(response);
        boolean anyQuery = false;
        for (Element query : children(root)) {
            if (!query.getTagName().equals("QUERY")) {
                continue;
            }
            anyQuery = true;
            // Only Situation queries are answered here. Trafikverket's API also serves other
            // object types, such as TrainAnnouncement.
            if (!query.getAttribute("objecttype").equals("Situation")) {
                throw xmlError(400, "This stand-in answers only objecttype Situation, not '" + query.getAttribute("objecttype") + "'");
            }
            response.appendChild(answer(query, situations, out));
        }
        if (!anyQuery) {
            throw xmlError(400, "The request holds no QUERY");
        }
        return xml(200, out);
    }

    private static Element first(Element parent, String tag) {
        for (Element e : children(parent)) {
            if (e.getTagName().equals(tag)) {
                return e;
            }
        }
        return null;
    }

    private List<Element> loadSituations(Ctx c) throws Exception {
        Document data = xmlParser().parse(new java.io.ByteArrayInputStream(read("trafikverket/situations.xml").getBytes(StandardCharsets.UTF_8)));
        resolveTokens(data.getDocumentElement(), c);
        List<Element> out = new ArrayList<>();
        for (Element e : children(data.getDocumentElement())) {
            if (e.getTagName().equals("Situation")) {
                out.add(e);
            }
        }
        return out;
    }

    private static void resolveTokens(Node n, Ctx c) {
        if (n.getNodeType() == Node.TEXT_NODE) {
            n.setNodeValue(c.resolve(n.getNodeValue(), XML_DATE));
        }
        for (Node k = n.getFirstChild(); k != null; k = k.getNextSibling()) {
            resolveTokens(k, c);
        }
    }

    /** The texts at a dotted path such as Deviation.CountyNo, compared without case. */
    private static List<String> valuesAt(Element e, String path) {
        List<String> out = new ArrayList<>();
        String[] parts = path.split("\\.", 2);
        for (Element k : children(e)) {
            if (k.getTagName().equalsIgnoreCase(parts[0])) {
                if (parts.length == 1) {
                    out.add(k.getTextContent().trim());
                } else {
                    out.addAll(valuesAt(k, parts[1]));
                }
            }
        }
        return out;
    }

    private Element answer(Element query, List<Element> situations, Document out) {
        List<Element> selected = new ArrayList<>();
        Element filter = first(query, "FILTER");
        for (Element s : situations) {
            if (filter == null || matches(s, filter)) {
                selected.add(s);
            }
        }
        String orderBy = query.getAttribute("orderby").trim();
        if (!orderBy.isEmpty()) {
            Comparator<Element> order = null;
            for (String clause : orderBy.split(",")) {
                String[] words = clause.trim().split("\\s+");
                String field = words[0];
                Comparator<Element> one = (a, b) -> compareValues(firstValue(a, field), firstValue(b, field));
                if (words.length > 1 && words[1].equalsIgnoreCase("desc")) {
                    one = one.reversed();
                }
                order = order == null ? one : order.thenComparing(one);
            }
            selected.sort(order);
        }
        String limit = query.getAttribute("limit").trim();
        if (!limit.isEmpty()) {
            try {
                selected = selected.subList(0, Math.min(selected.size(), Integer.parseInt(limit)));
            } catch (NumberFormatException e) {
                throw xmlError(400, "limit must be a whole number");
            }
        }
        List<String> includes = new ArrayList<>();
        for (Element inc : children(query)) {
            if (inc.getTagName().equals("INCLUDE")) {
                includes.add(inc.getTextContent().trim().toLowerCase(Locale.ROOT));
            }
        }
        Element result = out.createElement("RESULT");
        for (Element s : selected) {
            result.appendChild(trim(s, "", includes, out));
        }
        return result;
    }

    /** FILTER: empty operator elements (the app's <in/>) set no condition; EQ name/value is supported. */
    private static boolean matches(Element situation, Element filter) {
        for (Element op : children(filter)) {
            // An operator element without a name attribute is skipped along with everything inside
            // it. So Trafikverket's grouping elements AND and OR set no condition here, while the
            // real API applies the conditions they hold.
            if (!op.hasAttribute("name")) {
                continue;
            }
            // Any named operator other than EQ is refused with status 400. Trafikverket's API also
            // accepts comparisons such as NE, GT, LT and LIKE.
            if (!op.getTagName().equalsIgnoreCase("EQ")) {
                throw xmlError(400, "This stand-in supports no FILTER operator " + op.getTagName() + " but EQ");
            }
            boolean hit = false;
            for (String v : valuesAt(situation, op.getAttribute("name"))) {
                hit |= v.equalsIgnoreCase(op.getAttribute("value"));
            }
            if (!hit) {
                return false;
            }
        }
        return true;
    }

    private static String firstValue(Element e, String path) {
        List<String> v = valuesAt(e, path);
        return v.isEmpty() ? "" : v.get(0);
    }

    /** Numbers as numbers, Stockholm local dates as instants, the rest as text. */
    private static int compareValues(String a, String b) {
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b));
        } catch (NumberFormatException ignored) {
            // not numbers
        }
        try {
            return LocalDateTime.parse(a).atZone(STOCKHOLM).toInstant()
                    .compareTo(LocalDateTime.parse(b).atZone(STOCKHOLM).toInstant());
        } catch (DateTimeParseException ignored) {
            return a.compareTo(b);
        }
    }

    /** A copy of e holding only the fields that INCLUDE asks for (everything when it asks for none). */
    private static Element trim(Element e, String path, List<String> includes, Document out) {
        Element copy = out.createElement(e.getTagName());
        List<Element> kids = children(e);
        if (kids.isEmpty()) {
            copy.setTextContent(e.getTextContent().trim());
        }
        for (Element k : kids) {
            String p = (path.isEmpty() ? "" : path + ".") + k.getTagName().toLowerCase(Locale.ROOT);
            boolean wanted = includes.isEmpty();
            for (String inc : includes) {
                wanted |= inc.equals(p) || inc.startsWith(p + ".") || p.startsWith(inc + ".");
            }
            if (wanted) {
                copy.appendChild(trim(k, p, includes, out));
            }
        }
        return copy;
    }

    // ---------------------------------------------------------------- statistics and images

    private Reply statistics(Map<String, String> q, String userAgent) {
        String event = q.get("l");
        if (event == null || event.isEmpty()) {
            throw new HttpError(400, "A statistics event needs its l parameter");
        }
        log.println("statistics event l=" + event + " user-agent=" + userAgent);
        return new Reply(200, "image/gif", GIF);
    }

    private Reply image(String name) throws IOException {
        File dir = new File(dataDir, "images").getCanonicalFile();
        File f = new File(dir, name).getCanonicalFile();
        if (!f.getParentFile().equals(dir) || !f.isFile()) {
            throw new HttpError(404, "Not found: /images/" + name);
        }
        String lower = name.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".gif") ? "image/gif"
                : lower.endsWith(".webp") ? "image/webp" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(f.toPath()));
    }

    // ---------------------------------------------------------------- JSON

    /** A tiny JSON reader and writer: objects become LinkedHashMaps, arrays ArrayLists, numbers BigDecimals. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json p = new Json(text);
            try {
                Object v = p.value();
                p.ws();
                if (p.i != p.s.length()) {
                    throw p.error("text after the value");
                }
                return v;
            } catch (IndexOutOfBoundsException e) {
                throw p.error("unexpected end");
            }
        }

        /** A copy of a parsed value with every string passed through f. */
        @SuppressWarnings("unchecked")
        static Object map(Object v, Function<String, String> f) {
            if (v instanceof String) {
                return f.apply((String) v);
            }
            if (v instanceof Map) {
                Map<String, Object> m = new LinkedHashMap<>();
                ((Map<String, Object>) v).forEach((k, x) -> m.put(k, map(x, f)));
                return m;
            }
            if (v instanceof List) {
                List<Object> l = new ArrayList<>();
                for (Object x : (List<Object>) v) {
                    l.add(map(x, f));
                }
                return l;
            }
            return v;
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException("JSON: " + what + " at offset " + i);
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private Object value() {
            ws();
            if (i >= s.length()) {
                throw error("unexpected end");
            }
            char ch = s.charAt(i);
            if (ch == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    expect(':');
                    m.put(k, value());
                    ws();
                    if (s.charAt(i++) == '}') {
                        return m;
                    }
                    i--;
                    expect(',');
                }
            }
            if (ch == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i++) == ']') {
                        return l;
                    }
                    i--;
                    expect(',');
                }
            }
            if (ch == '"') {
                return string();
            }
            for (String word : new String[]{"true", "false", "null"}) {
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?").matcher(s).region(i, s.length());
            if (!m.lookingAt()) {
                throw error("unexpected character '" + ch + "'");
            }
            i = m.end();
            return new BigDecimal(m.group());
        }

        private void expect(char ch) {
            if (i >= s.length() || s.charAt(i) != ch) {
                throw error("expected '" + ch + "'");
            }
            i++;
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (i >= s.length()) {
                    throw error("unterminated string");
                }
                char ch = s.charAt(i++);
                if (ch == '"') {
                    return sb.toString();
                }
                if (ch != '\\') {
                    sb.append(ch);
                    continue;
                }
                char esc = s.charAt(i++);
                switch (esc) {
                    case 'n' -> sb.append('\n');
                    case 't' -> sb.append('\t');
                    case 'r' -> sb.append('\r');
                    case 'b' -> sb.append('\b');
                    case 'f' -> sb.append('\f');
                    case 'u' -> {
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                    }
                    default -> sb.append(esc);
                }
            }
        }

        static String write(Object v) {
            StringBuilder sb = new StringBuilder();
            write(v, sb);
            return sb.toString();
        }

        @SuppressWarnings("unchecked")
        private static void write(Object v, StringBuilder sb) {
            if (v == null) {
                sb.append("null");
            } else if (v instanceof String) {
                quote((String) v, sb);
            } else if (v instanceof Map) {
                sb.append('{');
                boolean firstKey = true;
                for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                    sb.append(firstKey ? "" : ",");
                    firstKey = false;
                    quote(e.getKey(), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (v instanceof List) {
                sb.append('[');
                boolean firstItem = true;
                for (Object x : (List<Object>) v) {
                    sb.append(firstItem ? "" : ",");
                    firstItem = false;
                    write(x, sb);
                }
                sb.append(']');
            } else {
                sb.append(v); // Boolean, BigDecimal
            }
        }

        private static void quote(String s, StringBuilder sb) {
            sb.append('"');
            for (char ch : s.toCharArray()) {
                switch (ch) {
                    case '"' -> sb.append("\\\"");
                    case '\\' -> sb.append("\\\\");
                    case '\n' -> sb.append("\\n");
                    case '\r' -> sb.append("\\r");
                    case '\t' -> sb.append("\\t");
                    default -> {
                        if (ch < 0x20) {
                            sb.append(String.format("\\u%04x", (int) ch));
                        } else {
                            sb.append(ch);
                        }
                    }
                }
            }
            sb.append('"');
        }
    }
}
