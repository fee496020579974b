/*
 * Stand-in for the licence activation server that AuthClient contacts (AuthClient.verify).
 * The real server, its address and its signing key are not part of this program and are not
 * rebuilt. This stand-in answers every request with an empty reply, which AuthClient treats as
 * "not verified": it always refuses. It listens on the loopback interface only.
 *
 * Run: java stubs/ActivationServer.java [port]   (port 0 or none: any free port, printed on start)
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class ActivationServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                in.readAllBytes();
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println(server.getAddress().getPort());
    }
}
