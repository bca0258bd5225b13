/*
 * Stand-in for the ticketing server, which can't be had here. It answers the calls that MyTicket
 * posts (login, getTickets, getEventStats, addSale: one form field "data" holding JSON) from the data
 * file beside it: it checks the password, answers a user's own events and an event's own ticket
 * categories, prices each sale from the unit prices and counts the tickets sold into the statistics.
 * Sales are kept in memory; the data file is only read.
 *
 * Start: mvn -q test-compile exec:java [-Dexec.args="PORT [DATA_FILE]"]   (port 8089 by default)
 */
package ticketing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketingServer {
    static final String PATH = "/mobile_access_v1/";
    static final int OK = 111;
    static final int REFUSED = 101;
    static final String[] EVENT_FIELDS = {"eventId", "event_name", "event_description", "event_banner",
            "venue", "date", "start_time", "end_time"};

    private final JSONObject data;
    private final HttpServer http;
    private int receipts = 0;

    public TicketingServer(int port, File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext(PATH, this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = answer(exchange.getRequestURI().getPath().substring(PATH.length()), new JSONObject(field(body, "data")));
        } catch (Exception e) {
            answer = refuse("Bad request: " + e.getMessage());
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String field(String form, String name) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        throw new IllegalArgumentException("no form field " + name);
    }

    synchronized JSONObject answer(String call, JSONObject request) throws JSONException {
        if (call.equals("login")) {
            return login(request);
        }
        JSONObject user = find(data.getJSONArray("users"), "userId", request.optString("userId"));
        if (user == null) {
            return refuse("Unknown user");
        }
        JSONObject event = find(data.getJSONArray("events"), "eventId", request.optString("event"));
        if (event == null || !contains(user.getJSONArray("events"), event.getString("eventId"))) {
            return refuse("Unknown event " + request.optString("event"));
        }
        switch (call) {
            case "getTickets":
                return ok(new JSONObject().put("tickets", tickets(event, false)));
            case "getEventStats":
                return eventStats(event);
            case "addSale":
                return addSale(user, event, request.getJSONArray("receiptItems"));
            default:
                return refuse("Unknown call " + call);
        }
    }

    private JSONObject login(JSONObject request) throws JSONException {
        JSONObject user = find(data.getJSONArray("users"), "username", request.optString("username"));
        if (user == null || !user.getString("password").equals(request.optString("password"))) {
            return refuse("Wrong username or password");
        }
        JSONObject profile = new JSONObject();
        for (String key : new String[]{"userId", "firstName", "lastName", "phone_no", "company_name", "company_banner"}) {
            profile.put(key, user.get(key));
        }
        JSONArray events = new JSONArray();
        JSONArray all = data.getJSONArray("events");
        for (int i = 0; i < all.length(); i++) {
            if (contains(user.getJSONArray("events"), all.getJSONObject(i).getString("eventId"))) {
                events.put(copy(all.getJSONObject(i), EVENT_FIELDS));
            }
        }
        return ok(new JSONObject().put("user", profile).put("events", events));
    }

    private JSONObject eventStats(JSONObject event) throws JSONException {
        JSONArray tickets = tickets(event, true);
        int total = 0, unused = 0, used = 0;
        for (int i = 0; i < tickets.length(); i++) {
            total += tickets.getJSONObject(i).getInt("total_tickets");
            unused += tickets.getJSONObject(i).getInt("total_unsed_tickets");
            used += tickets.getJSONObject(i).getInt("total_used_tickets");
        }
        JSONObject stats = copy(event, EVENT_FIELDS).put("event_owner", event.getString("event_owner"))
                .put("total_tickets", total).put("total_unsed_tickets", unused).put("total_used_tickets", used);
        return ok(new JSONObject().put("event", stats).put("tickets", tickets));
    }

    private JSONArray tickets(JSONObject event, boolean withCounts) throws JSONException {
        JSONArray tickets = new JSONArray();
        JSONArray categories = event.getJSONArray("tickets");
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.getJSONObject(i);
            JSONObject ticket = copy(category, new String[]{"category_id", "category_name", "unitPrice"});
            if (withCounts) {
                ticket.put("total_tickets", category.getInt("sold"))
                        .put("total_unsed_tickets", category.getInt("sold") - category.getInt("used"))
                        .put("total_used_tickets", category.getInt("used"));
            }
            tickets.put(ticket);
        }
        return tickets;
    }

    private JSONObject addSale(JSONObject user, JSONObject event, JSONArray items) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONObject[] categories = new JSONObject[items.length()];
        long totalAmount = 0;
        int totalItems = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            categories[i] = find(event.getJSONArray("tickets"), "category_id", item.optString("ticketCategory"));
            int quantity = item.optInt("quantity");
            if (categories[i] == null) {
                return refuse("Unknown ticket category " + item.optString("ticketCategory"));
            }
            if (quantity < 1) {
                return refuse("Quantity must be at least 1 for " + categories[i].getString("category_name"));
            }
            long amount = quantity * categories[i].getLong("unitPrice");
            rows.put(new JSONObject().put("qtyPack", quantity).put("item", categories[i].getString("category_name"))
                    .put("amount", amount));
            totalAmount += amount;
            totalItems += quantity;
        }
        if (rows.length() == 0) {
            return refuse("The sale has no items");
        }
        for (int i = 0; i < categories.length; i++) {
            categories[i].put("sold", categories[i].getInt("sold") + rows.getJSONObject(i).getInt("qtyPack"));
        }
        JSONObject receipt = new JSONObject()
                .put("receiptNo", String.format("%06d", ++receipts))
                .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .put("superAgent", user.getString("company_name"))
                .put("superAgentPhone", user.getString("phone_no"))
                .put("superAgentTin", user.getString("tin"))
                .put("totalITems", totalItems)
                .put("totalAmount", totalAmount)
                .put("message", data.getString("receipt_message"))
                .put("processedBy", user.getString("firstName") + " " + user.getString("lastName"))
                .put("reciept_rows", rows);
        return ok(receipt);
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject copy(JSONObject from, String[] keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String key : keys) {
            to.put(key, from.get(key));
        }
        return to;
    }

    private static JSONObject ok(JSONObject payload) throws JSONException {
        return new JSONObject().put("statusCode", OK).put("statusMessage", "Success").put("data", payload);
    }

    private static JSONObject refuse(String message) {
        try {
            return new JSONObject().put("statusCode", REFUSED).put("statusMessage", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/server/ticketing-data.json");
        new TicketingServer(port, dataFile);
        System.out.println("Ticketing server stand-in on http://127.0.0.1:" + port + PATH + " (data: " + dataFile + ")");
    }
}
