package uploadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plain stand-in for the game's upload server, which is not here. It listens on 127.0.0.1 at a
 * free port and takes the multipart POST that UploaderImageRxJava sends to /upload: it keeps the
 * part's bytes and the token header under a name of its own and answers 200 with a message_url
 * header naming where it keeps them. Any other path answers 404.
 */
public class UploadServer {
    public static final class Upload {
        public final byte[] bytes;
        public final String token;

        Upload(byte[] bytes, String token) {
            this.bytes = bytes;
            this.token = token;
        }
    }

    /** What was uploaded, by the message_url that was answered. */
    public final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final AtomicInteger count = new AtomicInteger();
    private final HttpServer server;

    public UploadServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", this::upload);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + "boundary=".length()))
                .getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) + 4;
        byte[] part = Arrays.copyOfRange(body, start, indexOf(body, boundary, start));
        String messageUrl = url("/files/" + count.incrementAndGet());
        uploads.put(messageUrl, new Upload(part, exchange.getRequestHeaders().getFirst("token")));
        exchange.getResponseHeaders().add("message_url", messageUrl);
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        for (int i = from; i <= data.length - pattern.length; i++) {
            int j = 0;
            while (j < pattern.length && data[i + j] == pattern[j]) {
                j++;
            }
            if (j == pattern.length) {
                return i;
            }
        }
        return -1;
    }
}
