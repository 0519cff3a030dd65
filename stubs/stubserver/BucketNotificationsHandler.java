// Stand-in for the alerts service's per-bucket notifications (each bucket's notifications_url):
// /salt-n-pepa/buckets/<id>/notifications answers the alerts of salt-n-pepa/notifications that name
// the bucket.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class BucketNotificationsHandler implements HttpHandler {

    private static final String PREFIX = "/salt-n-pepa/buckets/";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = StubServer.hostOf(exchange);
        String[] parts = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/");
        if (parts.length != 2 || !parts[1].equals("notifications") || !hasBucket(StubServer.readJson(host, "/salt-n-pepa/buckets"), parts[0])) {
            StubServer.send(exchange, 404, "text/plain", "no such bucket".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonArray alerts = new JsonArray();
        for (JsonElement alert : StubServer.readJson(host, "/salt-n-pepa/notifications").getAsJsonArray("notifications")) {
            JsonArray buckets = alert.getAsJsonObject().getAsJsonArray("buckets");
            if (buckets != null && buckets.contains(new JsonPrimitive(parts[0]))) {
                alerts.add(alert);
            }
        }
        JsonObject result = new JsonObject();
        result.add("notifications", alerts);
        StubServer.send(exchange, 200, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static boolean hasBucket(JsonObject buckets, String id) {
        for (JsonElement bucket : buckets.getAsJsonArray("buckets")) {
            if (id.equals(bucket.getAsJsonObject().get("bucket_id").getAsString())) return true;
        }
        return false;
    }
}
