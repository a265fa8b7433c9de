// Stand-in routes for the ad network SDK's analytics host: the batch upload of its queued events.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Keeps each uploaded batch (with the write key it came with) and lists them back. */
final class AdNetworkRoutes {
    private AdNetworkRoutes() {}

    static void register(BackendServer b) {
        JsonArray batches = new JsonArray();

        b.on("POST", "v1/batch", r -> {
            JsonObject batch = r.body();
            if (!batch.has("batch") || !batch.get("batch").isJsonArray()) throw new BackendServer.Fail(400, "no batch");
            batch.addProperty("authorization", r.header("authorization"));
            batches.add(batch);
            JsonObject out = new JsonObject();
            out.addProperty("success", true);
            out.addProperty("count", batch.getAsJsonArray("batch").size());
            return out;
        });

        b.on("GET", "v1/batch", r -> batches);
    }
}
