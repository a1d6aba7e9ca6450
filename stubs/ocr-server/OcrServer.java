/*
 * Stand-in for the OCR service that CardOCRActivity uploads card photos to (PhotoApiInterface,
 * POST detect): the real service can't be had here, and card recognition is not rebuilt. It answers
 * from what it receives: the image's size, and type "card" when its sides are 8.5:5.5 within 2 %.
 * JDK only; start it with `java stubs/ocr-server/OcrServer.java [port]` (8080 by default, the port
 * of the ocr_base_url setting). It listens on localhost alone.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class OcrServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/detect", OcrServer::detect);
        server.start();
        System.out.println("OCR stand-in listening on http://localhost:" + port + "/detect");
    }

    static void detect(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            reply(exchange, 401, "{\"error\":\"no bearer token\"}");
            return;
        }
        if (contentType != null && contentType.startsWith("multipart/")) {
            body = singlePart(body, contentType.substring(contentType.indexOf("boundary=") + 9));
        }
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(body));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) {
            reply(exchange, 400, "{\"error\":\"not an image\"}");
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        String type = Math.abs(width * 5.5 / (height * 8.5) - 1) <= 0.02 ? "card" : "unknown";
        reply(exchange, 200, String.format("{\"results\":{\"type\":\"%s\",\"meta\":{\"width\":\"%d\",\"height\":\"%d\"}}}",
                type, width, height));
    }

    /** The content of the first part of a multipart body: after its headers, up to the next boundary. */
    static byte[] singlePart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.indexOf("\r\n--" + boundary, start);
        return start < 4 || end < 0 ? new byte[0] : Arrays.copyOfRange(body, start, end);
    }

    static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
