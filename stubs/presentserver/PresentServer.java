/*
 * Stand-in for the game's daily present server (not rebuilt here). It answers each GET with a
 * one-line present for the day. Run: java -cp target/classes presentserver.PresentServer PORT
 */
package presentserver;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

public class PresentServer {
    public static HttpServer start(int port) throws java.io.IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            LocalDate today = LocalDate.now();
            byte[] body = ("present " + today + ": " + (today.getDayOfMonth() % 5 + 1) * 10 + " points")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args[0]));
    }
}
