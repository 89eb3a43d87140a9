package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the app's own server, which can't be had here: a small working HTTP server on this
 * machine, serving the works, page posts and pages of stubs/server/data.tsv. Trending works are
 * filtered by hashtags (any of them), date range, verified-only and ordered; page posts by an
 * optional page, latest first; both page by page with row and page totals. It keeps favorite
 * counts while it runs and draws each work's image and page's logo as a solid PNG of its colour.
 */
public class StubServer {

    static final int PAGE_SIZE = 4;

    static class Item {
        String id, pageId, color;
        LocalDate date;
        boolean verified;
        int favorites;
        List<String> hashtags;
    }

    private final HttpServer httpServer;
    private final List<Item> works = new ArrayList<>();
    private final List<Item> posts = new ArrayList<>();
    private final Map<String, String[]> pages = new LinkedHashMap<>();
    private final Map<String, String> colors = new HashMap<>();

    private StubServer(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/data.tsv"))) {
            String[] f = line.split("\t");
            if (f[0].equals("page")) {
                pages.put(f[1], new String[] {f[2], f[3]});
                colors.put(f[1], f[3]);
            } else if (f[0].equals("work") || f[0].equals("post")) {
                Item item = new Item();
                item.id = f[1];
                item.pageId = f[2];
                item.date = LocalDate.now().minusDays(Integer.parseInt(f[3]));
                item.verified = f[4].equals("yes");
                item.favorites = Integer.parseInt(f[5]);
                item.hashtags = Arrays.asList(f[6].split(","));
                item.color = f[7];
                colors.put(item.id, item.color);
                (f[0].equals("work") ? works : posts).add(item);
            }
        }
        httpServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        httpServer.createContext("/", this::handle);
        httpServer.start();
    }

    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public void stop() {
        httpServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String imageBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        String imageColor = path.startsWith("/images/") ? colors.get(path.substring(8).replace(".png", "")) : null;
        try {
            if (path.equals("/trending-works")) {
                respond(exchange, 200, "application/json", pageOf(trendingWorks(query), query, imageBase).toString());
            } else if (path.equals("/facebook-page-posts")) {
                String pageId = query.getOrDefault("pageId", "");
                List<Item> selected = posts.stream().filter(p -> pageId.isEmpty() || p.pageId.equals(pageId))
                        .sorted(Comparator.comparing((Item p) -> p.date).reversed()).collect(Collectors.toList());
                JSONArray pageInfos = new JSONArray();
                for (Map.Entry<String, String[]> page : pages.entrySet()) {
                    pageInfos.put(new JSONObject().put("id", page.getKey()).put("displayName", page.getValue()[0])
                            .put("logoUrl", imageBase + page.getKey() + ".png"));
                }
                respond(exchange, 200, "application/json", pageOf(selected, query, imageBase).put("pages", pageInfos).toString());
            } else if (path.equals("/favorites") && exchange.getRequestMethod().equals("POST")) {
                toggleFavorite(exchange, query.get("workId"), Boolean.parseBoolean(query.get("add")));
            } else if (imageColor != null) {
                int rgb = Integer.parseInt(imageColor, 16);
                BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 60; x++) {
                    for (int y = 0; y < 80; y++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                respond(exchange, 200, "image/png", png.toByteArray());
            } else {
                respond(exchange, 404, "application/json", error("Nothing at " + path));
            }
        } catch (Exception e) {
            respond(exchange, 400, "application/json", error("Bad request: " + e));
        }
    }

    private List<Item> trendingWorks(Map<String, String> query) {
        LocalDate since = LocalDate.now().minusDays(Integer.parseInt(query.get("days")));
        boolean verifiedOnly = Boolean.parseBoolean(query.get("verifiedOnly"));
        List<String> hashtags = query.get("hashtags").isEmpty() ? Collections.emptyList() : Arrays.asList(query.get("hashtags").split(","));
        Comparator<Item> order;
        switch (query.get("orderBy")) {
            case "OLDEST_FIRST":
                order = Comparator.comparing((Item w) -> w.date);
                break;
            case "MOST_FAVORITED":
                order = Comparator.comparing((Item w) -> -w.favorites);
                break;
            default:
                order = Comparator.comparing((Item w) -> w.date).reversed();
        }
        return works.stream()
                .filter(w -> !w.date.isBefore(since) && (w.verified || !verifiedOnly)
                        && (hashtags.isEmpty() || w.hashtags.stream().anyMatch(hashtags::contains)))
                .sorted(order).collect(Collectors.toList());
    }

    /** The asked page of the items, counting from 1, with the totals. */
    private JSONObject pageOf(List<Item> items, Map<String, String> query, String imageBase) throws Exception {
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JSONArray pageItems = new JSONArray();
        for (Item item : items.subList(Math.min(items.size(), (page - 1) * PAGE_SIZE), Math.min(items.size(), page * PAGE_SIZE))) {
            pageItems.put(new JSONObject().put("id", item.id).put("imageUrl", imageBase + item.id + ".png")
                    .put("numberOfFavorites", item.favorites).put("date", item.date.toString()));
        }
        return new JSONObject().put("items", pageItems).put("totalNumberOfRows", items.size())
                .put("totalNumberOfPages", (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    private void toggleFavorite(HttpExchange exchange, String workId, boolean add) throws Exception {
        for (Item item : concat(works, posts)) {
            if (item.id.equals(workId)) {
                item.favorites = Math.max(0, item.favorites + (add ? 1 : -1));
                respond(exchange, 200, "application/json", new JSONObject().put("numberOfFavorites", item.favorites).toString());
                return;
            }
        }
        respond(exchange, 404, "application/json", error("No work with id " + workId));
    }

    private static List<Item> concat(List<Item> a, List<Item> b) {
        List<Item> all = new ArrayList<>(a);
        all.addAll(b);
        return all;
    }

    private static String error(String message) {
        return new JSONObject(Collections.singletonMap("error", message)).toString();
    }

    private static void respond(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        respond(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
