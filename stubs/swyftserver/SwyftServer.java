/*
 * Stand-in for the Swyft server, which can't be had here: a small HTTP server on this machine's
 * loopback address. It checks the client id and secret against its own, answers a token, serves
 * the sample packs in packs.json beside this file with asset URLs made from its own address,
 * serves a placeholder sticker image (one solid circle) for any such URL, and keeps the analytics
 * batches it takes.
 */
package swyftserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class SwyftServer {

    private final String clientId;
    private final String clientSecret;
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    private final List<Map<String, Object>> analytics = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    private final Gson gson = new Gson();
    private HttpServer server;

    public SwyftServer(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /** Starts on a free loopback port. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/auth", this::auth);
        server.createContext("/packs", this::packs);
        server.createContext("/stickers/", this::sticker);
        server.createContext("/analytics", this::analytics);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** Every analytics event taken so far, in the order taken. */
    public List<Map<String, Object>> getAnalytics() {
        return new ArrayList<Map<String, Object>>(analytics);
    }

    private void auth(HttpExchange exchange) throws IOException {
        JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        if (body == null || !clientId.equals(body.get("client_id").getAsString())
                || !clientSecret.equals(body.get("client_secret").getAsString())) {
            send(exchange, 401, "application/json", "{\"error\":\"invalid client\"}");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        send(exchange, 200, "application/json", answer.toString());
    }

    private void packs(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
            send(exchange, 401, "application/json", "{\"error\":\"not authenticated\"}");
            return;
        }
        try (InputStream in = SwyftServer.class.getResourceAsStream("packs.json")) {
            String packs = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{server}", getBaseUrl());
            send(exchange, 200, "application/json", packs);
        }
    }

    /** /stickers/{asset}/{size}.png: a solid circle whose colour comes from the asset's name. */
    private void sticker(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        int size = parts[parts.length - 1].startsWith("large-square") ? 320 : 160;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((parts[2].hashCode() & 0xff) / 255f, 0.7f, 0.9f));
        graphics.fillOval(0, 0, size, size);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private void analytics(HttpExchange exchange) throws IOException {
        List<Map<String, Object>> batch = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        analytics.addAll(batch);
        send(exchange, 200, "application/json", "{\"taken\":" + batch.size() + "}");
    }

    private void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        send(exchange, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
