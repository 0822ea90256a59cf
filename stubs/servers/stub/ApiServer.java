/*
 * Stand-in for the app's API backend (ApiConfig.getBaseUrl, system property yunyan.api.base): a JDK HttpServer
 * on 127.0.0.1 with a free port. Every endpoint answers in the envelope {requestId, errorCode, responseParams}.
 * Terminals, sessions, users, forms, orders, appointments, complaints and sent codes are kept in memory; the
 * content (start-up config, base data, index, recommends, articles, photos, photosets, combos, app versions)
 * comes from the data files under stubs/data/api, filtered and paged as the request asks. "{base}" in the files
 * becomes this server's URL; /images/*.png are plain one-colour placeholders that it draws itself.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ApiServer {

    /** One request as it arrived, for the tests to look at. */
    public static class Call {
        public final String method;
        public final String uri;
        public final Map<String, String> headers;
        public final String body;

        Call(String method, String uri, Map<String, String> headers, String body) {
            this.method = method;
            this.uri = uri;
            this.headers = headers;
            this.body = body;
        }
    }

    private static class ApiError extends Exception {
        final int code;

        ApiError(int code) {
            this.code = code;
        }
    }

    private static final int PAGE_SIZE = 10;
    private static final int FORMS_PER_MOBILE = 5;
    private static final String[][] BASE_DATA_TYPES = {
            {"AREA", "areas"}, {"OPEN_CITY", "openCities"}, {"HOUSE_TYPE", "houseTypes"},
            {"DECORATION_TIME", "decorationTimes"}, {"PIC_TAG", "picTags"}, {"ARTICLE_TOPIC", "articleTopics"}};
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    private final File dataDir;
    private final Random random = new Random();
    private HttpServer server;
    private String base;

    private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    private final Map<String, JsonObject> terminals = new LinkedHashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, String> sessionTerminals = new HashMap<>();
    private final List<JsonObject> forms = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final List<JsonObject> complaints = new ArrayList<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    public ApiServer() {
        this(new File("stubs/data/api"));
    }

    public ApiServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public ApiServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String getBaseUrl() {
        return base;
    }

    /** Requests received so far whose method matches and whose URI starts with the given path. */
    public List<Call> calls(String method, String path) {
        List<Call> found = new ArrayList<>();
        synchronized (calls) {
            for (Call call : calls) {
                if (call.method.equals(method) && call.uri.startsWith(path)) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    /** The code that code-send "texted" to this mobile, as a phone would show it. */
    public synchronized String sentCode(String mobile) {
        return sentCodes.get(mobile);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> headers = new HashMap<>();
        for (String name : exchange.getRequestHeaders().keySet()) {
            headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
        }
        calls.add(new Call(method, exchange.getRequestURI().toString(), headers, body));

        if (path.startsWith("/images/")) {
            send(exchange, 200, "image/png", image(path.substring("/images/".length())));
            return;
        }
        if (path.startsWith("/pages/") || path.startsWith("/download/")) {
            send(exchange, 200, "text/html; charset=UTF-8",
                    ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!path.startsWith("/api/")) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        int errorCode = 0;
        JsonElement params = JsonNull.INSTANCE;
        try {
            String key = headers.get("key");
            if (!"API_KEY_PLACEHOLDER_1".equals(key) && !"API_KEY_PLACEHOLDER_2".equals(key)) {
                throw new ApiError(10003);
            }
            JsonObject json = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            synchronized (this) {
                params = route(method, path, query(exchange.getRequestURI().getRawQuery()),
                        headers.get("authorization"), json);
            }
            if (params == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
        } catch (ApiError e) {
            errorCode = e.code;
        } catch (RuntimeException e) {
            errorCode = 10007;
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("requestId", UUID.randomUUID().toString());
        envelope.addProperty("errorCode", errorCode);
        envelope.add("responseParams", params);
        send(exchange, 200, "application/json; charset=UTF-8",
                new Gson().toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    /** Answers one API call; null when no endpoint has this path. */
    private JsonElement route(String method, String path, Map<String, String> query, String authorization,
            JsonObject body) throws IOException, ApiError {
        Matcher m;
        if (path.equals("/api/terminals")) {
            expect(method, "POST");
            require(body, "platform");
            String terminalSn = String.format("YT%08d", terminals.size() + 1);
            terminals.put(terminalSn, body);
            JsonObject out = new JsonObject();
            out.addProperty("terminalSn", terminalSn);
            return out;
        }
        if (path.equals("/api/startup-config")) {
            expect(method, "GET");
            JsonObject out = data("startup-config.json").getAsJsonObject();
            JsonObject baseData = data("base-data.json").getAsJsonObject();
            JsonObject versions = new JsonObject();
            for (String[] type : BASE_DATA_TYPES) {
                versions.add(type[0], baseData.getAsJsonObject(type[1]).get("version"));
            }
            out.add("baseDataVersions", versions);
            return out;
        }
        if (path.equals("/api/base-data2")) {
            expect(method, "GET");
            JsonObject all = data("base-data.json").getAsJsonObject();
            String types = query.get("types");
            if (types == null || types.isEmpty()) {
                return all;
            }
            JsonObject out = new JsonObject();
            for (String type : types.split(",")) {
                if (type.isEmpty()) {
                    continue;
                }
                String field = null;
                for (String[] known : BASE_DATA_TYPES) {
                    if (known[0].equals(type)) {
                        field = known[1];
                    }
                }
                if (field == null) {
                    throw new ApiError(10007);
                }
                out.add(field, all.get(field));
            }
            return out;
        }
        if (path.equals("/api/index")) {
            expect(method, "GET");
            JsonObject out = data("index.json").getAsJsonObject();
            out.add("recommends", recommends(query.get("cityCode"), 1));
            return out;
        }
        if (path.equals("/api/recommends")) {
            expect(method, "GET");
            return recommends(query.get("cityCode"), pageNum(query));
        }
        if (path.equals("/api/photos")) {
            expect(method, "GET");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement photo : data("photos.json").getAsJsonArray()) {
                List<String> tags = split(photo.getAsJsonObject().get("tags").getAsString());
                if (tags.containsAll(split(query.get("tagIds")))) {
                    found.add(photo);
                }
            }
            return page(found, pageNum(query));
        }
        if (path.equals("/api/articles")) {
            expect(method, "GET");
            String topicId = query.get("topicId");
            List<JsonElement> found = new ArrayList<>();
            for (JsonElement article : data("articles.json").getAsJsonArray()) {
                if (topicId == null || topicId.isEmpty()
                        || topicId.equals(article.getAsJsonObject().get("topicId").getAsString())) {
                    found.add(article);
                }
            }
            return page(found, pageNum(query));
        }
        if ((m = Pattern.compile("/api/(photosets|combos)/(\\d+)").matcher(path)).matches()) {
            expect(method, "GET");
            for (JsonElement item : data(m.group(1) + ".json").getAsJsonArray()) {
                if (item.getAsJsonObject().get("id").getAsString().equals(m.group(2))) {
                    return item;
                }
            }
            throw new ApiError(10008);
        }
        if (path.equals("/api/app-versions/newest")) {
            expect(method, "GET");
            JsonElement version = data("app-versions.json").getAsJsonObject().get(String.valueOf(query.get("platform")));
            if (version == null) {
                throw new ApiError(10008);
            }
            return version;
        }
        if (path.equals("/api/cus-forms")) {
            expect(method, "POST");
            String mobile = require(body, "mobile");
            require(body, "name");
            require(body, "cityCode");
            if (!MOBILE.matcher(mobile).matches()) {
                throw new ApiError(20008);
            }
            int sameMobile = 0;
            for (JsonObject form : forms) {
                if (form.get("mobile").getAsString().equals(mobile)) {
                    sameMobile++;
                }
            }
            if (sameMobile >= FORMS_PER_MOBILE) {
                throw new ApiError(20001);
            }
            JsonObject form = body.deepCopy();
            form.addProperty("formNo", String.format("F%08d", forms.size() + 1));
            form.addProperty("random", String.valueOf(100000 + random.nextInt(900000)));
            form.addProperty("createTime", System.currentTimeMillis());
            form.addProperty("owner", authorization == null ? "" : authorization);
            forms.add(form);
            JsonObject out = new JsonObject();
            out.add("formNo", form.get("formNo"));
            out.add("random", form.get("random"));
            return out;
        }
        if ((m = Pattern.compile("/api/cus-forms/([^/]+)").matcher(path)).matches()) {
            expect(method, "PUT");
            JsonObject form = null;
            for (JsonObject f : forms) {
                if (f.get("formNo").getAsString().equals(m.group(1))) {
                    form = f;
                }
            }
            if (form == null) {
                throw new ApiError(10008);
            }
            if (!form.get("random").getAsString().equals(require(body, "random"))) {
                throw new ApiError(10012);
            }
            if (form.has("completed")) {
                throw new ApiError(10011);
            }
            for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
                if (!entry.getKey().equals("random") && !entry.getKey().equals("formNo")) {
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            form.addProperty("completed", true);
            JsonObject order = data("order-template.json").getAsJsonObject();
            order.addProperty("id", orders.size() + 1);
            order.addProperty("orderNo", String.format("O%08d", orders.size() + 1));
            order.add("cusName", form.get("name"));
            order.add("mobile", form.get("mobile"));
            order.add("cityName", form.get("cityName"));
            order.add("formTime", form.get("createTime"));
            order.add("formNo", form.get("formNo"));
            orders.add(order);
            return new JsonObject();
        }
        if (path.equals("/api/session")) {
            if (method.equals("DELETE")) {
                String terminalSn = query.get("terminalSn");
                for (String auth : new ArrayList<>(sessions.keySet())) {
                    if (auth.equals(authorization) || sessionTerminals.get(auth).equals(terminalSn)) {
                        sessions.remove(auth);
                        sessionTerminals.remove(auth);
                    }
                }
                return new JsonObject();
            }
            expect(method, "POST");
            String terminalSn = require(body, "terminalSn");
            String source = require(body, "source");
            if (!terminals.containsKey(terminalSn) || !(source.equals("URS") || source.equals("WEIXIN"))
                    || !body.has("sourceParams") || !body.get("sourceParams").isJsonObject()) {
                throw new ApiError(10007);
            }
            // the account signed in: the URS user name, or the WeChat open id
            String identity = source + ":" + require(body.getAsJsonObject("sourceParams"), source.equals("URS") ? "username" : "openId");
            JsonObject user = users.get(identity);
            if (user == null) {
                user = new JsonObject();
                user.addProperty("status", 0);
                user.addProperty("mobile", "");
                users.put(identity, user);
            }
            String auth = UUID.randomUUID().toString().replace("-", "");
            sessions.put(auth, user);
            sessionTerminals.put(auth, terminalSn);
            JsonObject out = user.deepCopy();
            out.addProperty("authorization", auth);
            return out;
        }
        if (path.equals("/api/complaints")) {
            expect(method, "POST");
            require(body, "content");
            complaints.add(body);
            return new JsonObject();
        }
        if (!path.startsWith("/api/profile")) {
            return null;
        }
        JsonObject user = authorization == null ? null : sessions.get(authorization);
        if (user == null) {
            throw new ApiError(10013);
        }
        if (path.equals("/api/profile")) {
            expect(method, "GET");
            return user;
        }
        if (path.equals("/api/profile/cus-forms")) {
            expect(method, "GET");
            List<JsonElement> found = new ArrayList<>();
            for (int i = forms.size() - 1; i >= 0; i--) {
                if (ownedBy(forms.get(i), authorization, user)) {
                    JsonObject form = forms.get(i).deepCopy();
                    form.remove("random");
                    form.remove("owner");
                    found.add(form);
                }
            }
            return page(found, pageNum(query));
        }
        if (path.equals("/api/profile/cus-orders")) {
            expect(method, "GET");
            JsonArray found = new JsonArray();
            for (JsonObject order : orders) {
                if (ownedBy(form(order), authorization, user)) {
                    found.add(order);
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("total", found.size());
            out.add("data", found);
            return out;
        }
        if ((m = Pattern.compile("/api/profile/cus-orders/(\\d+)/appointments").matcher(path)).matches()) {
            expect(method, "POST");
            JsonObject order = null;
            for (JsonObject o : orders) {
                if (o.get("id").getAsString().equals(m.group(1)) && ownedBy(form(o), authorization, user)) {
                    order = o;
                }
            }
            if (order == null) {
                throw new ApiError(10008);
            }
            long bookTime = Long.parseLong(require(body, "bookTime"));
            JsonObject supervision = null;
            for (JsonElement s : order.getAsJsonArray("cusSupervision")) {
                if (s.getAsJsonObject().get("supId").getAsString().equals(require(body, "supId"))) {
                    supervision = s.getAsJsonObject();
                }
            }
            if (supervision == null || bookTime <= System.currentTimeMillis()) {
                throw new ApiError(10007);
            }
            if (supervision.get("bookTime").getAsLong() > 0) {
                throw new ApiError(10011);
            }
            supervision.addProperty("bookTime", bookTime);
            return new JsonObject();
        }
        if (path.equals("/api/profile/code-send") || path.equals("/api/profile/mobile-bind")) {
            expect(method, "POST");
            String mobile = require(body, "mobile");
            if (!MOBILE.matcher(mobile).matches()) {
                throw new ApiError(20008);
            }
            for (JsonObject other : users.values()) {
                if (other != user && other.get("mobile").getAsString().equals(mobile)) {
                    throw new ApiError(20006);
                }
            }
            if (path.endsWith("code-send")) {
                sentCodes.put(mobile, String.valueOf(100000 + random.nextInt(900000)));
                return new JsonObject();
            }
            if (!require(body, "code").equals(sentCodes.get(mobile))) {
                throw new ApiError(20004);
            }
            sentCodes.remove(mobile);
            user.addProperty("mobile", mobile);
            user.addProperty("status", 1);
            return new JsonObject();
        }
        if (path.equals("/api/profile/head-pic")) {
            expect(method, "POST");
            String prefix = "data:image/png;base64,";
            String picText = require(body, "picText");
            if (!picText.startsWith(prefix)) {
                throw new ApiError(20007);
            }
            byte[] png;
            try {
                png = Base64.getMimeDecoder().decode(picText.substring(prefix.length()));
            } catch (IllegalArgumentException e) {
                throw new ApiError(20007);
            }
            String name = "head-" + (uploads.size() + 1) + ".png";
            uploads.put(name, png);
            user.addProperty("headPicUrl", base + "/images/" + name);
            JsonObject out = new JsonObject();
            out.add("headPicUrl", user.get("headPicUrl"));
            return out;
        }
        return null;
    }

    private JsonObject form(JsonObject order) {
        for (JsonObject form : forms) {
            if (form.get("formNo").equals(order.get("formNo"))) {
                return form;
            }
        }
        return null;
    }

    private static boolean ownedBy(JsonObject form, String authorization, JsonObject user) {
        String mobile = user.get("mobile").getAsString();
        return form != null && (form.get("owner").getAsString().equals(authorization)
                || (!mobile.isEmpty() && form.get("mobile").getAsString().equals(mobile)));
    }

    private JsonObject recommends(String cityCode, int pageNum) throws IOException {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement item : data("recommends.json").getAsJsonArray()) {
            String itemCity = item.getAsJsonObject().get("cityCode").getAsString();
            if (itemCity.isEmpty() || cityCode == null || cityCode.isEmpty() || itemCity.equals(cityCode)) {
                found.add(item);
            }
        }
        return page(found, pageNum);
    }

    private static JsonObject page(List<JsonElement> items, int pageNum) {
        JsonArray data = new JsonArray();
        for (int i = (pageNum - 1) * PAGE_SIZE; i < Math.min(items.size(), pageNum * PAGE_SIZE); i++) {
            data.add(items.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("total", items.size());
        out.add("data", data);
        return out;
    }

    private static int pageNum(Map<String, String> query) throws ApiError {
        String pageNum = query.get("pageNum");
        if (pageNum == null) {
            throw new ApiError(10006);
        }
        int page = Integer.parseInt(pageNum);
        if (page < 1) {
            throw new ApiError(10007);
        }
        return page;
    }

    private static void expect(String method, String expected) throws ApiError {
        if (!method.equals(expected)) {
            throw new ApiError(10002);
        }
    }

    private static String require(JsonObject body, String name) throws ApiError {
        JsonElement value = body.get(name);
        if (value == null || value.isJsonNull() || value.getAsString().isEmpty()) {
            throw new ApiError(10006);
        }
        return value.getAsString();
    }

    private static List<String> split(String ids) {
        List<String> list = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    /** A data file, read afresh on each call, with {base} pointing at this server. */
    private JsonElement data(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", base));
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    /** An uploaded picture, or a small one-colour placeholder whose colour follows from the name. */
    private synchronized byte[] image(String name) throws IOException {
        if (uploads.containsKey(name)) {
            return uploads.get(name);
        }
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream os = exchange.getResponseBody();
            os.write(bytes);
        }
    }
}
