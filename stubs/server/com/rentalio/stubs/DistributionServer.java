package com.rentalio.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the distribution server, the app's backend, which can't be had here: a small HTTP
 * server on 127.0.0.1 that answers the app's web-service calls under /DistributionServices/ with
 * the reply shapes the app parses ({"responseCode":200, ...}, or an error with responseCode,
 * responseMsg and invalidFields). Its data are the JSON files in stubs/server/data (another folder
 * through -Dstub.data=...), read at start; what the app changes (registered users) stays in memory.
 * Add an endpoint with one line in ROUTES and a method that answers it.
 * Run alone: java -cp <gson jar>:target/test-classes com.rentalio.stubs.DistributionServer [port]
 */
public class DistributionServer {

    public static final String BASE = "/DistributionServices/";

    /** What a route sees of a call: path segments after BASE, query, JSON body, headers. */
    public static class Call {
        public final String method;
        public final String[] path;
        public final Map<String, String> query = new HashMap<>();
        public final JsonObject body;
        public final HttpExchange exchange;

        Call(HttpExchange exchange, String[] path, JsonObject body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.body = body;
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String bodyString(String name) {
            return body != null && body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
        }
    }

    /** A reply: HTTP status and JSON body. */
    public static class Reply {
        final int status;
        final JsonObject json;
        /** Binary body (a book package or asset) instead of JSON, and its Content-Range if partial. */
        byte[] raw;
        String contentRange;

        Reply(int status, JsonObject json) {
            this.status = status;
            this.json = json;
        }
    }

    interface Handler {
        Reply answer(Call call) throws IOException;
    }

    /** The routes: method, path under BASE ('*' matches one segment), handler. */
    static final Object[][] ROUTES = {
            {"POST", "services/api/reader/user/*/ANDROID/authenticateUser", (Handler) DistributionServer::authenticateUser},
            {"GET", "services/api/reader/user/*/ANDROID/validateUserToken", (Handler) DistributionServer::validateUserToken},
            {"GET", "services/api/reader/distribution/*/ANDROID/fetchBookList", (Handler) DistributionServer::fetchBookList},
            {"POST", "services/api/reader/license/*/*/*/markDeviceConsumed", (Handler) DistributionServer::licence},
            {"POST", "services/api/reader/license/*/*/*/releaseDevice", (Handler) DistributionServer::licence},
            {"GET", "ext/api/user/*/ANDROID/validateUserToken", (Handler) DistributionServer::refreshUserToken},
            {"GET", "books/*", (Handler) DistributionServer::bookPackage},
            {"GET", "services/api/reader/distribution/*/ANDROID/*/fetchBookClassInfo", (Handler) DistributionServer::fetchBookClassInfo},
            {"POST", "services/api/reader/user/*/ANDROID/*/saveHighlightSetting", (Handler) DistributionServer::saveHighlightSetting},
            {"POST", "services/api/reader/ugc/*/ANDROID/saveUGC", (Handler) DistributionServer::saveUGC},
            {"GET", "services/api/reader/collab/*/ANDROID/*/*/fetchCollabData", (Handler) DistributionServer::fetchCollabData},
            {"GET", "services/api/reader/ugc/*/ANDROID/*/*/fetchUGC", (Handler) DistributionServer::fetchUGC},
            {"POST", "services/api/reader/collab/*/ANDROID/*/saveCollabData", (Handler) DistributionServer::saveCollabData},
            {"POST", "services/api/reader/collab/*/ANDROID/acceptCollabData", (Handler) DistributionServer::acceptCollabData},
            {"GET", "services/api/reader/user/*/ANDROID/*/fetchCollabShareData", (Handler) DistributionServer::fetchCollabShareData},
            {"POST", "services/api/reader/analytics/*/ANDROID/saveTrackingData", (Handler) DistributionServer::saveTrackingData},
            {"POST", "services/api/reader/distribution/*/ANDROID/imageSearch", (Handler) DistributionServer::imageSearch},
            {"POST", "services/api/reader/distribution/*/ANDROID/*/generateAssetUrl", (Handler) DistributionServer::generateAssetUrl},
            {"GET", "assets/*/video/*", (Handler) DistributionServer::asset},
            {"GET", "services/api/reader/user/*/ANDROID/getClientUrl", (Handler) DistributionServer::getClientUrl},
            {"POST", "services/api/reader/user/*/ANDROID/resetPassword", (Handler) DistributionServer::resetPassword},
            {"POST", "services/api/reader/license/*/ANDROID/validateAccessCode", (Handler) DistributionServer::validateAccessCode},
            {"POST", "services/api/reader/user/*/ANDROID/registerUser", (Handler) DistributionServer::registerUser},
    };

    // ---- data ----

    static Path dataDir() {
        return Paths.get(System.getProperty("stub.data", "stubs/server/data"));
    }

    /** A JSON array from the data folder, read once. */
    static synchronized JsonArray data(String name) throws IOException {
        JsonArray array = DATA.get(name);
        if (array == null) {
            try (Reader in = Files.newBufferedReader(dataDir().resolve(name), StandardCharsets.UTF_8)) {
                array = JsonParser.parseReader(in).getAsJsonArray();
            }
            DATA.put(name, array);
        }
        return array;
    }

    static final Map<String, JsonArray> DATA = new HashMap<>();
    /** user token to user, for the tokens handed out since start. */
    static final Map<String, JsonObject> TOKENS = new HashMap<>();

    static JsonObject find(String file, String key, String value) throws IOException {
        for (JsonElement e : data(file)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equalsIgnoreCase(value)) return o;
        }
        return null;
    }

    // ---- replies ----

    public static Reply ok(JsonObject json) {
        json.addProperty("responseCode", 200);
        return new Reply(200, json);
    }

    public static Reply error(int status, String message, String field, int code) {
        JsonObject json = new JsonObject();
        json.addProperty("responseCode", status);
        json.addProperty("responseMsg", message);
        JsonObject fields = new JsonObject();
        fields.addProperty(field, code);
        json.add("invalidFields", fields);
        return new Reply(status, json);
    }

    /** The user as the app reads it: id, userName, firstName, lastName, email, roles. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("devices");
        copy.remove("maxDevices");
        return copy;
    }

    static synchronized JsonObject signIn(JsonObject user) {
        String token = UUID.randomUUID().toString();
        TOKENS.put(token, user);
        JsonObject json = new JsonObject();
        json.addProperty("userToken", token);
        json.add("user", publicUser(user));
        return json;
    }

    // ---- handlers ----

    static Reply authenticateUser(Call call) throws IOException {
        JsonObject user = find("users.json", "userName", call.bodyString("userName"));
        if (user == null || !user.get("password").getAsString().equals(call.bodyString("password"))) {
            return error(401, "Invalid user name or password", "password", 101);
        }
        // path[4] is the device id; a user signs in on at most maxDevices devices.
        JsonArray devices = user.has("devices") ? user.getAsJsonArray("devices") : new JsonArray();
        user.add("devices", devices);
        if (!devices.contains(new JsonPrimitive(call.path[4]))) {
            if (user.has("maxDevices") && devices.size() >= user.get("maxDevices").getAsInt()) {
                return error(403, "Device limit reached", "deviceID", 800);
            }
            devices.add(call.path[4]);
        }
        return ok(signIn(user));
    }

    static synchronized Reply validateUserToken(Call call) {
        JsonObject user = TOKENS.get(call.query.get("usertoken"));
        if (user == null) return error(401, "Session expired", "usertoken", 103);
        JsonObject json = new JsonObject();
        json.addProperty("userToken", call.query.get("usertoken"));
        json.add("user", publicUser(user));
        return ok(json);
    }

    /** The client's web page of a type (1: forgot password), from clients.json (a path under this server). */
    static Reply getClientUrl(Call call) throws IOException {
        JsonObject client = find("clients.json", "clientID", String.valueOf(call.query.get("clientID")));
        String key = "url" + call.query.get("type");
        if (client == null || !client.has(key)) return error(404, "No such client page", "clientID", 404);
        JsonObject json = new JsonObject();
        json.addProperty("url", "http://127.0.0.1:" + server.getAddress().getPort() + BASE + client.get(key).getAsString());
        return ok(json);
    }

    /** Forgot password: known users get a (notional) e-mail with a reset link. */
    static Reply resetPassword(Call call) throws IOException {
        String name = call.bodyString("userName");
        if (find("users.json", "userName", name) == null && find("users.json", "email", name) == null) {
            return error(400, "Unknown user", "userName", 102);
        }
        JsonObject json = new JsonObject();
        json.addProperty("responseMsg", "Reset link sent");
        return ok(json);
    }

    /** An access code from accesscodes.json that is not redeemed yet. */
    static JsonObject freeAccessCode(String code) throws IOException {
        JsonObject accessCode = find("accesscodes.json", "code", code);
        return accessCode != null && !accessCode.get("redeemed").getAsBoolean() ? accessCode : null;
    }

    static synchronized Reply validateAccessCode(Call call) throws IOException {
        if (find("accesscodes.json", "code", call.bodyString("accessCode")) == null) {
            return error(400, "Invalid access code", "accessCode", 1007);
        }
        if (freeAccessCode(call.bodyString("accessCode")) == null) {
            return error(400, "Access code already redeemed", "accessCode", 1005);
        }
        return ok(new JsonObject());
    }

    /** Adds the user to the users; an access code, if given, is redeemed by it. */
    static synchronized Reply registerUser(Call call) throws IOException {
        String code = call.bodyString("accessCode");
        JsonObject accessCode = code.isEmpty() ? null : freeAccessCode(code);
        if (!code.isEmpty() && accessCode == null) return error(400, "Invalid access code", "accessCode", 1007);
        String email = call.bodyString("email");
        String userName = call.bodyString("userName").isEmpty() ? email : call.bodyString("userName");
        if (find("users.json", "userName", userName) != null || find("users.json", "email", email) != null) {
            return error(400, "User exists", "userName", 1006);
        }
        JsonArray users = data("users.json");
        JsonObject user = new JsonObject();
        user.addProperty("id", 1001 + users.size());
        user.addProperty("userName", userName);
        user.addProperty("password", call.bodyString("password"));
        user.addProperty("firstName", call.bodyString("firstName"));
        user.addProperty("lastName", call.bodyString("lastName"));
        user.addProperty("email", email);
        JsonArray roles = new JsonArray();
        JsonObject role = new JsonObject();
        role.addProperty("id", "1");
        role.addProperty("name", "LEARNER");
        roles.add(role);
        user.add("roles", roles);
        users.add(user);
        if (accessCode != null) accessCode.addProperty("redeemed", true);
        return ok(new JsonObject());
    }

    // ---- bookshelf ----

    /** The user of the call's usertoken header, or null when the token is unknown or expired. */
    static synchronized JsonObject caller(Call call) {
        String token = call.header("usertoken");
        return token == null ? null : TOKENS.get(token);
    }

    /** Tokens expired since start: refreshUserToken trades them for new ones. */
    static final Map<String, JsonObject> EXPIRED = new HashMap<>();

    /** Expires every token handed out so far, as a session running out on the real server. */
    public static synchronized void expireTokens() {
        EXPIRED.putAll(TOKENS);
        TOKENS.clear();
    }

    /** The books of data/books.json whose users hold the caller, each with the URL of its package. */
    static Reply fetchBookList(Call call) throws IOException {
        JsonObject user = caller(call);
        if (user == null) return error(401, "Session expired", "usertoken", 103);
        JsonArray list = new JsonArray();
        for (JsonElement e : data("books.json")) {
            JsonObject book = e.getAsJsonObject().deepCopy();
            if (!book.getAsJsonArray("users").contains(user.get("id"))) continue;
            book.remove("users");
            book.addProperty("downloadUrl", "books/" + book.get("id").getAsString() + "." + book.remove("package").getAsString());
            list.add(book);
        }
        JsonObject json = new JsonObject();
        json.add("bookList", list);
        return ok(json);
    }

    /** The licence server is not had here: every licence call is refused. */
    static Reply licence(Call call) {
        return error(403, "No licence is available for this book on this device", "license", 400);
    }

    static synchronized Reply refreshUserToken(Call call) {
        JsonObject user = EXPIRED.remove(call.query.get("usertoken"));
        if (user == null) user = TOKENS.get(call.query.get("usertoken"));
        if (user == null) return error(401, "Session expired", "usertoken", 103);
        return ok(signIn(user));
    }

    /**
     * A book package: the folder data/books/<id> packed as zip or tar (by the asked extension); a
     * Range header "bytes=N-" gets the rest from byte N (206 with Content-Range).
     */
    static Reply bookPackage(Call call) throws IOException {
        String[] name = call.path[1].split("\\.");
        Path folder = dataDir().resolve("books").resolve(name[0]);
        if (!Files.isDirectory(folder)) return error(404, "No such book", "bookID", 404);
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.util.List<Path> files;
        try (java.util.stream.Stream<Path> walk = Files.walk(folder)) {
            files = walk.sorted().collect(java.util.stream.Collectors.toList());
        }
        if (name[1].equals("tar")) {
            // As the tar tool packs "." : each folder ("./", "./assets/", ...) before the files under it.
            try (org.apache.commons.compress.archivers.tar.TarArchiveOutputStream tar = new org.apache.commons.compress.archivers.tar.TarArchiveOutputStream(bytes)) {
                for (Path file : files) {
                    tar.putArchiveEntry(new org.apache.commons.compress.archivers.tar.TarArchiveEntry(file.toFile(), "./" + folder.relativize(file)));
                    if (Files.isRegularFile(file)) Files.copy(file, tar);
                    tar.closeArchiveEntry();
                }
            }
        } else {
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                for (Path file : files) {
                    if (!Files.isRegularFile(file)) continue;
                    zip.putNextEntry(new java.util.zip.ZipEntry(folder.relativize(file).toString()));
                    Files.copy(file, zip);
                    zip.closeEntry();
                }
            }
        }
        byte[] all = bytes.toByteArray();
        String range = call.header("Range");
        int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        Reply reply = new Reply(from > 0 ? 206 : 200, null);
        reply.raw = java.util.Arrays.copyOfRange(all, Math.min(from, all.length), all.length);
        if (from > 0) reply.contentRange = "bytes " + from + "-" + (all.length - 1) + "/" + all.length;
        return reply;
    }

    // ---- reader: classes, highlight settings, user content ----

    /** The classes of data/classes.json that teach the book and hold the user as learner or instructor. */
    static JsonArray classesOf(JsonObject user, String bookId) throws IOException {
        JsonArray classes = new JsonArray();
        for (JsonElement e : data("classes.json")) {
            JsonObject c = e.getAsJsonObject();
            boolean member = c.getAsJsonArray("learners").contains(user.get("id")) || c.getAsJsonArray("instructors").contains(user.get("id"));
            if (member && c.getAsJsonArray("books").contains(new com.google.gson.JsonPrimitive(Long.parseLong(bookId)))) classes.add(c);
        }
        return classes;
    }

    /** Highlight settings saved by users: "user/book/class" to {shareList, recieveList}. */
    static final Map<String, JsonObject> SETTINGS = new HashMap<>();

    /** The book's classes with their members; the caller's own entry carries the caller's saved settings. */
    static synchronized Reply fetchBookClassInfo(Call call) throws IOException {
        JsonObject user = caller(call);
        if (user == null) return error(401, "Session expired", "usertoken", 103);
        JsonArray classInfo = new JsonArray();
        for (JsonElement e : classesOf(user, call.path[6])) {
            JsonObject c = e.getAsJsonObject(), info = new JsonObject();
            info.addProperty("id", c.get("id").getAsString());
            info.addProperty("name", c.get("name").getAsString());
            for (String role : new String[]{"learners", "instructors"}) {
                JsonArray members = new JsonArray();
                for (JsonElement id : c.getAsJsonArray(role)) {
                    JsonObject member = new JsonObject(), person = publicUser(find("users.json", "id", id.getAsString()));
                    person.remove("roles");
                    member.add("user", person);
                    JsonObject setting = SETTINGS.get(id + "/" + call.path[6] + "/" + info.get("id").getAsString());
                    if (id.equals(user.get("id")) && setting != null) {
                        member.add("shareList", setting.get("shareList"));
                        member.add("recieveList", setting.get("recieveList"));
                    }
                    members.add(member);
                }
                info.add(role, members);
            }
            classInfo.add(info);
        }
        JsonObject book = new JsonObject(), json = new JsonObject();
        book.add("classInfo", classInfo);
        JsonArray list = new JsonArray();
        list.add(book);
        json.add("bookClassList", list);
        return ok(json);
    }

    static synchronized Reply saveHighlightSetting(Call call) {
        JsonObject user = caller(call);
        if (user == null) return error(401, "Session expired", "usertoken", 103);
        for (JsonElement e : call.body.getAsJsonArray("classList")) {
            JsonObject setting = new JsonObject();
            for (String list : new String[]{"shareList", "recieveList"}) {
                JsonArray ids = new JsonArray();
                for (JsonElement id : e.getAsJsonObject().getAsJsonArray(list)) if (!ids.contains(id)) ids.add(id);
                setting.add(list, ids);
            }
            SETTINGS.put(user.get("id") + "/" + call.path[6] + "/" + e.getAsJsonObject().get("classID").getAsString(), setting);
        }
        return ok(new JsonObject());
    }

    /** User content (notes, highlights, pen marks) kept per "user/book", each item under its UGC id. */
    static final Map<String, Map<Long, JsonObject>> UGC = new HashMap<>();
    static long lastUgcId = 5000;

    /** Stores the items of each book of the call (new, changed, or deleted by status) and answers their UGC ids. */
    static synchronized Reply saveUGC(Call call) {
        JsonObject user = caller(call);
        if (user == null) return error(401, "Session expired", "usertoken", 103);
        JsonArray books = new JsonArray();
        for (JsonElement b : call.body.getAsJsonArray("ugcBookList")) {
            String bookId = b.getAsJsonObject().get("bookID").getAsString();
            Map<Long, JsonObject> stored = UGC.computeIfAbsent(user.get("id") + "/" + bookId, k -> new java.util.LinkedHashMap<>());
            JsonArray ids = new JsonArray();
            for (JsonElement i : b.getAsJsonObject().getAsJsonArray("ugcList")) {
                JsonObject item = i.getAsJsonObject().deepCopy();
                long id = item.has("id") && item.get("id").getAsLong() > 0 ? item.get("id").getAsLong() : ++lastUgcId;
                item.addProperty("id", id);
                if ("DELETE".equals(item.get("status").getAsString())) stored.remove(id);
                else stored.put(id, item);
                JsonObject answer = new JsonObject();
                answer.addProperty("id", id);
                answer.add("localId", item.get("localId"));
                answer.add("type", item.get("type"));
                ids.add(answer);
            }
            JsonObject book = new JsonObject();
            book.addProperty("bookID", bookId);
            book.add("ugcList", ids);
            books.add(book);
        }
        JsonObject json = new JsonObject();
        json.add("bookUgcList", books);
        json.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        return ok(json);
    }

    /** The items of the book that members of the caller's classes shared with the caller, each with its author. */
    static synchronized Reply fetchCollabData(Call call) throws IOException {
        JsonObject user = caller(call);
        if (user == null) return error(401, "Session expired", "usertoken", 103);
        JsonArray shared = new JsonArray();
        java.util.Set<JsonElement> seen = new java.util.HashSet<>();
        for (JsonElement e : classesOf(user, call.path[6])) {
            JsonArray members = e.getAsJsonObject().getAsJsonArray("learners").deepCopy();
            members.addAll(e.getAsJsonObject().getAsJsonArray("instructors"));
            for (JsonElement id : members) {
                if (id.equals(user.get("id"))) continue;
                for (JsonObject item : UGC.getOrDefault(id + "/" + call.path[6], new HashMap<>()).values()) {
                    if (!item.has("receivers") || !item.getAsJsonArray("receivers").contains(user.get("id")) || !seen.add(item.get("id"))) continue;
                    JsonObject copy = item.deepCopy(), author = publicUser(find("users.json", "id", id.getAsString()));
                    author.remove("roles");
                    copy.add("createdBy", author);
                    shared.add(copy);
                }
            }
        }
        JsonObject json = new JsonObject();
        json.add("collabData", shared);
        return ok(json);
    }

    // ---- EPUB reader: the user's content on another device, shares, tracking ----

    /** The caller's items of the book (path: .../ugc/<device>/ANDROID/<user>/<book>/fetchUGC), as saved. */
    static synchronized Reply fetchUGC(Call call) {
        JsonObject user = caller(call);
        if (user == null) return error(401, "Session expired", "usertoken", 103);
        JsonArray items = new JsonArray();
        for (JsonObject item : UGC.getOrDefault(user.get("id") + "/" + call.path[7], new HashMap<>()).values()) items.add(item.deepCopy());
        JsonObject book = new JsonObject(), json = new JsonObject();
        book.addProperty("bookID", call.path[7]);
        book.add("ugcList", items);
        JsonArray books = new JsonArray();
        books.add(book);
        json.add("bookUgcList", books);
        json.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        return ok(json);
    }

    /** Whom the caller's items are shared with: {"collabData":[{"ugcID","receivers":[{"id"}]}]} (no body: no change); kept as "receivers" ids. */
    static synchronized Reply saveCollabData(Call call) {
        JsonObject user = caller(call);
        if (user == null) return error(401, "Session expired", "usertoken", 103);
        Map<Long, JsonObject> stored = UGC.getOrDefault(user.get("id") + "/" + call.path[6], new HashMap<>());
        if (call.body == null) return ok(new JsonObject());
        for (JsonElement e : call.body.getAsJsonArray("collabData")) {
            JsonObject item = stored.get(e.getAsJsonObject().get("ugcID").getAsLong());
            if (item == null) return error(400, "No such item", "ugcID", 400);
            JsonArray receivers = new JsonArray();
            for (JsonElement r : e.getAsJsonObject().getAsJsonArray("receivers")) receivers.add(r.getAsJsonObject().get("id"));
            item.add("receivers", receivers);
        }
        return ok(new JsonObject());
    }

    /** The caller's answers to items shared with them, per "user/ugcID": 1 accepted, 0 rejected. */
    static final Map<String, Integer> ANSWERS = new HashMap<>();

    /** Accepts (status 1) or rejects (0) an item shared with the caller: {"ugcID","status"}. */
    static synchronized Reply acceptCollabData(Call call) {
        JsonObject user = caller(call);
        if (user == null) return error(401, "Session expired", "usertoken", 103);
        if (call.body == null || !call.body.has("ugcID") || !call.body.has("status")) return error(400, "No item", "ugcID", 400);
        ANSWERS.put(user.get("id") + "/" + call.body.get("ugcID").getAsLong(), call.body.get("status").getAsInt());
        return ok(new JsonObject());
    }

    /** The answer the user gave to a shared item, or null. */
    public static synchronized Integer answer(long userId, long ugcId) {
        return ANSWERS.get(userId + "/" + ugcId);
    }

    /** The caller's shared items of the book and their receivers, in the form saveCollabData takes. */
    static synchronized Reply fetchCollabShareData(Call call) {
        JsonObject user = caller(call);
        if (user == null) return error(401, "Session expired", "usertoken", 103);
        JsonArray shares = new JsonArray();
        for (JsonObject item : UGC.getOrDefault(user.get("id") + "/" + call.path[6], new HashMap<>()).values()) {
            if (!item.has("receivers")) continue;
            JsonObject share = new JsonObject();
            share.add("ugcID", item.get("id"));
            JsonArray receivers = new JsonArray();
            for (JsonElement id : item.getAsJsonArray("receivers")) {
                JsonObject receiver = new JsonObject();
                receiver.add("id", id);
                receivers.add(receiver);
            }
            share.add("receivers", receivers);
            shares.add(share);
        }
        JsonObject json = new JsonObject();
        json.add("collabData", shares);
        return ok(json);
    }

    /** Reading records (the time and counts of a chapter) kept per "user/book" in the order sent. */
    static final Map<String, JsonArray> TRACKING = new HashMap<>();

    static synchronized Reply saveTrackingData(Call call) {
        JsonObject user = caller(call);
        if (user == null) return error(401, "Session expired", "usertoken", 103);
        TRACKING.computeIfAbsent(user.get("id") + "/" + call.bodyString("BookId"), k -> new JsonArray()).add(call.body);
        return ok(new JsonObject());
    }

    /** The reading records the server holds for the user and book. */
    public static synchronized JsonArray trackingData(long userId, long bookId) {
        return TRACKING.getOrDefault(userId + "/" + bookId, new JsonArray()).deepCopy();
    }

    /**
     * The book pages of data/pages.json whose picture (a file of the data folder) is the posted one,
     * with their markups: the image search of the real server, by exact picture.
     */
    static Reply imageSearch(Call call) throws IOException {
        if (caller(call) == null) return error(401, "Session expired", "usertoken", 103);
        JsonArray found = new JsonArray();
        for (JsonElement e : data("pages.json")) {
            JsonObject page = e.getAsJsonObject().deepCopy();
            byte[] picture = Files.readAllBytes(dataDir().resolve(page.remove("image").getAsString()));
            if (java.util.Base64.getEncoder().encodeToString(picture).equals(call.bodyString("imageSearch"))) found.add(page);
        }
        JsonObject json = new JsonObject();
        json.add("booklist", found);
        return ok(json);
    }

    /** The streaming URL of a book's video asset (the markup URL, as "video/<file>"), under this server. */
    static Reply generateAssetUrl(Call call) {
        if (caller(call) == null) return error(401, "Session expired", "usertoken", 103);
        JsonObject json = new JsonObject();
        json.addProperty("assetUrl", "http://127.0.0.1:" + server.getAddress().getPort() + BASE + "assets/" + call.path[6] + "/" + call.bodyString("assetUrl"));
        json.addProperty("authenticationUrl", "");
        return ok(json);
    }

    /** A video of a book (data/books/<id>/video/<file>) for a signed-in user (usertoken in the query). */
    static synchronized Reply asset(Call call) throws IOException {
        if (TOKENS.get(call.query.get("usertoken")) == null) return error(401, "Session expired", "usertoken", 103);
        Path file = dataDir().resolve("books").resolve(call.path[1]).resolve("video").resolve(call.path[3]);
        if (!Files.isRegularFile(file)) return error(404, "No such asset", "assetUrl", 404);
        Reply reply = new Reply(200, null);
        reply.raw = Files.readAllBytes(file);
        return reply;
    }

    // ---- server ----

    private static HttpServer server;

    /** Starts the server once on a free port of 127.0.0.1; returns its root URL (ending in '/'). */
    public static synchronized String start() throws IOException {
        return start(0);
    }

    public static synchronized String start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext(BASE, DistributionServer::handle);
            server.setExecutor(null);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String[] path = exchange.getRequestURI().getPath().substring(BASE.length()).split("/");
            byte[] raw = exchange.getRequestBody().readAllBytes();
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : null;
            reply = route(new Call(exchange, path, body));
        } catch (Exception e) {
            reply = error(500, String.valueOf(e), "server", 400);
        }
        byte[] out = reply.raw != null ? reply.raw : new Gson().toJson(reply.json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.raw != null ? "application/octet-stream" : "application/json");
        if (reply.contentRange != null) exchange.getResponseHeaders().set("Content-Range", reply.contentRange);
        exchange.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** While set, every call is answered as by a server that is down (503, no invalid fields). */
    public static volatile boolean unavailable;

    static Reply route(Call call) throws IOException {
        if (unavailable) {
            JsonObject json = new JsonObject();
            json.addProperty("responseCode", 503);
            json.addProperty("responseMsg", "Service unavailable");
            json.add("invalidFields", new JsonObject());
            return new Reply(503, json);
        }
        for (Object[] route : ROUTES) {
            String[] pattern = ((String) route[1]).split("/");
            if (!route[0].equals(call.method) || pattern.length != call.path.length) continue;
            boolean match = true;
            for (int i = 0; i < pattern.length && match; i++) {
                match = pattern[i].equals("*") || pattern[i].equals(call.path[i]);
            }
            if (match) return ((Handler) route[2]).answer(call);
        }
        return error(404, "No such service: " + String.join("/", call.path), "service", 404);
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }
}
