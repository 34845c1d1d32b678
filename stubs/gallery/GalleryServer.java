/*
 * Stand-in for the app's gallery server (gallery.example) and its mirror (mirror.example),
 * used by ArtistPhotosActivity. One port serves both; the Host header tells them apart.
 *
 * Start from the repo root: java stubs/gallery/GalleryServer.java [folder]
 * (folder defaults to stubs/gallery; port 80 unless -Dport=N is given).
 *
 * gallery.example/adhadghlkw.php and mirror.example/gallery/adhadghlkw.php return a JSON
 * object mapping each category folder under gallery/ or mirror/ to the sorted URLs of its
 * images, served at <host>[/gallery]/photos/<category>/<file>. Anything else is 404.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class GalleryServer {
    static Path base;

    public static void main(String[] args) throws IOException {
        base = Path.of(args.length > 0 ? args[0] : "stubs/gallery").toAbsolutePath().normalize();
        int port = Integer.getInteger("port", 80);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", GalleryServer::handle);
        server.start();
        System.out.println("GalleryServer listening on 127.0.0.1:" + port + " serving " + base);
    }

    static void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).split(":")[0];
        String prefix = host.equals("mirror.example") ? "/gallery" : "";
        Path dir = base.resolve(prefix.isEmpty() ? "gallery" : "mirror");
        String path = ex.getRequestURI().getPath();
        boolean ok = ex.getRequestMethod().equals("GET")
                && (host.equals("gallery.example") || host.equals("mirror.example"));
        if (ok && path.equals(prefix + "/adhadghlkw.php")) {
            String urlBase = "http://" + host + prefix + "/photos/";
            send(ex, 200, "application/json", index(dir, urlBase).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (ok && path.startsWith(prefix + "/photos/")) {
            Path file = dir.resolve(path.substring(prefix.length() + 8)).normalize();
            if (file.startsWith(dir) && Files.isRegularFile(file)) {
                send(ex, 200, "image/png", Files.readAllBytes(file));
                return;
            }
        }
        send(ex, 404, "text/plain", "Not found\n".getBytes());
    }

    static String index(Path dir, String urlBase) throws IOException {
        StringBuilder json = new StringBuilder("{");
        for (Path category : list(dir, Files::isDirectory)) {
            String name = category.getFileName().toString();
            json.append(json.length() > 1 ? ",\n  " : "\n  ").append(quote(name)).append(": [");
            String sep = "";
            for (Path file : list(category, f -> f.toString().endsWith(".png"))) {
                json.append(sep).append(quote(urlBase + name + "/" + file.getFileName()));
                sep = ", ";
            }
            json.append("]");
        }
        return json.append("\n}\n").toString();
    }

    static List<Path> list(Path dir, Predicate<Path> filter) throws IOException {
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(filter).sorted().toList();
        }
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
