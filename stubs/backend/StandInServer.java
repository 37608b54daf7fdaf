// Stand-in for the SDK's backend (its account server and payment gateway) and for the game's push
// server: one small HTTP server on this machine, run in-process by the tests and the start. It
// keeps its state in memory and answers from it, in the SDK's envelope.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StandInServer {
    private static HttpServer server;
    /** "platform:token" (a device is the platform "device") to the user id it is bound to. */
    private static final Map<String, String> bindings = new HashMap<String, String>();
    /** Access key to user id. */
    private static final Map<String, String> sessions = new HashMap<String, String>();
    private static int lastUserId = 100000;
    /** "userId:productId" to the paid subscription: expires_at and payload. */
    private static final Map<String, JSONObject> paid = new HashMap<String, JSONObject>();
    private static final Set<String> notifiedTransactions = new HashSet<String>();
    private static final List<Map<String, String>> registrations = new ArrayList<Map<String, String>>();

    /**
     * Serves at serverUrl's address, and as the proxy through which the push server's named
     * host is reached (the JVM's http.proxyHost/http.proxyPort).
     */
    public static synchronized void start(String serverUrl) throws IOException {
        if (server != null) {
            return;
        }
        URI uri = URI.create(serverUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
        System.setProperty("http.proxyHost", uri.getHost());
        System.setProperty("http.proxyPort", String.valueOf(uri.getPort()));
    }

    /**
     * A test's own call: the user has paid for the product's subscription.
     */
    public static synchronized void markPaid(String userId, String productId, long expiresAt, String payload) throws JSONException {
        paid.put(userId + ":" + productId, new JSONObject().put("expires_at", expiresAt).put("payload", payload));
    }

    public static synchronized List<Map<String, String>> registrations() {
        return Collections.unmodifiableList(new ArrayList<Map<String, String>>(registrations));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> in = new HashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), in);
        parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), in);
        String answer;
        try {
            synchronized (StandInServer.class) {
                answer = route(exchange.getRequestURI().getPath(), in);
            }
        } catch (JSONException e) {
            answer = null;
        }
        byte[] body = (answer == null ? "bad request" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 400 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static String route(String path, Map<String, String> in) throws JSONException {
        String binding = in.get("platform") + ":" + in.get("token");
        String userId = bindings.get(binding);
        String subscription = in.get("user_id") + ":";
        switch (path) {
            case "/account/check_bind":
                return ok(new JSONObject().put("bound", userId != null).put("user_id", userId)
                    .put("is_assigned", userId != null && Collections.frequency(bindings.values(), userId) > 1));
            case "/account/create_and_login":
                if (userId != null) {
                    return fail(110201, "already bound to an account");
                }
                userId = String.valueOf(++lastUserId);
                bindings.put(binding, userId);
                return session(userId, true);
            case "/account/login":
                return userId == null ? fail(110202, "not bound to an account") : session(userId, false);
            case "/account/bind":
                String owner = sessions.get(in.get("access_key"));
                if (owner == null) {
                    return fail(110203, "no such session");
                }
                if (userId != null && !userId.equals(owner)) {
                    return fail(110204, "bound to another account");
                }
                bindings.put(binding, owner);
                return ok(new JSONObject().put("user_id", owner).put("platform", in.get("platform")));
            case "/pay/gateway/android/sub/check_subscription":
                JSONObject detail = paid.get(subscription + in.get("product_id"));
                return ok(detail == null ? new JSONObject() : detail);
            case "/pay/gateway/trade/app/is_subscription_available":
                return ok(new JSONObject().put("is_available", paid.containsKey(subscription + in.get("item_id"))));
            case "/pay/gateway/android/sub/notify":
                if (!paid.containsKey(subscription + new JSONObject(in.get("signed_data")).optString("productId"))) {
                    return fail(120412, "no paid subscription");
                }
                if (!notifiedTransactions.add(in.get("transaction_id"))) {
                    return fail(120413, "transaction already notified");
                }
                return ok(new JSONObject().put("u_id", in.get("user_id")));
            case "/api/register_device.php":
                registrations.add(in);
                return "registered " + in.get("reg_id") + " for " + in.get("iggid");
            default:
                return null;
        }
    }

    private static String session(String userId, boolean isNew) throws JSONException {
        String accessKey = UUID.randomUUID().toString();
        sessions.put(accessKey, userId);
        return ok(new JSONObject().put("user_id", userId).put("access_key", accessKey).put("is_new", isNew));
    }

    private static String ok(JSONObject data) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("code", 0).put("message", "")).put("data", data).toString();
    }

    private static String fail(int code, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)).toString();
    }
}
