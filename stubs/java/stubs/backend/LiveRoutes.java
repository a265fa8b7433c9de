package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.backend.AccountRoutes.bad;
import static stubs.backend.Store.*;

/** Live TV channels with their EPG, live events and their chat, notifications (messages) and reminders. */
final class LiveRoutes {
    private LiveRoutes() {}

    static void register(BackendServer b) {
        Store st = b.store;
        Map<String, Set<String>> readMessages = new HashMap<>(), deletedMessages = new HashMap<>();

        b.on("GET", "backend/cm/v5/livetv/list", r -> {
            List<JsonElement> all = new ArrayList<>();
            for (JsonElement c : st.live.getAsJsonArray("channels")) all.add(st.item(s(c.getAsJsonObject(), "id"), r));
            int page = r.qi("page", 0), limit = r.qi("limit", 30);
            return obj("id", "livetv", "name", "Kenh truyen hinh", "type", 0, "display_image_type", 1, "items", arr(page(all, page, limit)),
                    "metadata", meta(limit, page, all.size()), "seo", seo("truyen-hinh", "Kenh truyen hinh"), "menus", new JsonArray(),
                    "tags", new JsonArray(), "tracking_data", obj("recommendation_id", "", "type", "livetv"));
        });
        b.on("GET", "backend/cm/v5/livetv/detail/{id}", r -> channel(st, r, channelOf(st, r.p(0))));
        b.on("POST", "backend/cm/v5/slug/livetv/detail", r -> {
            JsonObject c = find(st.live.getAsJsonArray("channels"), "slug", r.f("livetv_slug", ""));
            if (c == null) throw new BackendServer.Fail(404, 1000, "Kenh khong ton tai");
            return channel(st, r, c);
        });

        // The day's schedule repeats every day; str_date (yyyy-MM-dd, a day in GMT+7 as the app counts it) picks the day.
        b.on("GET", "backend/cm/v5/livetv/epg", r -> {
            JsonObject c = channelOf(st, r.q("livetv_id"));
            long dayShift = 0;
            if (r.q("str_date") != null && !r.q("str_date").isEmpty()) {
                try {
                    LocalDate today = LocalDate.ofEpochDay((T0 + 7 * 3600) / 86400);
                    dayShift = LocalDate.parse(r.q("str_date")).toEpochDay() - today.toEpochDay();
                } catch (Exception e) { throw bad(1501, "str_date must be yyyy-MM-dd"); }
            }
            return epg(st, c, dayShift);
        });
        b.on("GET", "backend/cm/{v}/livetv/epg/broadcasting", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement ce : st.live.getAsJsonArray("channels")) {
                JsonObject c = ce.getAsJsonObject();
                JsonObject now = current(st, c);
                out.add(obj("id", s(c, "id"), "name", s(c, "title"), "slug", s(c, "slug"), "type", "livetv",
                        "title_ribbon", now == null ? "" : s(now, "title"), "programme", now));
            }
            return out;
        });

        // One EPG entry (id "<channel>-<start>", from the EPG list) as the programme of its channel;
        // a catch-up entry carries its own link. Registered after .../epg/broadcasting.
        b.on("GET", "backend/cm/v5/livetv/epg/{id}", r -> {
            String id = r.p(0);
            int cut = id.lastIndexOf('-');
            if (cut < 1) throw new BackendServer.Fail(404, 1000, "Chuong trinh khong ton tai");
            JsonObject c = channelOf(st, id.substring(0, cut));
            for (long day = -7; day <= 7; day++) {
                for (JsonElement e : epg(st, c, day)) {
                    JsonObject p = e.getAsJsonObject();
                    if (!id.equals(s(p, "id"))) continue;
                    JsonObject out = channel(st, r, c);
                    out.add("programme", p);
                    if (p.get("is_catch_up").getAsBoolean() && !s(out, "link_play").isEmpty()) {
                        out.addProperty("link_play", s(p, "hls_link_play"));
                        out.addProperty("hls_link_play", s(p, "hls_link_play"));
                    }
                    return out;
                }
            }
            throw new BackendServer.Fail(404, 1000, "Chuong trinh khong ton tai");
        });
        b.on("POST", "backend/cm/activity/livetv/watched/add", r -> addIds(st, st.watchedChannels, r, false));
        b.on("POST", "backend/cm/activity/livetv/favorite/add", r -> addIds(st, st.favoriteChannels, r, true));
        b.on("GET", "backend/cm/activity/livetv/watched/list", r -> channelList(st, r, st.watchedChannels));
        b.on("GET", "backend/cm/activity/livetv/favorite/list", r -> channelList(st, r, st.favoriteChannels));

        b.on("GET", "backend/cm/v5/kplus/validate/{user_id}", r -> {
            User u = r.user();
            if (!u.id.equals(r.p(0))) throw new BackendServer.Fail(401, "user mismatch");
            JsonObject c = channelOf(st, r.q("livetv_id"));
            boolean ok = c.get("is_premium").getAsInt() == 0 || u.info.get("is_premium").getAsInt() == 1;
            long expires = ok ? System.currentTimeMillis() / 1000 + 86400 : 0;
            return obj("result", obj("code", ok ? 0 : 1, "message", ok ? "" : "Can goi K+", "expired_at", expires, "expiredAt", expires));
        });

        // ---------- live events ----------

        b.on("GET", "backend/cm/v5/events/{id}", r -> event(st, r, eventOf(st, r.p(0))));
        b.on("POST", "backend/cm/v5/slug/events", r -> {
            JsonObject ev = find(st.live.getAsJsonArray("events"), "slug", r.f("live_event_slug", ""));
            if (ev == null) throw new BackendServer.Fail(404, 1000, "Su kien khong ton tai");
            return event(st, r, ev);
        });
        b.on("GET", "backend/cm/v5/events/metadata/{id}", r -> {
            JsonObject ev = eventOf(st, r.p(0));
            long now = System.currentTimeMillis() / 1000;
            int status = now < eventStart(ev) ? 0 : now < eventEnd(ev) ? 1 : 2;
            return obj("status", status, "started_at", String.valueOf(eventStart(ev)), "ended_at", String.valueOf(eventEnd(ev)));
        });

        b.on("GET", "backend/live-comment/comment/{id}", r -> {
            eventOf(st, r.p(0));
            JsonArray list = st.live.getAsJsonObject("live_comments").has(r.p(0))
                    ? st.live.getAsJsonObject("live_comments").getAsJsonArray(r.p(0)) : new JsonArray();
            List<JsonElement> all = new ArrayList<>();
            for (int i = list.size() - 1; i >= 0; i--) all.add(list.get(i));
            return obj("data", arr(page(all, 0, r.qi("limit", 50))), "pin_data", null, "total", all.size(), "next_request", 5);
        });
        b.on("POST", "backend/live-comment/comment/{id}", r -> {
            User u = r.user();
            JsonObject ev = eventOf(st, r.p(0));
            if (!liveNow(ev)) throw bad(1601, "Su kien chua hoac da ket thuc phat truc tiep");
            String text = r.f("comment", "").trim();
            if (text.isEmpty()) throw bad(1101, "Noi dung binh luan khong duoc de trong");
            JsonObject comments = st.live.getAsJsonObject("live_comments");
            if (!comments.has(r.p(0))) comments.add(r.p(0), new JsonArray());
            comments.getAsJsonArray(r.p(0)).add(obj("id", "lc-" + Store.digits(8), "comment", text,
                    "name", r.f("name", s(u.info, "given_name")), "avatar", r.f("avatar", ""), "user_id", u.id,
                    "created_at", System.currentTimeMillis() / 1000));
            return BackendServer.Reply.text("ok");
        });

        // ---------- notifications ----------

        b.on("GET", "backend/cm/activity/message", r -> messages(st, r, readMessages, deletedMessages));
        b.on("POST", "backend/cm/activity/message", r -> {
            String uid = r.user().id;
            String id = r.f("message_id", ""), action = r.f("action", "");
            Set<String> read = readMessages.computeIfAbsent(uid, k -> new HashSet<>());
            Set<String> deleted = deletedMessages.computeIfAbsent(uid, k -> new HashSet<>());
            List<String> ids = new ArrayList<>();
            if (id.isEmpty() || id.equals("all")) for (JsonElement m : st.live.getAsJsonArray("messages")) ids.add(s(m.getAsJsonObject(), "id"));
            else { if (find(st.live.getAsJsonArray("messages"), "id", id) == null) throw new BackendServer.Fail(404, "no message " + id); ids.add(id); }
            switch (action) {
                case "read", "mark", "read_all", "mark_all" -> read.addAll(ids);
                case "unread", "unmark", "unmark_all" -> ids.forEach(read::remove);
                case "delete", "remove", "delete_all" -> deleted.addAll(ids);
                default -> throw bad(1701, "action must be read, unread or delete");
            }
            return messages(st, r, readMessages, deletedMessages);
        });
        b.on("GET", "backend/cm/activity/message/count", r -> {
            String uid = r.user().id;
            int mark = 0, unmark = 0;
            for (JsonElement m : st.live.getAsJsonArray("messages")) {
                String id = s(m.getAsJsonObject(), "id");
                if (deletedMessages.getOrDefault(uid, Set.of()).contains(id)) continue;
                if (readMessages.getOrDefault(uid, Set.of()).contains(id)) mark++; else unmark++;
            }
            return obj("mark", mark, "unmark", unmark);
        });

        // ---------- reminders ----------

        b.on("POST", "backend/user/subscribe-content", r -> {
            String id = r.f("content_id", "");
            // A guide programme's id is its channel's id and start time (epg below); the rest are content.
            if (!id.matches(".+-\\d+") || st.channel(id.substring(0, id.lastIndexOf('-'))) == null) ContentRoutes.titleOrEpisodeOrLive(st, id);
            List<String> subs = st.subscriptions.computeIfAbsent(r.user().id, k -> new ArrayList<>());
            if (!subs.contains(id)) subs.add(id);
            return BackendServer.Reply.text("ok");
        });
        b.on("POST", "backend/user/unsubscribe-content", r -> {
            if (!st.subscriptions.getOrDefault(r.user().id, new ArrayList<>()).remove(r.f("content_id", "")))
                throw new BackendServer.Fail(404, "not subscribed");
            return BackendServer.Reply.text("ok");
        });
        b.on("POST", "backend/user/get-subscribe-content", r -> {
            // Each asked id against its subscription state: {"<id>": true|false}, the object the app's callers read.
            List<String> subs = st.subscriptions.getOrDefault(r.user().id, List.of());
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : r.body().entrySet())
                for (String id : strings(e.getValue())) out.addProperty(id, subs.contains(id));
            return out;
        });
        // Reminders for subscribed events that start or started within the window (hours).
        b.on("GET", "backend/user/tvod/reminders", r -> {
            User u = r.user();
            long now = System.currentTimeMillis() / 1000;
            long future = r.qi("time_length_future", 24) * 3600L, past = r.qi("time_length_past", 1) * 3600L; // hours, as the app sends them (72/24)
            JsonArray out = new JsonArray();
            for (String id : st.subscriptions.getOrDefault(u.id, List.of())) {
                JsonObject ev = st.event(id);
                if (ev == null) continue;
                long start = eventStart(ev);
                if (start > now + future || start < now - past) continue;
                out.add(obj("content_id", id, "content_title", s(ev, "title"), "content_type", "LIVEEVENT", "product_name", s(ev, "title"),
                        "server_time", (int) now, "event_type", now < start ? 0 : 1, "event_time", (int) start, "event_end_time", (int) eventEnd(ev),
                        "poster_image", "https://img.tvapp.example/" + id + "/poster.jpg", "product_owner_type", 0));
            }
            return out;
        });
    }

    static JsonObject channelOf(Store st, String id) {
        JsonObject c = st.channel(id);
        if (c == null) throw new BackendServer.Fail(404, 1000, "Kenh khong ton tai");
        return c;
    }

    static JsonObject eventOf(Store st, String id) {
        JsonObject ev = st.event(id);
        if (ev == null) throw new BackendServer.Fail(404, 1000, "Su kien khong ton tai");
        return ev;
    }

    static boolean entitled(JsonObject content, BackendServer.Req r) {
        if (content.has("tvod")) return ContentRoutes.rentedAt(content, r) >= 0; // an event sold for rent plays once rented
        if (content.get("is_premium").getAsInt() == 0) return true;
        return r.session != null && r.session.user != null && r.session.user.info.get("is_premium").getAsInt() == 1;
    }

    /** A channel's or event's play permission as the live TV and event screens read it: 206 plays, 0 asks a guest to sign in, 208 asks a user for a package. */
    static int permission(boolean entitled, String uid) {
        return entitled ? 206 : uid == null ? 0 : 208;
    }

    static JsonArray epg(Store st, JsonObject c, long dayShift) {
        JsonArray out = new JsonArray();
        JsonArray list = st.live.getAsJsonObject("epg").getAsJsonArray(s(c, "id"));
        if (list == null) return out;
        long now = System.currentTimeMillis() / 1000;
        int pos = 0;
        for (JsonElement e : list) {
            JsonObject p = e.getAsJsonObject();
            long start = T0 + p.get("start_min").getAsLong() * 60 + dayShift * 86400;
            long end = start + p.get("duration_min").getAsLong() * 60;
            String id = s(c, "id") + "-" + start;
            // A channel's catch-up keeps its last catch_up_days days (all, without the field).
            boolean catchUp = c.get("is_catch_up").getAsBoolean() && end <= now
                    && (!c.has("catch_up_days") || end > now - c.get("catch_up_days").getAsLong() * 86400);
            out.add(obj("id", id, "slug", s(c, "slug") + "/" + start, "title", s(p, "title"), "description", s(p, "title"),
                    "time_start", start, "time_end", end, "duration", end - start, "type", 7, "pos", pos++,
                    "is_catch_up", catchUp, "hls_link_play", catchUp ? st.media + "catchup/" + id + "/master.m3u8" : "",
                    "dash_link_play", "", "seo", seo(s(c, "slug"), s(p, "title")), "images", images(id)));
        }
        return out;
    }

    static JsonObject current(Store st, JsonObject c) {
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : epg(st, c, 0)) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("time_start").getAsLong() <= now && now < p.get("time_end").getAsLong()) return p;
        }
        return null;
    }

    static JsonObject channel(Store st, BackendServer.Req r, JsonObject c) {
        String id = s(c, "id");
        boolean ok = entitled(c, r);
        String link = ok ? st.media + "live/" + id + "/master.m3u8" : "";
        String uid = userId(r);
        return obj("id", id, "title", s(c, "title"), "description", s(c, "description"), "slug", s(c, "slug"),
                "categorys", arr(List.of(new com.google.gson.JsonPrimitive(s(c, "group")))), "warning_screen", "",
                "link_play", link, "hls_link_play", link, "dash_link_play", "", "is_premium", c.get("is_premium").getAsInt(),
                "is_premium_display", c.get("is_premium").getAsInt() == 1 ? "VIP" : "", "permission", permission(ok, uid),
                "force_login", 0, "is_catch_up", c.get("is_catch_up").getAsBoolean(), "network", "", "main_channel_id", id,
                "image_link", "https://img.tvapp.example/" + id + "/logo.png", "player_logo", "", "drm_service_name", s(c, "drm_service_name"),
                "age_restricted", false, "ads", new JsonArray(), "content_concurrent_group", "", "usi", Store.token("usi_"),
                "is_favorite", uid != null && st.favoriteChannels.get(uid).contains(id),
                "packages", ok ? new JsonArray() : ContentRoutes.packages(st),
                "play_links", obj("h264", obj("hls", link, "dash", "")), // the app's NewFormatLinkPlay names
                "programme", current(st, c), "images", images(id), "type", 7);
    }

    static JsonObject event(Store st, BackendServer.Req r, JsonObject ev) {
        String id = s(ev, "id");
        long now = System.currentTimeMillis() / 1000, start = eventStart(ev);
        // A force-login event plays for signed-in users only.
        boolean force = ev.has("force_login") && ev.get("force_login").getAsInt() == 1;
        boolean live = liveNow(ev), ok = entitled(ev, r) && !(force && userId(r) == null);
        // A premiere (a recorded show aired at its time) plays from its DVR window.
        boolean premiere = ev.has("is_premiere") && ev.get("is_premiere").getAsInt() == 1;
        String link = live && ok ? st.media + "event/" + id + (premiere ? "/dvr" : "") + "/master.m3u8" : "";
        JsonObject o = obj("id", id, "group_id", id, "content_id", id, "title", s(ev, "title"), "slug", s(ev, "slug"),
                "type", ev.has("type") ? ev.get("type").getAsInt() : 0, // 1: an event with the live quiz
                "is_live", live ? 1 : 0, "is_coming_soon", now < start ? 1 : 0, "start_time", utc(start), "str_to_time", (int) start,
                "location", s(ev, "location"), "short_description", s(ev, "title"), "long_description", s(ev, "title") + " - " + s(ev, "location"),
                "is_premium", ev.get("is_premium").getAsInt(), "permission", permission(ok, userId(r)), "force_login", force ? 1 : 0, "is_premiere", premiere ? 1 : 0,
                "total_award", ev.get("total_award").getAsInt(), "button_live", "Xem", "button_cap_love", "", "show_ccu", "",
                "position_live_ccu", "", "share_url", "https://tvapp.example/" + s(ev, "slug"), "share_url_seo", "https://tvapp.example/" + s(ev, "slug"),
                "warning_screen", "", "interaction", null, "ads", new JsonArray(),
                "packages", ok ? new JsonArray() : ContentRoutes.packages(st),
                "link_play", obj("hls_link_play", link, "dash_link_play", "", "hls_asset_id", "", "dash_asset_id", ""),
                "play_links", obj("h264", obj("hls", link, "dash", "")),
                "trailer_link_play", obj("hls_link_play", "", "dash_link_play", ""),
                "socket_info", obj("host", "", "port", "", "tcp_port", ""),
                "nextevent_info", obj("location", "", "start_time", "", "title", "", "total_award", 0),
                "images", images(id), "seo", seo(s(ev, "slug"), s(ev, "title")));
        return o;
    }

    static Object addIds(Store st, Map<String, List<String>> lists, BackendServer.Req r, boolean toggle) {
        // The live TV player records each channel it plays as watched, a guest's too: a guest keeps no list.
        if (r.session == null || r.session.user == null) return BackendServer.Reply.text("ok");
        List<String> list = lists.computeIfAbsent(r.user().id, k -> new ArrayList<>());
        // The ids come as the app writes them: a JSON array (["c-vtv1"]) or joined with commas.
        for (String id : r.f("livetv_ids", "").replaceAll("[\\[\\]\"]", "").split(",")) {
            if (id.isBlank()) continue;
            channelOf(st, id.trim());
            boolean had = list.remove(id.trim());
            if (!(toggle && had)) list.add(0, id.trim());
        }
        return BackendServer.Reply.text("ok");
    }

    static JsonArray channelList(Store st, BackendServer.Req r, Map<String, List<String>> lists) {
        JsonArray out = new JsonArray();
        for (String id : lists.getOrDefault(r.user().id, List.of())) out.add(st.item(id, r));
        return out;
    }

    static JsonObject messages(Store st, BackendServer.Req r, Map<String, Set<String>> read, Map<String, Set<String>> deleted) {
        String uid = r.user().id;
        List<JsonElement> all = new ArrayList<>();
        JsonArray msgs = st.live.getAsJsonArray("messages");
        for (int i = msgs.size() - 1; i >= 0; i--) {
            JsonObject m = msgs.get(i).getAsJsonObject();
            String id = s(m, "id");
            if (deleted.getOrDefault(uid, Set.of()).contains(id)) continue;
            all.add(obj("id", id, "title", s(m, "title"), "content", s(m, "content"), "entity_id", s(m, "entity_id"),
                    "entity_type", m.get("entity_type").getAsInt(), "episode_id", "", "expire", 0, "image", "https://img.tvapp.example/" + s(m, "entity_id") + "/thumbnail.jpg",
                    "is_push_all", 1, "more_info", null, "seo", seo(s(m, "entity_id"), s(m, "title")),
                    "status", read.getOrDefault(uid, Set.of()).contains(id) ? 1 : 0,
                    "created_at", T0 + m.get("created_min").getAsLong() * 60, "user_ids", new JsonArray()));
        }
        all.sort((a, c) -> Long.compare(c.getAsJsonObject().get("created_at").getAsLong(), a.getAsJsonObject().get("created_at").getAsLong()));
        int page = r.qi("page", 0), limit = r.qi("limit", 30);
        return obj("items", arr(page(all, page, limit)), "metadata", meta(limit, page, all.size()));
    }

    /** A time as the app's detail models carry it: "yyyy-MM-dd HH:mm:ss", UTC. */
    static String utc(long epochSeconds) {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                .format(java.time.LocalDateTime.ofEpochSecond(epochSeconds, 0, ZoneOffset.UTC));
    }
}
