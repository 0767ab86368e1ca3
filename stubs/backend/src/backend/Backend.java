// Stand-in for the hotel backend that the app's com.seltetor.sdk client talks to, which can't be had
// here: a small working server on the JDK's HTTP server, on loopback, reading its properties and
// reservations from stubs/backend/data and writing the codes it "sends" to an outbox file.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * GET  properties?categoryId=&latitude=&longitude=&search=  the properties, with their distance
 * GET  properties/{clientName}/config                        a property's app config
 * POST digitalKey/registerDevice                             a fresh invite code
 * POST digitalKey/validation                                 sends a code to the reservation's contact
 * POST digitalKey/confirmation                               accepts the code last sent
 * POST digitalKey/log                                        appends to log.txt
 */
public class Backend {

    private static final Gson gson = new Gson();

    private final HttpServer server;
    private final JsonArray properties;
    private final JsonArray reservations;
    private final Path outbox;
    private final Path log;
    /**
     * The code last sent, by confirmation number.
     */
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /**
     * @param dataDir Holds properties.json and reservations.json
     * @param outDir Where outbox.txt and log.txt are written
     */
    public Backend(int port, Path dataDir, Path outDir) throws IOException {
        properties = gson.fromJson(Files.readString(dataDir.resolve("properties.json")), JsonArray.class);
        reservations = gson.fromJson(Files.readString(dataDir.resolve("reservations.json")), JsonArray.class);
        Files.createDirectories(outDir);
        outbox = outDir.resolve("outbox.txt");
        log = outDir.resolve("log.txt");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject request = "POST".equals(exchange.getRequestMethod())
                ? gson.fromJson(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), JsonObject.class)
                : query(exchange.getRequestURI().getRawQuery());
        JsonObject answer = new JsonObject();
        int status = 200;
        String[] parts = path.split("/");
        if (path.equals("/properties")) {
            answer.add("properties", properties(request));
        } else if (parts.length == 4 && parts[1].equals("properties") && parts[3].equals("config")) {
            JsonObject property = find(properties, "clientName", parts[2], null, null);
            if (property == null) {
                status = 404;
                answer.addProperty("message", "No property is called " + parts[2]);
            } else {
                answer = property.getAsJsonObject("config");
            }
        } else if (path.equals("/digitalKey/registerDevice")) {
            answer.addProperty("inviteCode", UUID.randomUUID().toString());
        } else if (path.equals("/digitalKey/validation")) {
            answer = validation(request);
        } else if (path.equals("/digitalKey/confirmation")) {
            String sent = codes.get(text(request, "confirmationNumber"));
            if (sent == null || !sent.equals(text(request, "code"))) {
                status = 400;
                answer.addProperty("message", "This code is not the one we sent. Please check it and try again.");
            }
        } else if (path.equals("/digitalKey/log")) {
            append(log, text(request, "description") + "\t" + text(request, "data"));
        } else {
            status = 404;
            answer.addProperty("message", "Not found: " + path);
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The properties whose names hold the search text, each with its distance in km from the
     * location asked for, 0 when that is 0.
     */
    private JsonArray properties(JsonObject request) {
        double latitude = Double.parseDouble(text(request, "latitude"));
        double longitude = Double.parseDouble(text(request, "longitude"));
        String search = text(request, "search").toLowerCase();
        JsonArray list = new JsonArray();
        for (JsonElement element : properties) {
            JsonObject property = element.getAsJsonObject();
            if (!property.get("name").getAsString().toLowerCase().contains(search)) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"name", "clientName", "restrictSelection"}) {
                item.add(key, property.get(key));
            }
            item.addProperty("distance", latitude == 0 && longitude == 0 ? 0
                    : distance(latitude, longitude, property.get("latitude").getAsDouble(), property.get("longitude").getAsDouble()));
            list.add(item);
        }
        return list;
    }

    /**
     * Great-circle distance in km.
     */
    private static double distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLatitude = Math.toRadians(latitude2 - latitude1);
        double dLongitude = Math.toRadians(longitude2 - longitude1);
        double a = Math.pow(Math.sin(dLatitude / 2), 2)
                + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2)) * Math.pow(Math.sin(dLongitude / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Sends a fresh code to the reservation's email (validationType 0) or phone (1).
     */
    private JsonObject validation(JsonObject request) throws IOException {
        JsonObject answer = new JsonObject();
        JsonObject reservation = find(reservations, "confirmationNumber", text(request, "confirmationNumber"),
                "lastName", text(request, "lastName"));
        boolean byEmail = request.get("validationType").getAsInt() == 0;
        String contact = reservation == null ? "" : text(reservation, byEmail ? "email" : "phone");
        if (reservation == null) {
            answer.addProperty("message", "We found no reservation with this confirmation number and last name.");
        } else if (contact.isEmpty()) {
            answer.addProperty("message", byEmail ? "Your reservation holds no email address." : "Your reservation holds no phone number.");
        } else {
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(text(reservation, "confirmationNumber"), code);
            append(outbox, "To " + contact + ": your code for reservation " + text(reservation, "confirmationNumber") + " is " + code);
        }
        answer.addProperty("success", !answer.has("message"));
        return answer;
    }

    private static JsonObject find(JsonArray list, String key, String value, String key2, String value2) {
        for (JsonElement element : list) {
            JsonObject item = element.getAsJsonObject();
            if (value.equalsIgnoreCase(text(item, key)) && (key2 == null || value2.equalsIgnoreCase(text(item, key2)))) {
                return item;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject query(String rawQuery) {
        JsonObject values = new JsonObject();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                values.addProperty(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void append(Path file, String line) throws IOException {
        Files.writeString(file, line + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /**
     * java backend.Backend PORT: serves stubs/backend/data on loopback, writing to target/backend.
     */
    public static void main(String[] args) throws IOException {
        new Backend(Integer.parseInt(args[0]), Paths.get("stubs/backend/data"), Paths.get("target/backend"));
        System.out.println("backend listening on 127.0.0.1:" + args[0]);
    }
}
