// Stand-in for the shop's back end (app.mall.example) and the update server (updates.example),
// which can't be had here. The app reaches it unchanged through the JVM's proxy settings
// (http.proxyHost, http.proxyPort); it answers by the Host header and the path:
// - GET of a path naming a file under the folder: that file (200), else 404;
// - GET /api/duiba/?mod=login on app.mall.example: the points-mall page of the user named by the
//   shop's sign-in cookie, or "login error" without a cookie;
// - POST /api/site/upload.ashx: stores the multipart part "attachment" in the folder and answers
//   the JSON the app reads, or 500 without that part.
// Run: java stubs/server/StandInServer.java <port> <folder>
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class StandInServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("stand-in server on port " + args[0] + ", serving " + args[1]);
    }

    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, folder);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, File folder) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String host = exchange.getRequestHeaders().getFirst("Host");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if ("app.mall.example".equals(host) && path.equals("/api/duiba/") && "mod=login".equals(uri.getQuery())) {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            answer(exchange, 200, cookie == null ? "login error" : "http://app.mall.example/duiba/mall.html?user="
                    + URLEncoder.encode(cookie, StandardCharsets.UTF_8));
        } else if ("app.mall.example".equals(host) && path.equals("/api/site/upload.ashx")) {
            byte[] picture = attachment(body, exchange.getRequestHeaders().getFirst("Content-Type"));
            if (picture == null) {
                answer(exchange, 500, "no attachment");
                return;
            }
            String name = "upload-" + UUID.randomUUID() + ".jpg";
            Files.write(new File(folder, name).toPath(), picture);
            String query = uri.getQuery() == null ? "" : uri.getQuery();
            String index = query.matches(".*(^|&)index=\\d+.*") ? query.replaceAll(".*(?:^|&)index=(\\d+).*", "$1") : "0";
            String url = "http://app.mall.example/" + name;
            answer(exchange, 200, "[{\"msg\":\"上传成功\",\"img\":\"" + url + "\",\"thumb\":\"" + url + "\",\"index\":\"" + index + "\"}]");
        } else {
            File file = new File(folder, path);
            if (!path.contains("..") && file.isFile()) {
                answer(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                answer(exchange, 404, "not found: " + path);
            }
        }
    }

    /** The bytes of the multipart part named "attachment", or null. */
    private static byte[] attachment(byte[] body, String contentType) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String delimiter = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        // ISO-8859-1 maps each byte to one char, so offsets in the text are offsets in the bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return null;
            }
            if (text.substring(start, headersEnd).contains("name=\"attachment\"")) {
                return text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            start = next + 2;
        }
        return null;
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        answer(exchange, status, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
