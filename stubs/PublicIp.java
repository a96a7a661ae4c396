/*
 * Stand-in for the public-IP service that PublicIpAPI asks (api.ipify.org): GET with
 * format=json answers {"ip": the caller's address}.
 * Run from the project folder: java stubs/PublicIp.java PORT
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class PublicIp {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            boolean json = ("&" + exchange.getRequestURI().getQuery() + "&").contains("&format=json&");
            byte[] body = (json ? "{\"ip\":\"" + exchange.getRemoteAddress().getAddress().getHostAddress() + "\"}" : "")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(json ? 200 : 400, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }
}
