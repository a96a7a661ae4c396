/*
 * Stand-in for the app's own server (ApplicationAPI) and the converter it hands out.
 * POST <base>/checkApp.php with the form field appId answers a CheckAppResponse as JSON: for an app
 * id listed in stubs/apps.txt, error false and APILink1 and APILink2 pointing at the converter
 * below; for any other id, error true.
 * The converter: GET /convert1?url= or /convert2?url= followed by a video link (...watch?v=ID),
 * URL-encoded, answers an MP3 of silent MPEG audio frames lasting the seconds that the catalogue
 * (stubs/videos.txt, a line "id seconds title" each) gives the id; an id not catalogued gets 404.
 * Run from the project folder: java stubs/AppServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class AppServer {
    public static void main(String[] args) throws Exception {
        List<String> apps = Files.readAllLines(Path.of("stubs/apps.txt"));
        List<String> catalogue = Files.readAllLines(Path.of("stubs/videos.txt"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/checkApp.php") && exchange.getRequestMethod().equals("POST")) {
                String appId = null;
                for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                    if (pair.startsWith("appId=")) {
                        appId = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
                    }
                }
                String converter = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/convert";
                send(exchange, 200, "application/json", (apps.contains(appId)
                        ? "{\"error\":false,\"APILink1\":\"" + converter + "1?url=\",\"APILink2\":\"" + converter + "2?url=\"}"
                        : "{\"error\":true}").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/convert") && exchange.getRequestURI().getRawQuery() != null) {
                String link = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceFirst("^url=", ""), StandardCharsets.UTF_8);
                String id = link.contains("watch?v=") ? link.replaceFirst("^.*[?&]v=", "").replaceFirst("&.*$", "") : null;
                for (String line : catalogue) {
                    String[] fields = line.split(" ", 3);
                    if (fields[0].equals(id) && !line.startsWith("#")) {
                        send(exchange, 200, "audio/mpeg", silence(Integer.parseInt(fields[1])));
                        return;
                    }
                }
                send(exchange, 404, "text/plain", "not catalogued".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
    }

    /** MPEG-1 Layer III frames, 128 kbit/s, 44.1 kHz, mono, whose zero side info decodes to silence. */
    static byte[] silence(int seconds) {
        int frames = (seconds * 44100 + 1151) / 1152;
        byte[] mp3 = new byte[frames * 417];
        for (int i = 0; i < mp3.length; i += 417) {
            mp3[i] = (byte) 0xFF;
            mp3[i + 1] = (byte) 0xFB;
            mp3[i + 2] = (byte) 0x90;
            mp3[i + 3] = (byte) 0xC4;
        }
        return mp3;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
