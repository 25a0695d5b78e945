package mediahost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the media host behind ApiController.URL, which can't be had here. It listens on the
 * host and port of the given endpoint; a POST there with the form field "category" answers
 * {"success":1,"file":[{"path":"&lt;url&gt;"}, ...]}, one path per file in that category's folder,
 * and a GET of each path returns the file. A category without a folder answers {"success":0}.
 */
public class MediaHost {

    private static HttpServer server;

    /** Starts the host once per class loader; later calls find it running. */
    public static synchronized void start(String endpoint, final File folder) throws IOException {
        if (server != null) {
            return;
        }
        URL url = new URL(endpoint);
        final String root = url.getProtocol() + "://" + url.getAuthority() + "/";
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            String category = "";
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (field.startsWith("category=")) {
                    category = URLDecoder.decode(field.substring("category=".length()), StandardCharsets.UTF_8);
                }
            }
            File[] files = new File(folder, category).listFiles(File::isFile);
            StringBuilder reply = new StringBuilder(files == null ? "{\"success\":0" : "{\"success\":1,\"file\":[");
            if (files != null) {
                Arrays.sort(files);
                for (int i = 0; i < files.length; i++) {
                    reply.append(i == 0 ? "" : ",").append("{\"path\":\"").append(root).append(category)
                            .append('/').append(files[i].getName()).append("\"}");
                }
                reply.append(']');
            }
            send(exchange, 200, reply.append('}').toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
