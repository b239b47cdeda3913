package ixmeto.uco.co.il.yelowpages.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's web API (the ApiYp endpoints of WebApiManager.IWebApi), which cannot be
 * had here. Plain JDK HTTP server plus Gson, serving the rows of a JSON data file (api-data.json
 * beside this file) in the field names the app's model classes read, and the placeholder images
 * of images/. It keeps what it is sent (comments) in memory only.
 *
 * Rows of the paged tables carry a server-side "ChangeDate" (MM.dd.yyyy, the app's own date
 * format): a download with all=false and a lastUpdate date gets the rows changed on or after it.
 *
 * Run: mvn -q test-compile exec:java  [-Dexec.args="PORT DATA_FILE"]
 */
public class ApiServer {

    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_DATA = "stubs/server/api-data.json";
    static final int CODE_OK = 100;
    static final int CODE_REFUSED = 101;
    // Shared with the app's AESCrypt: AES-256/CBC/PKCS5, key = SHA-256 of the phrase, IV first, Base64
    private static final String KEY_PHRASE = "ixmeto.uco.co.il.yelowpages";

    private final HttpServer server;
    private final File imageDir;
    private final String baseUrl;
    /** The server's tables, by the data file's keys; tests may change them while it runs. */
    public final JsonObject data;
    /** Endpoint names (such as "GetCategory") answered with HTTP 500, for trying the app's error path. */
    public final Set<String> failing = new HashSet<>();
    private final Gson gson = new Gson();

    public ApiServer(int port, File dataFile) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        imageDir = new File(dataFile.getParentFile(), "images");
        baseUrl = "http://localhost:" + port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ApiYp/", this::handleApi);
        server.createContext("/images/", this::handleImage);
    }

    public static ApiServer start(int port, File dataFile) throws IOException {
        ApiServer apiServer = new ApiServer(port, dataFile);
        apiServer.server.start();
        return apiServer;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dataFile = new File(args.length > 1 ? args[1] : DEFAULT_DATA);
        start(port, dataFile);
        System.out.println("API stand-in serving " + dataFile + " at http://localhost:" + port + "/ApiYp/");
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        String endpoint = exchange.getRequestURI().getPath().substring("/ApiYp/".length());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (failing.contains(endpoint)) {
            send(exchange, 500, "text/plain", ("Server error in " + endpoint).getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonElement answer;
        try {
            answer = answer(endpoint, query, body);
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (answer == null) {
            send(exchange, 404, "text/plain", ("No endpoint " + endpoint).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized JsonElement answer(String endpoint, Map<String, String> query, String body) {
        switch (endpoint) {
            case "GetLastUpdateDate":
                return lastUpdate(query);
            case "GetCompanyPages":
                return page("businesses", query, false);
            case "GetOfficialDatas":
                return page("officials", query, isTrue(query.get("encryption")));
            case "GetWhiteDatas":
                return page("persons", query, isTrue(query.get("encryption")));
            case "GetCoupons":
                return page("coupons", query, false);
            case "GetCompanyComments":
                // Comments have no date filter: every download gets them all
                return slice(table("comments"), query);
            case "DeleteCompanyPages":
                return missingIds("businesses", body);
            case "DeleteOfficialDatas":
                return missingIds("officials", body);
            case "DeleteWhiteDatas":
                return missingIds("persons", body);
            case "DeleteCoupons":
                return missingIds("coupons", body);
            case "GetCategory":
                return withUrls(table("categories"));
            case "GetRecommendedCategory":
                return withUrls(table("recommendedCategories"));
            case "GetSpecialCategory":
                return withUrls(table("specialCategories"));
            case "GetCitys":
                return table("cities");
            case "GetBanners":
                return withUrls(table("banners"));
            case "GetCompanyImages":
                JsonObject photos = data.getAsJsonObject("photos");
                String id = query.get("id");
                return withUrls(id != null && photos.has(id) ? photos.getAsJsonArray(id) : new JsonArray());
            case "AddCompanyComment":
                return addComment(query);
            default:
                return null;
        }
    }

    /**
     * The row totals that the downloads with the same all and lastUpdate will fetch.
     */
    private JsonObject lastUpdate(Map<String, String> query) {
        JsonObject update = new JsonObject();
        update.addProperty("code", CODE_OK);
        update.addProperty("lastUpdateDate", new SimpleDateFormat("MM.dd.yyyy").format(new Date()));
        update.addProperty("businessTotalRows", changed("businesses", query).size());
        update.addProperty("officialTotalRows", changed("officials", query).size());
        update.addProperty("personTotalRows", changed("persons", query).size());
        update.addProperty("couponsTotalRows", changed("coupons", query).size());
        update.addProperty("commentsTotalRows", table("comments").size());
        return update;
    }

    /**
     * Every row when all=true or no date is given; otherwise the rows whose ChangeDate is on or
     * after lastUpdate.
     */
    private JsonArray changed(String table, Map<String, String> query) {
        String lastUpdate = query.get("lastUpdate");
        if (isTrue(query.get("all")) || lastUpdate == null || lastUpdate.isEmpty()) {
            return table(table);
        }
        Date since = parseDate(lastUpdate);
        JsonArray rows = new JsonArray();
        for (JsonElement row : table(table)) {
            if (!parseDate(row.getAsJsonObject().get("ChangeDate").getAsString()).before(since)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonArray page(String table, Map<String, String> query, boolean encryptPhones) {
        JsonArray rows = withUrls(slice(changed(table, query), query));
        if (encryptPhones) {
            for (JsonElement row : rows) {
                JsonObject object = row.getAsJsonObject();
                object.addProperty("Phone", encrypt(object.get("Phone").getAsString()));
            }
        }
        return rows;
    }

    /**
     * The page-th (from 1) run of pageSize rows.
     */
    private JsonArray slice(JsonArray rows, Map<String, String> query) {
        int page = Integer.parseInt(query.get("page"));
        int pageSize = Integer.parseInt(query.get("pageSize"));
        JsonArray result = new JsonArray();
        for (int i = (page - 1) * pageSize; i >= 0 && i < rows.size() && i < page * pageSize; i++) {
            result.add(rows.get(i).deepCopy());
        }
        return result;
    }

    /**
     * Of the ids the app holds, those this server no longer has.
     */
    private JsonArray missingIds(String table, String body) {
        Set<Integer> known = new HashSet<>();
        for (JsonElement row : table(table)) {
            known.add(row.getAsJsonObject().get("ID").getAsInt());
        }
        JsonArray missing = new JsonArray();
        JsonElement ids = JsonParser.parseString(body).getAsJsonObject().get("ID");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                if (!known.contains(id.getAsInt())) {
                    missing.add(id.getAsInt());
                }
            }
        }
        return missing;
    }

    private JsonObject addComment(Map<String, String> query) {
        String text = query.get("text");
        String name = query.get("name");
        String businessId = query.get("BusinessID");
        int value = Integer.parseInt(query.get("value"));
        String error = null;
        if (text == null || text.trim().isEmpty()) {
            error = "The comment text is empty";
        } else if (name == null || name.trim().isEmpty()) {
            error = "The name is empty";
        } else if (value < 1 || value > 5) {
            error = "The rating must be between 1 and 5";
        } else if (findRow("businesses", businessId) == null) {
            error = "No business " + businessId;
        }
        JsonObject response = new JsonObject();
        if (error != null) {
            response.addProperty("code", CODE_REFUSED);
            response.addProperty("error", error);
            return response;
        }
        JsonArray comments = table("comments");
        int nextId = 1;
        for (JsonElement comment : comments) {
            nextId = Math.max(nextId, comment.getAsJsonObject().get("ID").getAsInt() + 1);
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("ID", nextId);
        comment.addProperty("updatedAt", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        comment.addProperty("Value", value);
        comment.addProperty("Title", text);
        comment.addProperty("Name", name);
        comment.addProperty("BusinessId", Integer.parseInt(businessId));
        comments.add(comment);
        response.addProperty("code", CODE_OK);
        return response;
    }

    public JsonObject findRow(String table, String id) {
        for (JsonElement row : table(table)) {
            if (row.getAsJsonObject().get("ID").getAsString().equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonArray table(String name) {
        return data.getAsJsonArray(name);
    }

    /**
     * Copies of the rows with their image paths ("/images/...") made into this server's URLs.
     */
    private JsonArray withUrls(JsonArray rows) {
        JsonArray result = new JsonArray();
        for (JsonElement row : rows) {
            JsonObject copy = row.getAsJsonObject().deepCopy();
            for (Map.Entry<String, JsonElement> field : copy.entrySet()) {
                JsonElement value = field.getValue();
                if (value.isJsonPrimitive() && value.getAsString().startsWith("/images/")) {
                    copy.addProperty(field.getKey(), baseUrl + value.getAsString());
                }
            }
            result.add(copy);
        }
        return result;
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        File image = new File(imageDir, new File(exchange.getRequestURI().getPath()).getName());
        if (!image.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static boolean isTrue(String value) {
        return "true".equalsIgnoreCase(value);
    }

    private static Date parseDate(String date) {
        try {
            return new SimpleDateFormat("MM.dd.yyyy").parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a MM.dd.yyyy date: " + date);
        }
    }

    static String encrypt(String value) {
        try {
            byte[] key = MessageDigest.getInstance("SHA-256").digest(KEY_PHRASE.getBytes(StandardCharsets.UTF_8));
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            byte[] result = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return Base64.getEncoder().encodeToString(result);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
