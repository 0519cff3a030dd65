// Stand-in for the site's article pages: /article/<slug> is rendered from the feed item or alert
// that links to it, with the site's stylesheet and the story's image as resources.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;

final class ArticleHandler implements HttpHandler {

    private static final String FEED_HOST = "weaver-api.velvera.com";
    private static final String ALERTS_HOST = "newsappcms-prod-ec.velvera.com";
    private static final String DEFAULT_IMAGE = "https://img.velvera.com/article.png";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject story = findInFeed(path);
        String html;
        if (story != null) {
            html = page(text(story, "name"), text(story, "description"), imageOf(story), byline(story));
        } else {
            JsonObject alert = findAlert(path);
            if (alert == null) {
                StubServer.send(exchange, 404, "text/plain", ("No article at " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            html = page(text(alert, "message"), null, DEFAULT_IMAGE, null);
        }
        StubServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A post, or a package or one of its items, whose source_uri has this path. */
    private static JsonObject findInFeed(String path) throws IOException {
        for (JsonElement element : StubServer.readJson(FEED_HOST, "/v1/feeds/news").getAsJsonArray("results")) {
            JsonObject module = element.getAsJsonObject();
            if (pathOf(text(module, "source_uri")).equals(path)) return module;
            JsonArray items = module.getAsJsonArray("items");
            for (JsonElement item : items == null ? new JsonArray() : items) {
                if (pathOf(text(item.getAsJsonObject(), "source_uri")).equals(path)) return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject findAlert(String path) throws IOException {
        for (JsonElement element : StubServer.readJson(ALERTS_HOST, "/salt-n-pepa/notifications").getAsJsonArray("notifications")) {
            JsonObject payload = element.getAsJsonObject().getAsJsonObject("payload");
            if (payload != null && pathOf(text(payload, "url")).equals(path)) return element.getAsJsonObject();
        }
        return null;
    }

    private static String page(String title, String dek, String image, String byline) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">\n")
                .append("<title>").append(escape(title)).append("</title>\n")
                .append("<link rel=\"stylesheet\" href=\"/static/article.css\">\n</head><body>\n")
                .append("<h1>").append(escape(title)).append("</h1>\n");
        if (dek != null) html.append("<p class=\"dek\">").append(escape(dek)).append("</p>\n");
        if (byline != null) html.append("<p class=\"byline\">By ").append(escape(byline)).append("</p>\n");
        html.append("<img src=\"").append(escape(image)).append("\" alt=\"\">\n")
                .append("<p>").append(escape(dek != null ? dek : title)).append("</p>\n</body></html>\n");
        return html.toString();
    }

    private static String imageOf(JsonObject story) {
        JsonArray thumbnails = story.getAsJsonArray("thumbnails");
        if (thumbnails != null && thumbnails.size() > 0) {
            for (JsonElement size : thumbnails.get(0).getAsJsonObject().getAsJsonArray("sizes")) {
                if ("big".equals(text(size.getAsJsonObject(), "size"))) return text(size.getAsJsonObject(), "url");
            }
        }
        return DEFAULT_IMAGE;
    }

    private static String byline(JsonObject story) {
        JsonArray authors = story.getAsJsonArray("authors");
        return authors == null || authors.size() == 0 ? null : text(authors.get(0).getAsJsonObject(), "name");
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String pathOf(String url) {
        return url == null ? "" : URI.create(url).getPath();
    }


    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
