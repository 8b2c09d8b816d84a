// Stands for Google's sign-in account-list service (accounts.google.com/ListAccounts), which is not
// rebuilt here: on 127.0.0.1 it answers the "gaia.l.a.r" account list for the session cookie it is sent.
package app.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AccountListServer {
    private static final List<String> SESSION_COOKIES = Arrays.asList("SID", "__Secure-1PSID", "__Secure-3PSID", "LSID", "__Host-GAPS");

    private final HttpServer server;
    private final Map<String, List<JSONArray>> accounts = new HashMap<>();

    /** Starts on a free port of 127.0.0.1. */
    public AccountListServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ListAccounts", this::answer);
        server.start();
    }

    /** The address to put in AccountListFetcher.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Lists an account for the session cookie value (of SID, __Secure-1PSID, …). */
    public synchronized void addAccount(String session, String name, String email, String photoUrl) {
        // Positions as Google sends them: 2 name, 3 e-mail, 4 photo, 14 signed-out flag (0 here).
        JSONArray row = new JSONArray().put("gaia.l.a").put(1).put(name).put(email).put(photoUrl == null ? "" : photoUrl)
                .put(1).put(1).put(0).put(JSONObject.NULL).put(1).put("").put(JSONObject.NULL).put(JSONObject.NULL).put(JSONObject.NULL).put(0);
        accounts.computeIfAbsent(session, k -> new ArrayList<>()).add(row);
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        JSONArray list = new JSONArray();
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            synchronized (this) {
                for (String pair : cookie.split(";")) {
                    String[] parts = pair.trim().split("=", 2);
                    if (parts.length == 2 && SESSION_COOKIES.contains(parts[0]) && accounts.containsKey(parts[1])) {
                        for (JSONArray row : accounts.get(parts[1])) {
                            list.put(row);
                        }
                        break;
                    }
                }
            }
        }
        byte[] body = new JSONArray().put("gaia.l.a.r").put(list).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
