/*
 * Stand-in for the mail API the app talks to, which cannot be had here: a small in-memory HTTP
 * server written from the app's own requests and models. It makes addresses, takes delivered mail,
 * hands out the unseen mail of an address a page at a time and marks mail seen.
 *
 *   POST /api/v1/email/new      {"deviceId": ...}                    -> {"email", "email_id"}
 *   POST /api/v1/messages       {"device_id", "email", "email_id"}   -> {"data": [...], "new_massages"}
 *   POST /api/v1/messages/seen  {"device_id", "ids": "[1, 2]"}       -> {"page": pages still unseen}
 *   POST /api/v1/deliver        {"email", "subject", "sender_name", "sender_email", "content",
 *                                "attachments": [{"file", "url"}]}  -> {"id"}
 *
 * An unknown address or a body it cannot read answers 4xx. Start: MailApiServer PORT [PAGE_SIZE];
 * port 0 takes any free port. It listens on 127.0.0.1 only.
 */
package mailapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public final class MailApiServer {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String DOMAIN = "tempmail.test";

    private final HttpServer http;
    private final int pageSize;
    private final Map<String, Box> boxes = new LinkedHashMap<>();
    private final Gson gson = new Gson();
    private long lastId;

    private static final class Box {
        String device;
        String emailId;
        final List<JsonObject> mail = new ArrayList<>();
    }

    private static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private MailApiServer(int port, int pageSize) throws IOException {
        this.pageSize = pageSize;
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.http.createContext("/api/v1/", this::handle);
        this.http.start();
    }

    public static MailApiServer start(int port, int pageSize) throws IOException {
        return new MailApiServer(port, pageSize);
    }

    public int port() {
        return this.http.getAddress().getPort();
    }

    public void stop() {
        this.http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int pageSize = args.length > 1 ? Integer.parseInt(args[1]) : 10;
        MailApiServer server = start(port, pageSize);
        System.out.println("Mail API stand-in listening on http://127.0.0.1:" + server.port() + "/api/v1");
    }

    // One request at a time: the server's own dispatcher thread runs every handler.
    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject answer;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new Refused(405, "POST only");
            }
            JsonObject body = read(exchange);
            switch (exchange.getRequestURI().getPath()) {
                case "/api/v1/email/new":
                    answer = newEmail(body);
                    break;
                case "/api/v1/messages":
                    answer = messages(body);
                    break;
                case "/api/v1/messages/seen":
                    answer = seen(body);
                    break;
                case "/api/v1/deliver":
                    answer = deliver(body);
                    break;
                default:
                    throw new Refused(404, "no such call");
            }
        } catch (Refused refused) {
            code = refused.code;
            answer = new JsonObject();
            answer.addProperty("error", refused.getMessage());
        }
        byte[] bytes = this.gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // Lenient, since the app writes deviceId as a bare value.
    private static JsonObject read(HttpExchange exchange) throws Refused {
        try {
            JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            if (!body.isJsonObject()) {
                throw new Refused(400, "the body is not a JSON object");
            }
            return body.getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Refused(400, "unreadable body: " + e.getMessage());
        }
    }

    private static String text(JsonObject body, String name) throws Refused {
        JsonElement value = body.get(name);
        if (value == null || !value.isJsonPrimitive()) {
            throw new Refused(400, "missing " + name);
        }
        return value.getAsString();
    }

    private static String textOr(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }

    private JsonObject newEmail(JsonObject body) throws Refused {
        String device = text(body, "deviceId");
        Box box = new Box();
        box.device = device;
        box.emailId = String.valueOf(++this.lastId);
        String email = "box" + box.emailId + "." + UUID.randomUUID().toString().substring(0, 6) + "@" + DOMAIN;
        this.boxes.put(email, box);
        JsonObject answer = new JsonObject();
        answer.addProperty("email", email);
        answer.addProperty("email_id", box.emailId);
        return answer;
    }

    private Box box(String email) throws Refused {
        Box box = this.boxes.get(email);
        if (box == null) {
            throw new Refused(404, "unknown address " + email);
        }
        return box;
    }

    private List<JsonObject> unseen(Box box) {
        List<JsonObject> unseen = new ArrayList<>();
        for (JsonObject mail : box.mail) {
            if (!mail.get("isSeen").getAsBoolean()) {
                unseen.add(mail);
            }
        }
        return unseen;
    }

    private JsonObject messages(JsonObject body) throws Refused {
        Box box = box(text(body, "email"));
        if (!box.emailId.equals(text(body, "email_id"))) {
            throw new Refused(404, "unknown address id");
        }
        List<JsonObject> unseen = unseen(box);
        JsonArray data = new JsonArray();
        LocalDateTime now = LocalDateTime.now();
        for (JsonObject mail : unseen.subList(0, Math.min(this.pageSize, unseen.size()))) {
            JsonObject copy = mail.deepCopy();
            LocalDateTime sent = LocalDateTime.parse(mail.getAsJsonObject("date").get("date").getAsString(), DATE);
            copy.addProperty("datediff", age(Duration.between(sent, now)));
            data.add(copy);
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        answer.addProperty("new_massages", unseen.size());
        return answer;
    }

    private static String age(Duration age) {
        long seconds = Math.max(0, age.getSeconds());
        if (seconds >= 86400) {
            return seconds / 86400 + " days";
        }
        if (seconds >= 3600) {
            return seconds / 3600 + " hours";
        }
        return seconds >= 60 ? seconds / 60 + " minutes" : seconds + " seconds";
    }

    // ids may come as a JSON array or, as the app sends them, as the text of one.
    private JsonObject seen(JsonObject body) throws Refused {
        String device = text(body, "device_id");
        JsonElement ids = body.get("ids");
        Set<Long> wanted = new HashSet<>();
        try {
            JsonArray list = ids.isJsonArray() ? ids.getAsJsonArray() : JsonParser.parseString(ids.getAsString()).getAsJsonArray();
            for (JsonElement id : list) {
                wanted.add(id.getAsLong());
            }
        } catch (RuntimeException e) {
            throw new Refused(400, "unreadable ids");
        }
        int remaining = 0;
        for (Box box : this.boxes.values()) {
            if (!box.device.equals(device)) {
                continue;
            }
            boolean touched = false;
            for (JsonObject mail : box.mail) {
                if (wanted.contains(mail.get("id").getAsLong())) {
                    mail.addProperty("isSeen", true);
                    touched = true;
                }
            }
            if (touched) {
                remaining += unseen(box).size();
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("page", (remaining + this.pageSize - 1) / this.pageSize);
        return answer;
    }

    private JsonObject deliver(JsonObject body) throws Refused {
        Box box = box(text(body, "email"));
        JsonObject date = new JsonObject();
        date.addProperty("date", LocalDateTime.now().format(DATE));
        date.addProperty("timezone_type", 3);
        date.addProperty("timezone", TimeZone.getDefault().getID());
        JsonObject mail = new JsonObject();
        mail.addProperty("subject", textOr(body, "subject"));
        mail.addProperty("sender_name", textOr(body, "sender_name"));
        mail.addProperty("sender_email", textOr(body, "sender_email"));
        mail.addProperty("datediff", age(Duration.ZERO));
        mail.add("date", date);
        mail.addProperty("id", ++this.lastId);
        mail.addProperty("isSeen", false);
        mail.addProperty("content", textOr(body, "content"));
        JsonArray attachments = new JsonArray();
        JsonElement given = body.get("attachments");
        if (given != null && given.isJsonArray()) {
            for (JsonElement attachment : given.getAsJsonArray()) {
                if (!attachment.isJsonObject()) {
                    throw new Refused(400, "unreadable attachment");
                }
                JsonObject file = new JsonObject();
                file.addProperty("file", textOr(attachment.getAsJsonObject(), "file"));
                file.addProperty("url", textOr(attachment.getAsJsonObject(), "url"));
                attachments.add(file);
            }
        }
        mail.add("attachments", attachments);
        box.mail.add(mail);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", mail.get("id").getAsLong());
        return answer;
    }
}
