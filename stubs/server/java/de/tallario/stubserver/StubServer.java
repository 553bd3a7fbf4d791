/*
 * Stand-in for the app's REST backend (not part of the app): a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers the app's /web/api/ calls from an in-memory Store.
 */
package de.tallario.stubserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import javax.imageio.ImageIO;

/**
 * The stub backend. Every answer under /web/api/ is HTTP 200 with the app's envelope
 * {"errorcode":"","errorstring":"","errordetails":"","returnvalue":…}; a refused request carries a
 * non-empty errorcode, a German errorstring and a short German title in errordetails. The customer
 * is found by the x-access-token header. Answers are gzip-compressed when the request accepts gzip
 * (the app's GzipRequestInterceptor asks for it and its GzipResponseInterceptor unpacks it).
 *
 * Date formats sent, as the app parses them:
 * - appointment/search start, roundedstart and appointment/reserve, confirm, delete start:
 *   yyyy-MM-dd'T'HH:mm:ss (AppointmentSuggestion, ChosenAppointmentRecyclerViewAdapter);
 * - appointment/getall start and timestamp: yyyy-MM-dd HH:mm:ss (myappointments/*);
 * - masterCustomer birthday: yyyy-MM-dd (MyDataPersonellFragment, as the app sends it);
 * - prescription date: epoch milliseconds of noon local time (Jackson's java.util.Date; a string
 *   would be read as UTC midnight and can show the day before).
 *
 * Tests: {@code StubServer server = StubServer.start(0); server.getPort(); server.store(); server.stop();}
 * Stand-alone: {@code java de.tallario.stubserver.StubServer <port> [data.json]}.
 */
public class StubServer {

    private static final DateTimeFormatter T_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter SPACE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String DEFAULT_DATA = "stubs/server/data.json";

    private final ObjectMapper mapper = new ObjectMapper();
    private final Store store;
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    private interface Endpoint {
        Object handle(Request r);
    }

    /** Query and form parameters plus headers of one call. */
    private class Request {
        final Map<String, List<String>> params = new HashMap<>();
        final HttpExchange exchange;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            }
        }

        private void parse(String raw) throws UnsupportedEncodingException {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        String str(String name) {
            List<String> values = params.get(name);
            return values == null ? null : values.get(0);
        }

        String required(String name) {
            String value = str(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Store.ApiError("PARAM_MISSING", "Bitte füllen Sie alle Pflichtfelder aus (" + name + ").",
                        "Angaben unvollständig");
            }
            return value;
        }

        Integer integer(String name) {
            String value = str(name);
            try {
                return value == null || value.isEmpty() ? null : Integer.valueOf(value.trim());
            } catch (NumberFormatException e) {
                throw invalid(name);
            }
        }

        int requiredInt(String name) {
            Integer value = integer(name);
            if (value == null) {
                throw invalid(name);
            }
            return value;
        }

        List<Integer> integers(String name) {
            List<Integer> result = new ArrayList<>();
            for (String value : params.getOrDefault(name, new ArrayList<String>())) {
                try {
                    result.add(Integer.valueOf(value.trim()));
                } catch (NumberFormatException e) {
                    throw invalid(name);
                }
            }
            return result;
        }

        Store.Customer customer() {
            return store.authenticate(exchange.getRequestHeaders().getFirst("x-access-token"));
        }

        /** Absolute base for links back to this server, from the Host header. */
        String base() {
            String host = exchange.getRequestHeaders().getFirst("Host");
            return "http://" + (host != null ? host : "localhost:" + getPort());
        }

        private Store.ApiError invalid(String name) {
            return new Store.ApiError("PARAM_INVALID", "Ungültige Anfrage (" + name + ").", "Ungültige Anfrage");
        }
    }

    private StubServer(int port, Store store) throws IOException {
        this.store = store;
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        register();
        http.createContext("/web/api/", this::serveApi);
        http.createContext("/img/", this::serveImage);
        http.start();
    }

    /** Starts a server on the port (0 = a free one) with a fresh copy of stubs/server/data.json. */
    public static StubServer start(int port) throws IOException {
        return start(port, new File(DEFAULT_DATA).getAbsoluteFile());
    }

    public static StubServer start(int port, File dataFile) throws IOException {
        return new StubServer(port, Store.load(dataFile));
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Base URL for the app, e.g. http://localhost:4711/ */
    public String getBaseUrl() {
        return "http://localhost:" + getPort() + "/";
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : DEFAULT_DATA);
        StubServer server = start(port, data);
        System.out.println("[stub] Backend läuft auf " + server.getBaseUrl() + " (Daten: " + data + ")");
    }

    // ---- endpoints ------------------------------------------------------------------------------

    private void register() {
        // mastercustomer: account
        endpoints.put("mastercustomer/login", r -> loginResult(store.login(r.str("loginname"), r.str("password"))));
        endpoints.put("mastercustomer/logintoken", r -> loginResult(r.customer()));
        endpoints.put("mastercustomer/register", r -> {
            ObjectNode result = mapper.createObjectNode();
            result.put("registrationtoken", store.register(r.required("email"), r.required("password"),
                    r.required("firstname"), r.required("lastname"), r.str("title"), r.requiredInt("gender"),
                    r.required("birthday"), r.requiredInt("customerstatus"), r.required("phonenumber")));
            return result;
        });
        endpoints.put("mastercustomer/confirmregistration", r -> loginResult(store.confirmRegistration(r.required("code"))));
        endpoints.put("mastercustomer/resendactivation", r -> store.resendActivation(r.required("registrationtoken"), r.required("mobile")));
        endpoints.put("mastercustomer/requestrecovery", r -> store.requestRecovery(r.required("target")));
        endpoints.put("mastercustomer/recoverpassword", r -> loginResult(store.recoverPassword(r.required("code"),
                r.required("newpassword"), r.str("newpasswordconfirm"))));
        endpoints.put("mastercustomer/edit/basicdata", r -> {
            store.editBasicData(r.customer(), r.str("password"), r.integer("gender"), r.str("firstname"),
                    r.str("lastname"), r.str("title"), r.str("birthday"), r.integer("customerstatus"));
            return true;
        });
        endpoints.put("mastercustomer/edit/contact", r -> {
            store.editContact(r.customer(), r.str("password"), r.str("email"), r.integer("country"), r.str("phonenumber"));
            return true;
        });
        endpoints.put("mastercustomer/edit/password", r -> {
            store.editPassword(r.customer(), r.str("oldpassword"), r.str("newpassword"), r.str("newpasswordconfirm"));
            return true;
        });
        endpoints.put("mastercustomer/edit/settings", r -> {
            Store.Customer c = r.customer();
            for (String key : Arrays.asList("emaildaybefore", "smsdaybefore", "emailhourbefore", "smshourbefore")) {
                if (r.str(key) != null) {
                    c.settings.put(key, r.str(key));
                }
            }
            return "1";
        });
        endpoints.put("mastercustomer/deleteaccount", r -> {
            store.deleteAccount(r.customer(), r.str("password"));
            return true;
        });

        // mastercustomer: facilities
        endpoints.put("mastercustomer/getmyfacilities", r -> facilities(store.myFacilities(r.customer())));
        endpoints.put("mastercustomer/getotherfacilities", r -> facilities(store.otherFacilities(r.customer())));
        endpoints.put("mastercustomer/removefacility", r -> {
            store.removeFacility(r.customer(), r.requiredInt("facility"));
            return true;
        });

        // booking wizard
        endpoints.put("facility/getactpain", r -> {
            Store.Customer c = r.customer();
            int facility = r.requiredInt("facility");
            ObjectNode result = mapper.createObjectNode();
            ArrayNode activities = result.putArray("activities");
            for (Store.Activity a : store.offeredActivities(facility, r.integer("location"), r.integer("facilitytype"))) {
                activities.addObject().put("id", a.id).put("name", a.name).put("onlineinfotext", a.onlineinfotext);
            }
            ArrayNode pains = result.putArray("pains");
            for (Store.Pain p : store.painsOf(facility)) {
                pains.addObject().put("id", p.id).put("name", p.name);
            }
            ArrayNode prescriptions = result.putArray("prescriptions");
            for (Store.Prescription p : store.prescriptionsOf(c, facility)) {
                // Prescription has no ignoreUnknown: exactly its four keys
                prescriptions.addObject().put("id", p.id).put("activitynames", store.activityNames(p.activities))
                        .put("date", store.now().toLocalDate().plusDays(p.day).atTime(12, 0)
                                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
                        .put("remaining", p.remaining);
            }
            return result;
        });
        endpoints.put("ressource/getmatching", r -> {
            r.customer();
            ArrayNode result = mapper.createArrayNode();
            for (Store.Therapist t : store.matching(r.requiredInt("facility"), r.integers("activities[]"),
                    r.integer("location"), r.integer("facilitytype"))) {
                result.addObject().put("id", t.id).put("name", t.name).put("description", t.description)
                        .put("picture", picture(r, t));
            }
            return result;
        });
        endpoints.put("appointment/search", r -> {
            r.customer();
            ObjectNode result = mapper.createObjectNode();
            ArrayNode suggestions = result.putArray("suggestions");
            for (Store.Slot s : store.search(r.requiredInt("facility"), r.integers("activities[]"),
                    r.integers("ressources[]"), r.integer("location"))) {
                LocalDateTime rounded = s.start.withMinute(s.start.getMinute() / 5 * 5).withSecond(0);
                suggestions.addObject().put("start", T_FORMAT.format(s.start))
                        .put("roundedstart", T_FORMAT.format(rounded)).put("main_ressource", s.therapist);
            }
            return result;
        });
        endpoints.put("appointment/reserve", r -> {
            Store.Customer c = r.customer();
            LocalDateTime start;
            try {
                start = LocalDateTime.parse(r.required("start"), T_FORMAT);
            } catch (DateTimeParseException e) {
                throw r.invalid("start");
            }
            Store.Booking b = store.reserve(c, r.requiredInt("facility"), r.integers("activities[]"),
                    r.requiredInt("ressource"), start, r.integer("location"));
            ArrayNode result = mapper.createArrayNode();
            if (b != null) {
                result.add(appointment(r, b, T_FORMAT));
            }
            return result;
        });
        endpoints.put("appointment/delete", r -> appointments(r,
                store.delete(r.customer(), identifiers(r.required("appointments"))), T_FORMAT));
        endpoints.put("appointment/confirm", r -> appointments(r,
                store.confirm(r.customer(), r.integer("facility"), identifiers(r.required("appointments"))), T_FORMAT));
        endpoints.put("appointment/getall", r -> {
            Store.Customer c = r.customer();
            // MyAppointments has no ignoreUnknown: exactly these two keys
            ObjectNode result = mapper.createObjectNode();
            result.set("appointments", appointments(r, store.bookingsOf(c.id, true), SPACE_FORMAT));
            result.put("timestamp", SPACE_FORMAT.format(store.now()));
            return result;
        });
    }

    // ---- JSON views ---------------------------------------------------------------------------

    private ObjectNode loginResult(Store.Customer c) {
        ObjectNode result = mapper.createObjectNode();
        result.put("token", c.token);
        result.set("masterCustomer", customer(c));
        return result;
    }

    private ObjectNode customer(Store.Customer c) {
        ObjectNode node = mapper.createObjectNode();
        node.put("id", c.id).put("email", c.email).put("firstname", c.firstname).put("lastname", c.lastname)
                .put("title", c.title).put("birthday", c.birthday).put("gender", c.gender)
                .put("customerstatus", c.customerstatus).put("phonenumber", c.phonenumber).put("country", c.country)
                .put("city", c.city).put("zip", c.zip).put("street", c.street).put("number", c.number);
        return node;
    }

    private ArrayNode facilities(List<Store.Facility> list) {
        ArrayNode result = mapper.createArrayNode();
        for (Store.Facility f : list) {
            ObjectNode node = result.addObject().put("id", f.id).put("name", f.name).put("isdisabled", f.isdisabled);
            ArrayNode locations = node.putArray("locations");
            for (Store.Location l : f.locations) {
                locations.add(location(l));
            }
            ArrayNode types = node.putArray("facilityTypes");
            for (int id : f.facilitytypes) {
                types.addObject().put("id", id).put("name", store.facilityType(id).name);
            }
        }
        return result;
    }

    private ObjectNode location(Store.Location l) {
        ObjectNode node = mapper.createObjectNode();
        node.put("id", l.id).put("street", l.street).put("number", l.number).put("zip", l.zip)
                .put("city", l.city).put("phoneLaw", l.phoneLaw);
        ArrayNode types = node.putArray("facilitytype_array");
        for (int id : l.facilitytypes) {
            types.add(id);
        }
        return node;
    }

    private ArrayNode appointments(Request r, List<Store.Booking> list, DateTimeFormatter format) {
        ArrayNode result = mapper.createArrayNode();
        for (Store.Booking b : list) {
            result.add(appointment(r, b, format));
        }
        return result;
    }

    private ObjectNode appointment(Request r, Store.Booking b, DateTimeFormatter format) {
        Store.Therapist t = store.therapist(b.therapist);
        ObjectNode node = mapper.createObjectNode();
        node.putArray("appointments").add(b.id);
        node.putArray("identifiers").add(b.identifier);
        node.set("location", location(store.location(b.location)));
        node.put("facility", b.facility).put("ressource", b.therapist).put("activity", b.activity)
                .put("appointmentstatus", b.confirmed ? 1 : 0).put("customernotice", b.customernotice)
                .put("start", format.format(b.start)).put("editable", b.editable).put("revision", 0)
                .put("activityname", b.activityname).put("ressourcename", t.name)
                .put("facilityname", store.facility(b.facility).name).put("picture", picture(r, t));
        return node;
    }

    private String picture(Request r, Store.Therapist t) {
        return t.picture ? r.base() + "/img/" + t.id + ".png" : "";
    }

    private static List<String> identifiers(String joined) {
        List<String> result = new ArrayList<>();
        for (String id : joined.split("_")) {
            if (!id.isEmpty()) {
                result.add(id);
            }
        }
        return result;
    }

    // ---- HTTP -----------------------------------------------------------------------------------

    private void serveApi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/web/api/".length());
        Map<String, Object> envelope = new LinkedHashMap<>();
        Object value = null;
        String code = "";
        String text = "";
        String title = "";
        try {
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null) {
                throw new Store.ApiError("UNKNOWN_ENDPOINT", "Diese Funktion gibt es nicht: " + path, "Unbekannte Anfrage");
            }
            value = endpoint.handle(new Request(exchange));
        } catch (Store.ApiError e) {
            code = e.code;
            text = e.text;
            title = e.title;
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = "SERVER_ERROR";
            text = "Es ist ein Fehler aufgetreten. Bitte versuchen Sie es später erneut.";
            title = "Serverfehler";
        }
        envelope.put("errorcode", code);
        envelope.put("errorstring", text);
        envelope.put("errordetails", title);
        envelope.put("returnvalue", value);
        System.out.println("[stub] " + exchange.getRequestMethod() + " /web/api/" + path
                + (code.isEmpty() ? " -> ok" : " -> " + code));
        send(exchange, "application/json; charset=utf-8", mapper.writeValueAsBytes(envelope));
    }

    private void serveImage(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/".length());
        Store.Therapist t = null;
        if (name.matches("\\d+\\.png")) {
            t = store.therapist(Integer.parseInt(name.substring(0, name.length() - 4)));
        }
        if (t == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // a plain coloured disc per therapist
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((t.id * 0.17f) % 1f, 0.45f, 0.85f));
        g.fillOval(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(body);
            }
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
