// Stand-in for the two outside servers the app reads over HTTP, which can't be reached here: the
// VPN server list service (GET /list serves the CSV file it is given, such as stubs/servers.csv)
// and the address lookup (GET /ip answers with the caller's own address). It listens on
// 127.0.0.1, on a free port; run alone, it prints its address and serves until stopped.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StubServer {

    public static HttpServer start(String csvPath) throws IOException {
        final byte[] csv = Files.readAllBytes(Paths.get(csvPath));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/list", exchange -> send(exchange, csv));
        server.createContext("/ip", exchange -> send(exchange,
                exchange.getRemoteAddress().getAddress().getHostAddress().getBytes(StandardCharsets.UTF_8)));
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        System.out.println(url(start(args[0]), "/"));
    }
}
