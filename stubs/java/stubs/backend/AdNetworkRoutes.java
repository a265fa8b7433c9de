// Stand-in routes for the ad network SDK's hosts: the batch upload of its queued events, and its ad server (container, OpenRTB auction, VAST tags) over the data of stubs/data/extras.json "adnetwork".
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

        JsonObject network = b.store.extras.getAsJsonObject("adnetwork");
        JsonArray tracked = new JsonArray();

        // The container of the app's write key: core (the auction's URL on this host; the SDK speaks HTTPS only) and inventories.
        b.on("GET", "adnetwork/container", r -> {
            for (JsonElement e : network.getAsJsonArray("containers")) {
                JsonObject c = e.getAsJsonObject();
                if (!c.get("write_key").getAsString().equals(r.q("write_key"))) continue;
                JsonObject out = c.deepCopy();
                out.remove("write_key");
                JsonObject core = new JsonObject();
                core.addProperty("url", base(r) + "adnetwork/openrtb2/auction");
                core.addProperty("type", "core");
                core.addProperty("name", "vallavik-core");
                out.add("core", core);
                return out;
            }
            throw new BackendServer.Fail(404, "unknown write key");
        });

        // OpenRTB auction: the creatives of the requested inventory in the requested format bid their price;
        // a video bid's markup is the URL of its VAST tag, its ext the URL of its viewable tracker on this host. No creative: 204 (no bid).
        b.on("POST", "adnetwork/openrtb2/auction", r -> {
            JsonObject imp = r.body().getAsJsonArray("imp").get(0).getAsJsonObject();
            int inventory = imp.getAsJsonObject("ext").getAsJsonObject("aicactus").get("inventory_id").getAsInt();
            JsonArray bids = new JsonArray();
            for (JsonElement e : network.getAsJsonArray("creatives")) {
                JsonObject creative = e.getAsJsonObject();
                if (creative.get("inventory_id").getAsInt() != inventory || !imp.has("video")) continue;
                JsonObject bid = new JsonObject();
                bid.addProperty("id", "bid-" + creative.get("id").getAsString() + "-" + r.f("id"));
                bid.addProperty("impid", imp.get("id").getAsString());
                bid.addProperty("price", creative.get("price").getAsFloat());
                bid.addProperty("adm", base(r) + "adnetwork/vast/" + creative.get("id").getAsString());
                JsonObject ext = new JsonObject();
                ext.addProperty("viewable_tracker", base(r) + "adnetwork/track/" + creative.get("id").getAsString() + "/viewable");
                bid.add("ext", ext);
                bids.add(bid);
            }
            if (bids.isEmpty()) return new BackendServer.Reply(204, "", "application/json");
            JsonObject seat = new JsonObject();
            seat.addProperty("seat", "vallavik-core");
            seat.add("bid", bids);
            JsonArray seats = new JsonArray();
            seats.add(seat);
            JsonObject out = new JsonObject();
            out.addProperty("id", r.f("id"));
            out.add("seatbid", seats);
            out.addProperty("cur", "USD");
            return out;
        });

        // The VAST 3.0 tag of one creative: one linear InLine ad, its impression and tracking URLs on this host.
        b.on("GET", "adnetwork/vast/{id}", r -> {
            for (JsonElement e : network.getAsJsonArray("creatives")) {
                JsonObject c = e.getAsJsonObject();
                String id = c.get("id").getAsString();
                if (!id.equals(r.p(0))) continue;
                String track = base(r) + "adnetwork/track/" + id + "/";
                StringBuilder events = new StringBuilder();
                for (String ev : new String[] {"start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "pause", "resume"}) {
                    events.append("<Tracking event=\"").append(ev).append("\"><![CDATA[").append(track).append(ev).append("]]></Tracking>");
                }
                String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"3.0\"><Ad id=\"" + id + "\"><InLine>"
                        + "<AdSystem>Vallavik</AdSystem><AdTitle>" + c.get("title").getAsString() + "</AdTitle>"
                        + "<Error><![CDATA[" + track + "error?code=[ERRORCODE]]]></Error>"
                        + "<Impression><![CDATA[" + track + "impression]]></Impression>"
                        + "<Creatives><Creative><Linear><Duration>" + c.get("duration").getAsString() + "</Duration>"
                        + "<TrackingEvents>" + events + "</TrackingEvents>"
                        + "<VideoClicks><ClickThrough><![CDATA[" + c.get("click_through").getAsString() + "]]></ClickThrough>"
                        + "<ClickTracking><![CDATA[" + track + "click]]></ClickTracking></VideoClicks>"
                        + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\"><![CDATA["
                        + c.get("media").getAsString() + "]]></MediaFile></MediaFiles>"
                        + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
                return new BackendServer.Reply(200, xml, "application/xml; charset=utf-8");
            }
            throw new BackendServer.Fail(404, "no such creative");
        });

        // The player page's pings (impression, quartiles, click, error) and the SDK's viewable tracker, kept in order and listed back.
        b.on("GET", "adnetwork/track/{id}/{event}", r -> {
            tracked.add(r.p(0) + " " + r.p(1));
            return new BackendServer.Reply(200, "", "image/gif");
        });
        b.on("GET", "adnetwork/track", r -> tracked);
    }

    /** This host as the client reached it; the ad SDK connects over HTTPS only. */
    private static String base(BackendServer.Req r) {
        return "https://" + r.header("host") + "/";
    }
}
