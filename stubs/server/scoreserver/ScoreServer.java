// Stand-in for the game's score server (a game's server is not rebuilt here). It stores the scores
// that score2.php receives, answers the rank request from what it stored, best first, and serves a
// plain one-colour placeholder PNG for each flag. It holds its own copy of the app's private key.
// The README starts it on port 80; the hosts file stubs/hosts points the
// game's host names at this machine.
package scoreserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Serves three paths on the loopback address, from start until stop, and appends each request's
 * path to requests (score, rank and flag alike). score accepts a submission only when the MD5 of
 * key, PRIVATE_KEY and data equals the hash field; otherwise reply answers 403 with status 0. It
 * then turns each comma-separated code in data into a character by XOR with key + PRIVATE_KEY +
 * deviceID, cycled, and parses the result as JSON. The new row replaces any row with the same
 * player and type, keeping the higher score. rank returns rows whose type matches, highest score
 * first. Each flag is one colour, taken from the path's hash.
 */
public class ScoreServer {
    static final String PRIVATE_KEY = "f7c1e94b2d0a";
    static final String FLAGS = "http://game-server.example/hoingu/flags/";

    /** One player's best in one mode. */
    public static class Row {
        public String player, name, country;
        public int type, score, count_play;
    }

    public final List<Row> rows = new CopyOnWriteArrayList<>();
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/fruitcut/score2.php", e -> reply(e, score(form(e))));
        server.createContext("/fruitcut/rank.php", e -> reply(e, rank(form(e))));
        server.createContext("/hoingu/flags/", this::flag);
    }

    public static void main(String[] args) throws IOException {
        new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 80).start();
        System.out.println("score server on 127.0.0.1:" + (args.length > 0 ? args[0] : "80"));
    }

    public ScoreServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private Map<String, String> form(HttpExchange e) throws IOException {
        requests.add(e.getRequestURI().getPath());
        String query = e.getRequestURI().getRawQuery();
        if ("POST".equals(e.getRequestMethod())) {
            query = new String(e.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    /** Checks the hash, undoes the XOR of data and keeps the player's best of that mode. */
    String score(Map<String, String> form) {
        String key = form.getOrDefault("key", ""), data = form.getOrDefault("data", "");
        if (!md5(key + PRIVATE_KEY + data).equals(form.get("hash"))) {
            return null;
        }
        String stream = key + PRIVATE_KEY + form.getOrDefault("deviceID", "");
        StringBuilder json = new StringBuilder();
        String[] codes = data.split(",");
        for (int i = 0; i < codes.length; i++) {
            json.append((char) (Integer.parseInt(codes[i]) ^ stream.charAt(i % stream.length())));
        }
        JsonObject sent = new Gson().fromJson(json.toString(), JsonObject.class);
        Row row = new Row();
        row.player = text(sent, "fb_id") != null ? text(sent, "fb_id") : form.get("deviceID");
        row.name = text(sent, "name") == null ? null
                : new String(text(sent, "name").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        row.country = form.getOrDefault("country", "");
        row.type = sent.get("type").getAsInt();
        row.score = sent.get("score").getAsInt();
        row.count_play = sent.get("count_play").getAsInt();
        synchronized (rows) {
            for (Row old : rows) {
                if (old.player.equals(row.player) && old.type == row.type) {
                    row.score = Math.max(row.score, old.score);
                    rows.remove(old);
                }
            }
            rows.add(row);
        }
        return "{\"status\":1,\"message\":\"saved\"}";
    }

    private static String text(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }

    /** The Rank JSON of the requested mode, best first. */
    String rank(Map<String, String> form) {
        List<Map<String, Object>> data = new ArrayList<>();
        rows.stream().filter(r -> String.valueOf(r.type).equals(form.get("type")))
                .sorted(Comparator.comparingInt((Row r) -> r.score).reversed())
                .forEach(r -> data.add(Map.of("name", r.name == null ? "" : r.name, "score", r.score, "avatar", "",
                        "country_flag", FLAGS + r.country.toLowerCase() + ".png")));
        return new Gson().toJson(Map.of("data", data));
    }

    private void flag(HttpExchange e) throws IOException {
        requests.add(e.getRequestURI().getPath());
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        int colour = e.getRequestURI().getPath().hashCode() * 0x9E3779B1;
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(e, 200, "image/png", png.toByteArray());
    }

    private void reply(HttpExchange e, String json) throws IOException {
        send(e, json == null ? 403 : 200, "application/json",
                (json == null ? "{\"status\":0,\"message\":\"bad hash\"}" : json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange e, int status, String type, byte[] body) throws IOException {
        e.getResponseHeaders().set("Content-Type", type);
        e.sendResponseHeaders(status, body.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(body);
        }
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
