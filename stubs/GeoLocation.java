/*
 * Stand-in for the geolocation service that SplashActivity.getGeoLocation asks
 * (api.ipgeolocationapi.com/geolocate/): GET <base>/<ip> answers {"alpha2": code} from a table of
 * IPv4 address ranges, a line "first last code" each; an address in no range gets 404.
 * Run from the project folder: java stubs/GeoLocation.java PORT [TABLE]
 * (TABLE is stubs/geolocation.txt unless given, so a run can place this machine in any country).
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class GeoLocation {
    public static void main(String[] args) throws Exception {
        List<String> table = Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/geolocation.txt"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            long ip = number(path.substring(path.lastIndexOf('/') + 1));
            String code = null;
            for (String line : table) {
                String[] fields = line.trim().split("\\s+");
                if (ip >= 0 && fields.length == 3 && number(fields[0]) <= ip && ip <= number(fields[1])) {
                    code = fields[2];
                    break;
                }
            }
            byte[] body = (code == null ? "{\"message\":\"not found\"}" : "{\"alpha2\":\"" + code + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(code == null ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** The IPv4 address as a number, or -1 when it is none. */
    static long number(String address) {
        if (!address.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return -1;
        }
        long number = 0;
        for (String part : address.split("\\.")) {
            number = number * 256 + Integer.parseInt(part);
        }
        return number;
    }
}
