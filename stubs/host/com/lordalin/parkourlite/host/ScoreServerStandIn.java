/*
 * Stand-in for the game's score server (not rebuilt): serves insert_score.php,
 * get_user_best_score.php and get_scores.php on 127.0.0.1, at the address that the
 * parkour.scoreServer property gives the app, keeping the scores it is sent in memory.
 */
package com.lordalin.parkourlite.host;

import com.lordalin.parkourlite.utils.Constants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreServerStandIn {

    /** What was posted to insert_score.php and stored: the form fields of each score. */
    public final List<Map<String, String>> scores = new ArrayList<>();
    private final HttpServer server;

    /** Starts serving at the address of the parkour.scoreServer property, setting it if unset. */
    public ScoreServerStandIn() throws IOException {
        if (System.getProperty(Constants.SCORE_SERVER_PROPERTY) == null) {
            System.setProperty(Constants.SCORE_SERVER_PROPERTY, "http://127.0.0.1:18765");
        }
        URI address = URI.create(System.getProperty(Constants.SCORE_SERVER_PROPERTY));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", address.getPort()), 0);
        server.createContext("/insert_score.php", exchange -> answer(exchange, insertScore(form(exchange))));
        server.createContext("/get_user_best_score.php", exchange -> answer(exchange, json(() -> userBestScore(form(exchange)))));
        server.createContext("/get_scores.php", exchange -> answer(exchange, json(() -> bestScores(form(exchange)))));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String insertScore(Map<String, String> form) {
        String name = form.getOrDefault("n", "");
        try {
            Integer.parseInt(form.getOrDefault("s", ""));
        } catch (NumberFormatException e) {
            return "error";
        }
        if (name.isEmpty()) {
            return "error";
        }
        scores.add(form);
        return "ok";
    }

    /** The scores of a level ("ALL": of every level), best first. */
    private List<Map<String, String>> ofLevel(String level) {
        return scores.stream().filter(s -> "ALL".equals(level) || s.get("sce").equals(level))
                .sorted(Comparator.comparingInt((Map<String, String> s) -> Integer.parseInt(s.get("s"))).reversed())
                .collect(Collectors.toList());
    }

    private synchronized String userBestScore(Map<String, String> form) throws JSONException {
        List<Map<String, String>> level = ofLevel(form.get("level"));
        for (int position = 0; position < level.size(); position++) {
            if (java.util.Objects.equals(level.get(position).get("aid"), form.get("aid"))) {
                return new JSONArray().put(new JSONObject().put("position", position)).toString();
            }
        }
        return "null";
    }

    private synchronized String bestScores(Map<String, String> form) throws JSONException {
        JSONArray answer = new JSONArray();
        for (Map<String, String> score : ofLevel(form.get("level")).stream().limit(Constants.MAX_SCORES).collect(Collectors.toList())) {
            answer.put(new JSONObject().put("name", score.get("n")).put("score", Integer.parseInt(score.get("s"))).put("level", score.get("sce")));
        }
        return answer.toString();
    }

    private interface JsonAnswer {
        String get() throws IOException, JSONException;
    }

    private static String json(JsonAnswer answer) throws IOException {
        try {
            return answer.get();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
