/*
 * Stand-in (stubs/): the app's server, which this code does not hold. A small Java program on
 * 127.0.0.1: the JDK's HttpServer answers the app's requests on PORT, Java-WebSocket serves the
 * live socket on PORT + 1. Its data live in memory, loaded from a seed file (stubs/server/seed.json).
 * Paystack and CCAvenue are billing services that are not rebuilt: a card transaction is never paid
 * unless a test's own call to markPaid says so.
 *
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=standin.StandInServer -Dexec.args="8080"
 * Send a socket message to a registered user: curl -d 'NGB,{...}' 'http://127.0.0.1:8080/standin/send?userId=D1'
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class StandInServer {
    private static final String HOST = "127.0.0.1";
    private static final List<String> CURRENT_JOB_STATUSES = Arrays.asList("assigned", "accepted", "started", "arrived & waiting", "inprogress");
    private static final String ERROR_PAGE = "<!DOCTYPE html><html><head><title>%d</title></head><body>%s</body></html>";

    private final JsonObject settings;
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> trips = new ArrayList<>();
    private final List<JsonObject> notifications = new ArrayList<>();
    private final Map<String, JsonObject> cards = new HashMap<>();
    private final Map<String, String> transactions = new HashMap<>();
    private final Map<String, String> paidCards = new HashMap<>();
    private final Map<String, WebSocket> registeredSockets = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final String rsaPublicKey;
    private final HttpServer httpServer;
    private final SocketServer socketServer;
    private int transactionCount = 0;

    private StandInServer(int port, Path seedFile) throws Exception {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        settings = seed.getAsJsonObject("settings");
        seed.getAsJsonArray("users").forEach(user -> users.add(user.getAsJsonObject()));
        seed.getAsJsonArray("notifications").forEach(notification -> notifications.add(notification.getAsJsonObject()));
        seed.getAsJsonArray("cards").forEach(card -> cards.put(card.getAsJsonObject().get("userId").getAsString(), card.getAsJsonObject()));
        SimpleDateFormat seedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (JsonElement element : seed.getAsJsonArray("trips")) {
            JsonObject trip = element.getAsJsonObject();
            trip.addProperty("dateTime", seedDate.parse(trip.get("dateTime").getAsString()).getTime());
            trips.add(trip);
        }
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("RSA");
        keyPairGenerator.initialize(2048);
        rsaPublicKey = Base64.getEncoder().encodeToString(keyPairGenerator.generateKeyPair().getPublic().getEncoded());

        httpServer = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        httpServer.createContext("/", this::handle);
        socketServer = new SocketServer(port + 1);
    }

    /**
     * Starts on port (HTTP) and port + 1 (socket); port 0 takes two free ones.
     */
    public static StandInServer start(int port, Path seedFile) throws Exception {
        StandInServer server = new StandInServer(port == 0 ? freePortPair() : port, seedFile);
        server.httpServer.start();
        server.socketServer.start();
        return server;
    }

    private static int freePortPair() throws IOException {
        while (true) {
            try (ServerSocket first = new ServerSocket(0); ServerSocket second = new ServerSocket(first.getLocalPort() + 1)) {
                return first.getLocalPort();
            } catch (IOException portTaken) {
                // the next port is taken: try another pair
            }
        }
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    public void stop() throws InterruptedException {
        httpServer.stop(0);
        socketServer.stop(1000);
    }

    /**
     * Sends a socket message to a registered user; false when the user is not registered.
     */
    public synchronized boolean send(String userId, String message) {
        WebSocket socket = registeredSockets.get(userId);
        if (socket == null || !socket.isOpen()) {
            return false;
        }
        socket.send(message);
        return true;
    }

    /**
     * Drops a registered user's link without a closing handshake, as a lost connection would.
     */
    public synchronized void dropLink(String userId) {
        registeredSockets.remove(userId).closeConnection(CloseFrame.ABNORMAL_CLOSE, "link dropped");
    }

    /**
     * The billing side's word that the user's card transactions are paid with this card: only a
     * test's own call.
     */
    public synchronized void markPaid(String userId, String cardNumber) {
        paidCards.put(userId, cardNumber);
    }

    /**
     * The path and query of each request received, in order.
     */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(requests);
    }

    public synchronized JsonObject getUser(String userId) {
        return findOne(users, "userId", userId);
    }

    private static JsonObject findOne(List<JsonObject> objects, String key, String value) {
        for (JsonObject object : objects) {
            if (object.has(key) && object.get(key).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            body = route(exchange);
            if (body == null) {
                status = 404;
                body = String.format(ERROR_PAGE, status, "Not found");
            }
        } catch (RuntimeException | ParseException e) {
            status = 500;
            body = String.format(ERROR_PAGE, status, e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/html" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String route(HttpExchange exchange) throws IOException, ParseException {
        requests.add(exchange.getRequestURI().toString());
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String requestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.equals("/standin/send")) {
            return send(query.get("userId"), requestBody) ? "{\"type\":\"SUCCESS\"}" : null;
        }
        if (!path.startsWith("/go247/")) {
            return null;
        }
        JsonObject user = sessionUser(exchange.getRequestHeaders().getFirst("Cookie"));
        if (user == null) {
            return "ccavenue/rsa".equals(path.substring(7)) ? "{\"rsaKey\":\"ERROR: invalid session\"}"
                    : "{\"type\":\"ERROR\",\"messages\":\"Invalid session.\"}";
        }
        String userId = user.get("userId").getAsString();
        JsonObject request = requestBody.isEmpty() ? new JsonObject() : new JsonParser().parse(requestBody).getAsJsonObject();
        JsonObject reply = new JsonObject();
        reply.addProperty("type", "SUCCESS");
        switch (path.substring(7)) {
            case "dashboard/summary":
                reply.add("dashboardSummary", dashboardSummary(userId, query.get("type"), Integer.parseInt(query.get("year")),
                        Integer.parseInt(query.get("start")), Integer.parseInt(query.get("length"))));
                break;
            case "prebooking":
                JsonObject card = cards.get(userId);
                reply.addProperty("cardAvailable", card != null);
                if (card != null) {
                    reply.add("cardNumber", card.get("cardNumber"));
                    reply.add("cardType", card.get("cardType"));
                }
                reply.add("pkKey", settings.get("paystackPkKey"));
                break;
            case "card/add":
                if (!request.has("cardNumber") || request.get("cardNumber").getAsString().isEmpty()) {
                    return error(reply, messages("No card number."));
                }
                storeCard(userId, request.get("cardNumber").getAsString());
                reply.add("messages", messages("Card added successfully."));
                break;
            case "card/delete":
                if (cards.remove(userId) == null) {
                    return error(reply, new JsonPrimitive("No card to delete."));
                }
                reply.addProperty("messages", "Card deleted successfully.");
                break;
            case "transaction/initialize":
                String accessCode = "AC" + (++transactionCount) + "-" + userId;
                transactions.put(accessCode, userId);
                reply.addProperty("access_code", accessCode);
                reply.add("amount", settings.get("cardCheckAmount"));
                break;
            case "transaction/verify":
                String reference = request.has("reference") ? request.get("reference").getAsString() : "";
                if (!userId.equals(transactions.get(reference)) || !paidCards.containsKey(userId)) {
                    return error(reply, new JsonPrimitive("Payment not completed: the card was not charged."));
                }
                storeCard(userId, paidCards.get(userId));
                reply.addProperty("messages", "Card added successfully.");
                reply.addProperty("cardNumber", paidCards.get(userId));
                break;
            case "ccavenue/rsa":
                JsonObject rsaReply = new JsonObject();
                rsaReply.addProperty("rsaKey", findOne(trips, "tourId", String.valueOf(query.get("tourId"))) == null
                        ? "ERROR: unknown trip" : rsaPublicKey);
                return rsaReply.toString();
            case "device/register":
                user.add("deviceToken", request.get("deviceToken"));
                user.add("deviceType", request.get("deviceType"));
                break;
            case "notifications/badge":
                int unread = 0;
                for (JsonObject notification : notifications) {
                    if (notification.get("userId").getAsString().equals(userId) && !notification.get("read").getAsBoolean()) {
                        unread++;
                    }
                }
                reply.addProperty("badgeCount", unread);
                break;
            case "driver/location":
                user.add("latitude", request.get("latitude"));
                user.add("longitude", request.get("longitude"));
                break;
            case "job/current":
                JsonElement currentJob = JsonNull.INSTANCE;
                for (JsonObject trip : driverTrips(userId)) {
                    if (CURRENT_JOB_STATUSES.contains(trip.get("status").getAsString())) {
                        currentJob = trip;
                    }
                }
                reply.add("currentJob", currentJob);
                break;
            case "job/history":
                JsonArray history = new JsonArray();
                for (JsonObject trip : driverTrips(userId)) {
                    if (!CURRENT_JOB_STATUSES.contains(trip.get("status").getAsString())) {
                        history.add(trip);
                    }
                }
                reply.add("jobHistory", history);
                break;
            default:
                return null;
        }
        return reply.toString();
    }

    private static String error(JsonObject reply, JsonElement messages) {
        reply.addProperty("type", "ERROR");
        reply.add("messages", messages);
        return reply.toString();
    }

    private static JsonArray messages(String message) {
        JsonArray messages = new JsonArray();
        messages.add(message);
        return messages;
    }

    private void storeCard(String userId, String cardNumber) {
        JsonObject card = new JsonObject();
        card.addProperty("userId", userId);
        card.addProperty("cardNumber", cardNumber);
        card.addProperty("cardType", "");
        cards.put(userId, card);
    }

    private List<JsonObject> driverTrips(String driverId) {
        List<JsonObject> driverTrips = new ArrayList<>();
        for (JsonObject trip : trips) {
            if (trip.get("driverId").getAsString().equals(driverId)) {
                driverTrips.add(trip);
            }
        }
        driverTrips.sort((a, b) -> Long.compare(b.get("dateTime").getAsLong(), a.get("dateTime").getAsLong()));
        return driverTrips;
    }

    /**
     * The driver's ended trips of the year, grouped by the start of their day, week (from Monday) or
     * month, newest first, length rows from start.
     */
    private JsonArray dashboardSummary(String driverId, String type, int year, int start, int length) {
        TreeMap<Long, JsonObject> periods = new TreeMap<>();
        Calendar calendar = Calendar.getInstance();
        for (JsonObject trip : driverTrips(driverId)) {
            calendar.setTimeInMillis(trip.get("dateTime").getAsLong());
            if (!trip.get("status").getAsString().equals("ended") || calendar.get(Calendar.YEAR) != year) {
                continue;
            }
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            if ("WEEK".equals(type)) {
                calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            } else if ("MONTH".equals(type)) {
                calendar.set(Calendar.DAY_OF_MONTH, 1);
            } else if (!"DAY".equals(type)) {
                throw new IllegalArgumentException("Unknown summary type " + type);
            }
            JsonObject period = periods.computeIfAbsent(calendar.getTimeInMillis(), date -> {
                JsonObject row = new JsonObject();
                row.addProperty("date", date);
                row.addProperty("tripCount", 0);
                row.addProperty("earnings", 0.0);
                return row;
            });
            period.addProperty("tripCount", period.get("tripCount").getAsInt() + 1);
            period.addProperty("earnings", period.get("earnings").getAsDouble() + trip.get("fare").getAsDouble());
        }
        List<JsonObject> rows = new ArrayList<>(periods.descendingMap().values());
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(rows.size(), start + length); i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private JsonObject sessionUser(String cookie) {
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("session")) {
                return findOne(users, "sessionKey", pair[1]);
            }
        }
        return null;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String part : rawQuery.split("&")) {
                String[] pair = part.split("=", 2);
                query.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                        pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /**
     * The live socket: a connection whose Cookie names a session registers with REG`user`token`session
     * and gets SRE when that session is that user's.
     */
    private class SocketServer extends WebSocketServer {
        SocketServer(int port) {
            super(new InetSocketAddress(HOST, port));
            setReuseAddr(true);
        }

        @Override
        public void onOpen(WebSocket connection, ClientHandshake handshake) {
            connection.setAttachment(handshake.getFieldValue("Cookie"));
        }

        @Override
        public void onMessage(WebSocket connection, String message) {
            String[] parts = message.split("`", -1);
            synchronized (StandInServer.this) {
                JsonObject user = sessionUser(connection.getAttachment());
                if (parts.length == 4 && parts[0].equals("REG") && user != null
                        && user.get("userId").getAsString().equals(parts[1]) && user.get("sessionKey").getAsString().equals(parts[3])) {
                    user.addProperty("deviceToken", parts[2]);
                    registeredSockets.put(parts[1], connection);
                    connection.send("SRE");
                }
            }
        }

        @Override
        public void onClose(WebSocket connection, int code, String reason, boolean remote) {
            synchronized (StandInServer.this) {
                registeredSockets.values().remove(connection);
            }
        }

        @Override
        public void onError(WebSocket connection, Exception error) {
            System.err.println("Socket error: " + error);
        }

        @Override
        public void onStart() {
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        StandInServer server = start(port, seed);
        System.out.println("Stand-in server on http://" + HOST + ":" + server.getPort() + " (socket on port " + (server.getPort() + 1) + ")");
    }
}
