// Stands for this app's update server (diagnostics.UpdateCheck asks it for the version information),
// which can't be had here. It listens on 127.0.0.1, on a free port (port 0), and answers
// GET /version.json with the version information it is given. Point UpdateCheck.baseUrl at baseUrl().
package app.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateServer implements Closeable {
    private final HttpServer server;
    /** The JSON served; null makes the server answer 503, as an unreachable update server would fail. */
    public volatile String versionJson;

    public UpdateServer(String version, String minVersion, String url, String notes) throws IOException, JSONException {
        this.versionJson = new JSONObject()
                .put("version", version)
                .put("minVersion", minVersion)
                .put("url", url)
                .put("notes", notes)
                .toString();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.server.createContext("/version.json", exchange -> {
            String json = this.versionJson;
            byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(json == null ? 503 : 200, json == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        this.server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    @Override
    public void close() {
        this.server.stop(0);
    }
}
