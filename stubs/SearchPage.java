/*
 * Stand-in for the video search page that SearchRunnable reads (www.youtube.com/results):
 * GET results?search_query=WORDS answers an HTML page with the catalogued videos whose titles hold
 * every word, case ignored, each as <h3 class="yt-lockup-title"><a href="/watch?v=ID" title="TITLE">.
 * The catalogue is a text file, a line "id seconds title" each.
 * Run from the project folder: java stubs/SearchPage.java PORT [CATALOGUE] (stubs/videos.txt unless given)
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

public class SearchPage {
    public static void main(String[] args) throws Exception {
        List<String> catalogue = Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/videos.txt"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/results", exchange -> {
            String query = "";
            for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
                if (pair.startsWith("search_query=")) {
                    query = URLDecoder.decode(pair.substring(13), StandardCharsets.UTF_8);
                }
            }
            StringBuilder page = new StringBuilder("<html><body>\n");
            for (String line : catalogue) {
                String[] fields = line.split(" ", 3);
                if (line.startsWith("#") || fields.length < 3) {
                    continue;
                }
                String title = fields[2].toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
                    all &= title.contains(word);
                }
                if (all) {
                    String escaped = fields[2].replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
                    page.append("<h3 class=\"yt-lockup-title\"><a href=\"/watch?v=").append(fields[0]).append("\" title=\"")
                            .append(escaped).append("\">").append(escaped).append("</a></h3>\n");
                }
            }
            byte[] body = page.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }
}
