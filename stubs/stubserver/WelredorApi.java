// Stands in for the Welredor SDK's API (as the README's Welredor example points it at
// https://api.welredor.example/v1/): POST users/{id}/aliases {"tag", "identity"} answers the alias
// {"id": id, "tag", "priority": 0}; POST users/{id}/properties answers the properties it was sent.
// POST errors answers {} as any collector does. StubServer records every body.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class WelredorApi implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String answer = new String(StubServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if ("aliases".equals(path[path.length - 1])) {
            JsonObject alias = new JsonObject();
            alias.addProperty("id", path[path.length - 2]);
            alias.add("tag", new JsonParser().parse(answer).getAsJsonObject().get("tag"));
            alias.addProperty("priority", 0);
            answer = alias.toString();
        }
        StubServer.send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }
}
