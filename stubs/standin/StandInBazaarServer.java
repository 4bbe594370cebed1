// Stand-in for the bazaar's web API: serves a JSON file at /v2/skyblock/bazaar on 127.0.0.1.
// The file is read at each request; while it is missing the answer is 404.
// Usage: StandInBazaarServer FILE PORT
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class StandInBazaarServer {
    private StandInBazaarServer() {}

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " at http://127.0.0.1:" + server.getAddress().getPort() + "/v2/skyblock/bazaar");
    }

    /** Starts serving the file; port 0 takes a free port. */
    public static HttpServer start(Path file, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v2/skyblock/bazaar", exchange -> {
            byte[] body = Files.exists(file) ? Files.readAllBytes(file) : null;
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        return server;
    }
}
