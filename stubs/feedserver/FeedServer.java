package feedserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the feed server, which cannot be had here. It serves a folder of .mp4 files on
 * 127.0.0.1: LIST_PATH answers, at each request, the JSON array of the folder's videos (videourl:
 * the file's address here; thumbnailOriginal: a .jpg of the same base name), and every other path
 * answers that file's bytes with a Content-Length.
 */
public class FeedServer {
    public static final String LIST_PATH = "/videos";

    /** Starts serving folder on a free port and returns the list's address. */
    public static String start(final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File file = new File(folder, path.substring(1));
                byte[] body;
                if (path.equals(LIST_PATH)) {
                    List<Map<String, String>> list = new ArrayList<>();
                    String[] names = folder.list();
                    Arrays.sort(names);
                    for (String name : names) {
                        if (name.endsWith(".mp4")) {
                            Map<String, String> video = new LinkedHashMap<>();
                            video.put("videourl", base + name);
                            video.put("thumbnailOriginal", base + name.substring(0, name.length() - 4) + ".jpg");
                            list.add(video);
                        }
                    }
                    body = new Gson().toJson(list).getBytes("UTF-8");
                } else if (file.isFile() && file.getParentFile().equals(folder)) {
                    body = Files.readAllBytes(file.toPath());
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return base + LIST_PATH.substring(1);
    }
}
