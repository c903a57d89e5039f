// Stand-in for the two feed servers that the app names, handball-feeds.example and
// standings.example, which can't be had here: an HTTPS server on this machine that serves a data
// folder laid out like their URL paths (apps/handball/<league>/...). It reads the files on every
// request, so a changed file shows on the next poll.
//  - getCurrentRoundToUser.php answers the league's current round: the first rounds/roundN.json (by
//    N) that still has a game not finished (time_status other than "3"), else the last, with
//    "round": "N" added;
//  - liveGames.json answers that same round's games as they stand now, or, for a tournament (no
//    rounds/ folder), the games of its *_rounds.json;
//  - any other path answers the stored file, 404 where there is none.
// The hosts file stubs/hosts sends both names to this machine; the certificate comes from the key
// store that the build makes (target/feeds.p12), which the app's JVM also trusts.
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedServer {

    private static FeedServer running;

    /** The data folder; it may be pointed elsewhere while the server runs. */
    public volatile Path root;

    private FeedServer(Path root) throws Exception {
        this.root = root;
        char[] password = System.getProperty("feeds.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("feeds.keystore")))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on port 443 once per JVM, or points the running one at root. */
    public static synchronized FeedServer serve(Path root) throws Exception {
        if (running == null) {
            running = new FeedServer(root);
        }
        running.root = root;
        return running;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body;
        try {
            body = answer(exchange.getRequestURI().getPath());
        } catch (JSONException e) {
            body = null;
        }
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path) throws IOException, JSONException {
        Path base = root;
        Path file = base.resolve(path.substring(1)).normalize();
        if (!file.startsWith(base)) {
            return null;
        }
        Path league = file.getParent();
        String name = file.getFileName().toString();
        if (name.equals("getCurrentRoundToUser.php")) {
            Path round = currentRound(league);
            return round == null ? null : new JSONObject(read(round)).put("round", String.valueOf(roundNumber(round))).toString();
        }
        if (name.equals("liveGames.json")) {
            Path round = Files.isDirectory(league.resolve("rounds")) ? currentRound(league) : tournament(league);
            return round == null ? null : read(round);
        }
        return Files.isRegularFile(file) ? read(file) : null;
    }

    private static Path currentRound(Path league) throws IOException, JSONException {
        Path dir = league.resolve("rounds");
        if (!Files.isDirectory(dir)) {
            return null;
        }
        List<Path> rounds;
        try (Stream<Path> files = Files.list(dir)) {
            rounds = files.filter(p -> p.getFileName().toString().matches("round\\d+\\.json"))
                    .sorted(Comparator.comparingInt(FeedServer::roundNumber))
                    .collect(Collectors.toList());
        }
        for (Path round : rounds) {
            JSONArray games = new JSONObject(read(round)).getJSONArray("results");
            for (int i = 0; i < games.length(); i++) {
                if (!games.getJSONObject(i).getString("time_status").equals("3")) {
                    return round;
                }
            }
        }
        return rounds.isEmpty() ? null : rounds.get(rounds.size() - 1);
    }

    private static Path tournament(Path league) throws IOException {
        if (!Files.isDirectory(league)) {
            return null;
        }
        try (Stream<Path> files = Files.list(league)) {
            return files.filter(p -> p.getFileName().toString().endsWith("_rounds.json")).findFirst().orElse(null);
        }
    }

    private static int roundNumber(Path round) {
        return Integer.parseInt(round.getFileName().toString().replaceAll("\\D", ""));
    }

    private static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }
}
