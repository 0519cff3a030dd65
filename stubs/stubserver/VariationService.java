// Stands in for the A/B variation service the experiment manager asks for a user's selections.
// POST {"user_id": id, "experiments": [{"name": n, "variants": [v, ...]}]} answers
// {"experiments": [{"experiment_name", "experiment_id", "version", "selected_variant_name",
// "selected_variant_id", "resolved"}]} for exactly the experiments asked for. The selection is a
// hash of user id and experiment name over the variants plus "in no variant", so one user always
// gets the same answer.
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class VariationService implements HttpHandler {

    private final Gson gson = new Gson();

    static class Request {
        String user_id;
        List<Requested> experiments;
    }

    static class Requested {
        String name;
        List<String> variants;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Request request = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            try (InputStreamReader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                request = gson.fromJson(body, Request.class);
            } catch (RuntimeException e) {
                request = null;
            }
        }
        if (request == null || request.user_id == null || request.experiments == null) {
            respond(exchange, 400, "{\"error\":\"expected user_id and experiments\"}");
            return;
        }
        List<Map<String, Object>> selections = new ArrayList<>();
        for (Requested experiment : request.experiments) {
            selections.add(select(request.user_id, experiment));
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("experiments", selections);
        respond(exchange, 200, gson.toJson(response));
    }

    static Map<String, Object> select(String userId, Requested experiment) {
        List<String> variants = experiment.variants == null ? new ArrayList<String>() : experiment.variants;
        int bucket = Math.floorMod((userId + ":" + experiment.name).hashCode(), variants.size() + 1);
        Map<String, Object> selection = new LinkedHashMap<>();
        selection.put("experiment_name", experiment.name);
        selection.put("experiment_id", Math.floorMod(experiment.name.hashCode(), 100000) + 1);
        selection.put("version", 1);
        if (bucket < variants.size()) {
            selection.put("selected_variant_name", variants.get(bucket));
            selection.put("selected_variant_id", bucket + 1);
        }
        selection.put("resolved", true);
        return selection;
    }

    private static void respond(HttpExchange exchange, int status, String json) throws IOException {
        StubServer.send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
