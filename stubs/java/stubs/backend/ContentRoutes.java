package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.backend.AccountRoutes.bad;
import static stubs.backend.Store.*;

/** Titles, episodes, playback rights, artists, comments, ratings, watch-later and continue-watching lists, search. */
final class ContentRoutes {
    private ContentRoutes() {}

    static void register(BackendServer b) {
        Store st = b.store;

        b.on("GET", "backend/cm/v5/content/{id}", r -> details(st, r, r.p(0)));
        b.on("POST", "backend/cm/v5/slug/content", r -> {
            String slug = r.f("entity_slug", "");
            JsonObject t = find(st.catalogue.getAsJsonArray("titles"), "slug", slug);
            JsonObject e = find(st.catalogue.getAsJsonArray("episodes"), "slug", slug);
            if (t == null && e == null) throw new BackendServer.Fail(404, "no content with slug " + slug);
            return details(st, r, t != null ? s(t, "id") : s(e, "id"));
        });

        b.on("GET", "backend/cm/v5/related/{id}", r -> {
            JsonObject t = titleOf(st, r.p(0));
            List<String> tags = strings(t.get("tags"));
            List<JsonElement> items = new ArrayList<>();
            for (JsonObject o : filter(st.catalogue.getAsJsonArray("titles"), x -> !s(x, "id").equals(s(t, "id")) && visible(x, r)
                    && strings(x.get("tags")).stream().anyMatch(tags::contains)))
                items.add(st.titleItem(o, r));
            return related(items, r, "Co the ban thich");
        });
        b.on("GET", "backend/cm/v5/related_videos/{id}", r -> {
            JsonObject t = titleOf(st, r.p(0));
            List<JsonElement> items = new ArrayList<>();
            for (JsonObject o : seasons(st, t)) if (o != t) items.add(st.titleItem(o, r));
            return related(items, r, "Phan khac");
        });

        b.on("GET", "backend/cm/{v}/episode/{id}", r -> {
            JsonObject t = titleOf(st, r.p(1));
            List<JsonElement> all = new ArrayList<>();
            for (JsonObject e : st.episodesOf(s(t, "id"))) all.add(episodeItem(st, e, t, r));
            int page = r.qi("page", 0), limit = r.qi("limit", 30);
            return obj("items", arr(page(all, page, limit)), "metadata", meta(limit, page, all.size()),
                    "seo", seo(s(t, "slug"), s(t, "title")), "tracking_data", obj("recommendation_id", "", "type", "episode"));
        });
        b.on("GET", "backend/cm/{v}/episode_range/{id}", r -> {
            int n = st.episodesOf(s(titleOf(st, r.p(1)), "id")).size();
            JsonArray ranges = new JsonArray();
            for (int from = 1; from <= n; from += 30) ranges.add(from + "-" + Math.min(n, from + 29));
            return ranges;
        });

        b.on("GET", "backend/cm/{v}/content/{id}/tips", r -> {
            JsonObject t = titleOf(st, r.p(1));
            String uid = userId(r);
            boolean later = uid != null && st.watchLater.get(uid).contains(s(t, "id"));
            return obj("id", s(t, "id"), "text", s(t, "short_description"), "is_watchlater", later,
                    "is_subscribe", uid != null && st.subscriptions.getOrDefault(uid, List.of()).contains(s(t, "id")),
                    "progress", st.progress(r, s(t, "id")));
        });

        // Playback rights: VIP titles need a premium account, rentals the user's paid rental; without them no link.
        b.on("GET", "backend/cm/v5/content_detail/{id}", r -> {
            String epsId = r.q("eps_id");
            JsonObject t = titleOf(st, r.p(0));
            JsonObject e = epsId == null || epsId.isEmpty() ? null : st.episode(epsId);
            restricted(t, r);
            String playId = e != null ? s(e, "id") : s(t, "id");
            int permission = permission(e != null && e.has("is_premium") ? e : t, r); // an episode of its own package
            boolean guest = r.session == null || r.session.user == null, loginOnly = t.has("login_required");
            boolean preview = permission == 0 && trial(t) > 0; // a VIP title's free preview: a stream of its trial length
            boolean shortStream = permission == 1 && t.has("stream_seconds"); // BackendServer.shortStreams: a generated stream
            JsonObject chosen = guest ? null : r.session.user.info.getAsJsonObject("audio_subtitle"); // the user's tracks (personal/audio-subtitle): the defaults
            JsonObject o = obj("id", playId, "content_id", s(t, "id"), "episode_id", e == null ? "" : s(e, "id"),
                    "type", e == null ? t.get("type").getAsInt() : 4, "permission", permission, "is_premium", t.get("is_premium").getAsInt(),
                    "duration", (e == null ? t.get("runtime").getAsInt() : e.get("runtime").getAsInt()) * 60,
                    "progress", st.progress(r, playId), "start_position", st.progress(r, playId),
                    "trial_duration", permission == 1 || (guest && preview) ? 0 : trial(t), "drm_service_name", "", // a guest holds no trial of his own
                    "url", preview || shortStream ? b.baseUrl() + "media/preview/" + playId + ".wav" : "",
                    "error_code", 0, "remaining_time", permission == 1 ? (e == null ? t.get("runtime").getAsInt() : e.get("runtime").getAsInt()) * 60 : 0,
                    "intro", obj("start", 30, "end", 90), "outtro", obj("start", (e == null ? t.get("runtime").getAsInt() : e.get("runtime").getAsInt()) * 60 - 60,
                            "end", (e == null ? t.get("runtime").getAsInt() : e.get("runtime").getAsInt()) * 60 - 10), // the credits' last minute (seconds)
                    "thumbs", obj("vtt", "", "vtt_lite", "", "image", ""),
                    "subtitles", subtitles(st, playId, s(chosen, "subtitle")), "audios", strings(st.catalogue.getAsJsonObject("audio_subtitles").get("audios")).stream()
                            .map(a -> (JsonElement) obj("code_name", a, "title", a, "language", a, "type", 0, "is_default", a.equals(s(chosen, "audio")) ? 1 : 0))
                            .collect(JsonArray::new, JsonArray::add, JsonArray::addAll),
                    "packages", permission == 1 ? new JsonArray() : packages(st));
            o.add("link_play", playLinks(st, permission == 1 && !shortStream ? playId : null));
            o.add("play_links", playLinks(st, permission == 1 && !shortStream ? playId : null));
            o.addProperty("allow_kid", t.get("allows_kid").getAsBoolean()); // PlayableData.allowsKid: a kid profile plays only these
            o.add("ads_list", t.has("ads_list") ? t.get("ads_list").deepCopy() : new JsonArray()); // the title's ad slots (pre-roll tags)
            // 206 plays; 0 a guest who may not (sign-in or package dialogs); 208 a signed-in user who needs a package
            o.addProperty("play_status", permission == 1 && !(guest && loginOnly) ? 206 : guest ? 0 : 208);
            o.add("code", o.get("play_status")); // PlayableData.code, which the episode lists read as the permission
            o.add("status_code", o.get("play_status"));
            o.add("error_code", o.get("play_status")); // PlayableData.errorCode, which home's play routing (PlaybackRoutingAction) and the player read as the play status
            o.addProperty("session_id", guest ? "" : "DORVIVIO"); // an account's stream opens a play session of its group
            o.addProperty("login_required", loginOnly ? 1 : 0);
            o.addProperty("is_favorite", !guest && st.watchLater.get(r.session.user.id).contains(s(t, "id"))); // PlayableData.isFavorite: in the watch-later list
            o.addProperty("preview_duration", permission == 1 ? 0 : trial(t));
            return o;
        });

        // The free preview's stream: trial_duration seconds of A-law WAV (8 kHz mono, a track no decoder here plays);
        // a title set by BackendServer.shortStreams plays its stream_seconds.
        b.on("GET", "media/preview/{file}", r -> {
            JsonObject t = titleOf(st, r.p(0).replaceAll("\\.wav$", ""));
            int seconds = t.has("stream_seconds") ? t.get("stream_seconds").getAsInt() : trial(t), n = seconds * 8000;
            java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16)
                    .putShort((short) 6).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                    .put("data".getBytes()).putInt(n);
            return new BackendServer.Reply(200, "", "audio/wav", wav.array());
        });

        // ---------- artists ----------

        b.on("GET", "backend/cm/v5/artist/info/{id}", r -> {
            JsonObject a = artistOf(st, r.p(0));
            JsonObject o = a.deepCopy();
            o.add("images", obj("avatar", "https://img.tvapp.example/" + s(a, "id") + "/avatar.jpg"));
            o.add("seo", seo(s(a, "id"), s(a, "name")));
            return o;
        });
        b.on("GET", "backend/cm/v5/artist/contents/{id}", r -> {
            JsonObject a = artistOf(st, r.p(0));
            List<JsonElement> items = new ArrayList<>();
            for (JsonObject t : filter(st.catalogue.getAsJsonArray("titles"), x -> visible(x, r)
                    && (strings(x.get("actors")).contains(s(a, "id")) || strings(x.get("directors")).contains(s(a, "id")))))
                items.add(st.titleItem(t, r));
            return obj("items", arr(items), "name", s(a, "name"), "metadata", meta(items.size(), 0, items.size()),
                    "seo", seo(s(a, "id"), s(a, "name")), "properties", obj("is_view_all", 0, "line", 1), "type", 0);
        });
        b.on("GET", "backend/cm/v5/artist/related/{id}", r -> {
            JsonObject a = artistOf(st, r.p(0));
            Map<String, JsonObject> others = new LinkedHashMap<>();
            for (JsonObject t : filter(st.catalogue.getAsJsonArray("titles"), x -> strings(x.get("actors")).contains(s(a, "id"))))
                for (String other : strings(t.get("actors")))
                    if (!other.equals(s(a, "id"))) others.put(other, person(st, other));
            return obj("items", arr(new ArrayList<>(others.values())), "metadata", meta(others.size(), 0, others.size()),
                    "seo", seo(s(a, "id"), s(a, "name")), "text_team", "Dien vien cung phim");
        });

        // ---------- comments, ratings, reactions ----------

        b.on("POST", "backend/cm/activity/content/{id}/comments", r -> {
            restricted(titleOf(st, r.p(0)), r);
            JsonArray list = st.comments.getOrDefault(r.p(0), new JsonArray());
            List<JsonElement> all = new ArrayList<>();
            for (int i = list.size() - 1; i >= 0; i--) all.add(list.get(i)); // newest first
            int page = r.qi("page", 0), limit = r.qi("limit", 30);
            return obj("items", arr(page(all, page, limit)), "metadata", meta(limit, page, all.size()));
        });
        b.on("POST", "backend/cm/activity/content/{id}/user-comment", r -> {
            User u = r.user();
            JsonObject t = titleOf(st, r.p(0));
            restricted(t, r);
            String message = r.f("message", "").trim();
            if (message.isEmpty()) throw bad(1101, "Noi dung binh luan khong duoc de trong");
            if (message.length() > 500) throw bad(1102, "Binh luan toi da 500 ky tu");
            Profile p = r.session.profile;
            JsonObject c = obj("id", "cm-" + Store.digits(8), "message", message, "created_at", System.currentTimeMillis() / 1000,
                    "user", obj("id", u.id, "name", p != null ? p.name : s(u.info, "given_name"),
                            "avatar", "https://img.tvapp.example/avatar/" + (p != null ? p.avatarId : 1) + ".png"), "pin", 0); // CommentItem.pin: 1 pins the comment
            st.comments.computeIfAbsent(s(t, "id"), k -> new JsonArray()).add(c);
            return c;
        });

        b.on("POST", "backend/cm/activity/rating/{id}/{rate}", r -> {
            r.user();
            JsonObject t = titleOf(st, r.p(0));
            int rate = Integer.parseInt(r.p(1));
            if (rate < 1 || rate > 5) throw bad(1201, "Diem danh gia tu 1 den 5");
            int n = t.get("total_rate").getAsInt();
            double avg = (t.get("avg_rate").getAsDouble() * n + rate) / (n + 1);
            t.addProperty("total_rate", n + 1);
            t.addProperty("avg_rate", Math.round(avg * 10) / 10.0);
            return BackendServer.Reply.text("ok");
        });

        b.on("POST", "backend/cm/activity/react", r -> {
            User u = r.user();
            String id = r.f("content_id", "");
            titleOrEpisode(st, id);
            Map<String, String> reacts = st.reactions.computeIfAbsent(id, k -> new LinkedHashMap<>());
            String type = r.f("react_type", r.f("type", "like"));
            if (type.equals(reacts.get(u.id))) reacts.remove(u.id); else reacts.put(u.id, type);
            return ok(reaction(st, id, u.id));
        });
        b.on("GET", "backend/cm/activity/react/content/{id}", r -> ok(reaction(st, r.p(0), userId(r))));

        // ---------- watch later and continue watching ----------

        // Posting a title already on the list takes it off (the API declares no other remove call).
        b.on("POST", "backend/cm/activity/watchlater", r -> {
            User u = r.user();
            String id = r.f("content_id", "");
            titleOrEpisode(st, id);
            List<String> list = st.watchLater.get(u.id);
            if (!list.remove(id)) list.add(0, id);
            return BackendServer.Reply.text(list.contains(id) ? "added" : "removed");
        });
        b.on("GET", "backend/cm/activity/watchlater", r -> userList(st, r, st.watchLater.get(r.user().id)));
        b.on("GET", "backend/cm/activity/watchmore", r -> {
            List<String> ids = new ArrayList<>(st.watchMore.get(r.user().id).keySet());
            java.util.Collections.reverse(ids); // most recent first
            return userList(st, r, ids);
        });
        b.on("DELETE", "backend/cm/activity/watchmore/{id}", r -> {
            if (st.watchMore.get(r.user().id).remove(r.p(0)) == null) throw new BackendServer.Fail(404, "not in continue watching");
            return BackendServer.Reply.text("ok");
        });
        b.on("DELETE", "backend/cm/activity/watchmore", r -> {
            if ("true".equals(r.q("is_all"))) st.watchMore.get(r.user().id).clear();
            return BackendServer.Reply.text("ok");
        });

        // Progress reports (a title's, an episode's or a live event's) move the content to the front of continue watching.
        // The answer sets the player's tracker: a progress sample every record_time s, the samples pushed every next_log s.
        b.on("POST", "backend/cm/activity/tracking/watch", r -> {
            String id = r.f("content_id", "");
            JsonObject item = titleOrEpisodeOrLive(st, id);
            long progress = 0;
            JsonElement data = r.body().get("data");
            if (data != null && data.isJsonArray())
                for (JsonElement e : data.getAsJsonArray()) progress = Math.max(progress, e.getAsJsonObject().get("progress").getAsLong());
            String uid = userId(r);
            if (uid != null) {
                Map<String, Integer> more = st.watchMore.get(uid);
                more.remove(id);
                more.put(id, (int) progress);
            }
            return obj("data", obj("record_time", 10, "next_log", 30, "total_ccu", 1, "token", Store.token("wt_")),
                    "content_info", obj("id", id, "group_id", s(item, "group_id").isEmpty() ? id : s(item, "group_id"),
                            "type", item.has("type") ? item.get("type").getAsInt() : 4, "is_premium", 0, "title", s(item, "title")));
        });

        // ---------- search ----------

        b.on("GET", "backend/cm/v5/search", r -> {
            String kw = r.q("keyword") == null ? "" : r.q("keyword").trim();
            String tags = r.q("tags") == null ? "" : r.q("tags");
            List<JsonElement> all = new ArrayList<>();
            String k = fold(kw);
            for (JsonObject t : filter(st.catalogue.getAsJsonArray("titles"), x -> visible(x, r)
                    && (k.isEmpty() || fold(s(x, "title")).contains(k))
                    && (tags.isEmpty() || strings(x.get("tags")).stream().anyMatch(tags::contains))))
                all.add(st.titleItem(t, r));
            if (!k.isEmpty()) {
                for (JsonObject c : filter(st.live.getAsJsonArray("channels"), x -> fold(s(x, "title")).contains(k))) all.add(st.item(s(c, "id"), r));
                for (JsonObject a : filter(st.catalogue.getAsJsonArray("artists"), x -> fold(s(x, "name")).contains(k))) {
                    JsonObject p = person(st, s(a, "id"));
                    p.addProperty("is_artist", true); p.addProperty("title", s(a, "name")); p.addProperty("job", s(a, "job"));
                    all.add(p);
                }
                st.searchCounts.merge(k, 1, Integer::sum);
                String uid = userId(r);
                if (uid != null) {
                    List<String> h = st.searchHistory.computeIfAbsent(uid, x -> new ArrayList<>());
                    h.remove(kw); h.add(0, kw);
                }
            }
            int page = r.qi("page", 0), limit = r.qi("limit", 30);
            return obj("items", arr(page(all, page, limit)), "metadata", obj("keyword", kw, "limit", limit, "page", page, "total", all.size()),
                    "seo", seo("tim-kiem", kw), "tracking_data", obj("recommendation_id", "", "type", "search"));
        });
        b.on("GET", "backend/cm/v5/search/suggest", r -> {
            String k = fold(r.q("keyword") == null ? "" : r.q("keyword"));
            JsonArray items = new JsonArray();
            for (JsonObject t : filter(st.catalogue.getAsJsonArray("titles"), x -> visible(x, r) && !k.isEmpty() && fold(s(x, "title")).contains(k)))
                if (items.size() < r.qi("limit", 10)) items.add(s(t, "title"));
            return obj("items", items, "tracking_data", obj("recommendation_id", "", "type", "suggest"));
        });
        b.on("GET", "backend/cm/v5/search/search_keywords", r -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (String k : strings(st.catalogue.get("top_keywords"))) counts.put(k, 0);
            st.searchCounts.forEach((k, v) -> counts.merge(k, v, Integer::sum));
            List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
            sorted.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
            JsonArray items = new JsonArray();
            for (Map.Entry<String, Integer> e : sorted)
                if (items.size() < r.qi("limit", 10)) items.add(obj("id", "kw-" + Math.abs(e.getKey().hashCode()), "keyword", e.getKey(), "search_count", e.getValue()));
            return obj("items", items, "tracking_data", obj("recommendation_id", "", "type", "keywords"));
        });
        b.on("GET", "backend/cm/v5/search/mostest", r -> {
            List<JsonObject> titles = filter(st.catalogue.getAsJsonArray("titles"), x -> visible(x, r));
            titles.sort(Comparator.comparingLong((JsonObject x) -> x.get("views").getAsLong()).reversed());
            List<JsonElement> items = new ArrayList<>();
            for (JsonObject t : titles) items.add(st.titleItem(t, r));
            JsonObject o = searchRibbon("mostest", "Xem nhieu nhat", items);
            o.addProperty("recommend_type", "most_viewed");
            return o;
        });
        b.on("GET", "backend/cm/v5/search/foryou", r -> {
            String uid = userId(r);
            List<JsonElement> all = new ArrayList<>();
            for (JsonObject t : filter(st.catalogue.getAsJsonArray("titles"), x -> visible(x, r)
                    && (uid == null || !st.watchMore.get(uid).containsKey(s(x, "id")))))
                all.add(st.titleItem(t, r));
            JsonObject o = searchRibbon("foryou", "Danh cho ban", page(all, r.qi("page", 0), r.qi("limit", 30)));
            o.add("metadata", meta(r.qi("limit", 30), r.qi("page", 0), all.size()));
            return o;
        });
        b.on("DELETE", "backend/cm/activity/search_histories", r -> {
            st.searchHistory.remove(r.user().id);
            return BackendServer.Reply.text("ok");
        });

        b.on("GET", "backend/cm/v5/tags/category", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.catalogue.getAsJsonArray("tags")) {
                JsonObject t = e.getAsJsonObject();
                out.add(obj("id", s(t, "id"), "name", s(t, "name"), "type", s(t, "type"), "slug", s(t, "slug"), "seo", seo(s(t, "slug"), s(t, "name"))));
            }
            return out;
        });
        b.on("POST", "backend/cm/v5/tags/contents", r -> {
            String raw = r.f("tags", ""); // the app sends a JSON array of tag ids
            List<String> tags = raw.startsWith("[") ? strings(JsonParser.parseString(raw)) : List.of(raw.split(","));
            List<JsonElement> all = new ArrayList<>();
            for (JsonObject t : filter(st.catalogue.getAsJsonArray("titles"), x -> visible(x, r) && strings(x.get("tags")).stream().anyMatch(tags::contains)))
                all.add(st.titleItem(t, r));
            int page = Integer.parseInt(r.f("page", "0")), limit = Integer.parseInt(r.f("limit", "30"));
            JsonArray tagObjs = new JsonArray();
            for (String id : tags) { JsonObject t = find(st.catalogue.getAsJsonArray("tags"), "id", id); if (t != null) tagObjs.add(t); }
            JsonObject m = meta(limit, page, all.size());
            m.add("tags", tagObjs); m.add("seo", seo("the-loai", r.f("tags", "")));
            return obj("items", arr(page(all, page, limit)), "metadata", m, "tracking_data", obj("recommendation_id", "", "type", "tags"));
        });

        // ---------- reports, preferences, play sessions, video indexing ----------

        b.on("GET", "backend/user-report/v1/report-type/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.catalogue.getAsJsonArray("report_types"))
                out.add(obj("id", s(e.getAsJsonObject(), "id"), "title", s(e.getAsJsonObject(), "name"), "description", s(e.getAsJsonObject(), "name")));
            return out;
        });
        b.on("POST", "backend/user-report/v1/report-content/{id}", r -> {
            titleOrEpisode(st, r.p(0));
            List<String> ids = strings(r.body().get("report_ids"));
            if (ids.isEmpty()) throw bad(1301, "Chon it nhat mot loi");
            for (String id : ids) if (find(st.catalogue.getAsJsonArray("report_types"), "id", id) == null) throw bad(1302, "Loai bao loi khong ton tai: " + id);
            System.out.println("[stub] report on " + r.p(0) + ": " + ids + " " + r.f("message", ""));
            return obj("success", true);
        });
        b.on("POST", "backend/cm/v5/personal/audio-subtitle", r -> {
            r.user().info.add("audio_subtitle", obj("audio", r.f("audio_code_name", ""), "subtitle", r.f("subtitle_code_name", "")));
            return obj("success", true);
        });
        // The favourite genres picked: a signed-in account's guest flow is done.
        b.on("POST", "backend/cm/v5/collection", r -> {
            if (r.session != null && r.session.user != null) r.session.user.info.addProperty("show_guestid_flow", false);
            return obj("success", true);
        });

        // Concurrent screens: one play session per device, at most 1 device (3 for premium accounts) per account.
        // Over the limit: code 2 with the devices that hold the account's other sessions (SessionPlayResp).
        b.on("POST", "backend/cm/v5/session-play/init", r -> {
            User u = r.user();
            Map<String, Session> sessions = st.playSessions.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
            sessions.values().removeIf(s -> s.deviceId.equals(r.session.deviceId)); // a device plays one stream at a time
            sessions.keySet().removeIf(t -> lapsed(st, t)); // the app ends no VOD session: one it no longer refreshes lapses
            int max = u.info.get("is_premium").getAsInt() == 1 ? 3 : 1;
            if (sessions.size() >= max) {
                JsonArray devices = new JsonArray();
                for (Session s : sessions.values()) devices.add(obj("device_name", s.deviceName.isEmpty() ? s.model : s.deviceName));
                return obj("code", 2, "message", "Tai khoan dang xem tren " + sessions.size() + " man hinh", "error", null,
                        "result", obj("session_token", null, "interval", 0, "countdown_by_sec", 0, "session_list", devices));
            }
            String token = Store.token("sp_");
            sessions.put(token, r.session);
            st.playSeen.put(token, System.currentTimeMillis());
            return ok(obj("session_token", token, "interval", 600, "countdown_by_sec", 60, "expiry_at", st.playExpiry, "session_list", new JsonArray()));
        });
        b.on("POST", "backend/cm/v5/session-play/refresh", r -> {
            String t = r.header("internal-session-play");
            if (!st.playSessions.getOrDefault(r.user().id, Map.of()).containsKey(t) || lapsed(st, t)) throw bad(3002, "Phien xem da ket thuc");
            st.playSeen.put(t, System.currentTimeMillis());
            return ok(obj("session_token", t, "interval", 600, "countdown_by_sec", 60, "expiry_at", st.playExpiry, "session_list", new JsonArray()));
        });
        b.on("DELETE", "backend/cm/v5/session-play/end", r -> {
            st.playSessions.getOrDefault(r.user().id, new HashMap<>()).remove(r.header("internal-session-play"));
            return ok(null);
        });

        // The objects (products, brands) shown in a title and the scenes that tag them (catalogue's boxes).
        b.on("GET", "content-service/v1/contents/{id}/boxes", r -> {
            titleOrEpisode(st, r.p(0));
            JsonObject boxes = st.catalogue.getAsJsonObject("boxes").getAsJsonObject(r.p(0));
            JsonArray items = boxes == null ? new JsonArray() : boxes.getAsJsonArray("items");
            return ok(obj("items", items, "meta", obj("objects", boxes == null ? new JsonArray() : boxes.getAsJsonArray("objects"), "video", null),
                    "pagination", obj("page", r.qi("page", 0), "size", r.qi("size", 20), "total", items.size())));
        });
        b.on("POST", "content-service/v1/consultations", r -> {
            if (r.f("phoneNumber", "").isEmpty()) throw bad(1401, "Thieu so dien thoai");
            st.consultations.add(r.f("contentId", "") + "/" + r.f("objectId", ""));
            return obj("success", true);
        });
        b.on("DELETE", "content-service/v1/consultations", r -> {
            if (!st.consultations.remove(r.f("contentId", "") + "/" + r.f("objectId", ""))) throw new BackendServer.Fail(404, "no consultation");
            return obj("success", true);
        });
    }

    static JsonObject reaction(Store st, String id, String uid) {
        Map<String, String> reacts = st.reactions.getOrDefault(id, Map.of());
        String mine = uid == null ? null : reacts.get(uid);
        // status and count are the short-video screens' ReactContent (2 = liked).
        return obj("content_id", id, "total_like", reacts.size(), "is_liked", mine != null, "react_type", mine,
                "status", mine != null ? 2 : 0, "count", reacts.size());
    }

    static String fold(String s) {
        return java.text.Normalizer.normalize(s, java.text.Normalizer.Form.NFD).replaceAll("\\p{M}", "")
                .replace('đ', 'd').replace('Đ', 'D').toLowerCase(Locale.ROOT).trim();
    }

    static JsonObject titleOf(Store st, String id) {
        JsonObject t = st.title(id);
        if (t == null) {
            JsonObject e = st.episode(id);
            if (e != null) t = st.title(s(e, "group_id"));
        }
        if (t == null) throw new BackendServer.Fail(404, 1000, "Noi dung khong ton tai");
        return t;
    }

    static JsonObject titleOrEpisode(Store st, String id) {
        JsonObject t = st.title(id);
        if (t == null) t = st.episode(id);
        if (t == null) throw new BackendServer.Fail(404, 1000, "Noi dung khong ton tai");
        return t;
    }

    static JsonObject titleOrEpisodeOrLive(Store st, String id) {
        JsonObject o = st.title(id);
        if (o == null) o = st.episode(id);
        if (o == null) o = st.channel(id);
        if (o == null) o = st.event(id);
        if (o == null) throw new BackendServer.Fail(404, 1000, "Noi dung khong ton tai");
        return o;
    }

    static JsonObject artistOf(Store st, String id) {
        JsonObject a = find(st.catalogue.getAsJsonArray("artists"), "id", id);
        if (a == null) throw new BackendServer.Fail(404, 1000, "Nghe si khong ton tai");
        return a;
    }

    /** Content a kid profile may not see, or that the profile restricts, answers 400 with error 1001. */
    static void restricted(JsonObject t, BackendServer.Req r) {
        Profile p = r.session == null ? null : r.session.profile;
        if (!visible(t, r) || (p != null && p.restricted.contains(s(t, "id"))))
            throw bad(1001, "Noi dung bi gioi han voi ho so nay");
    }

    /** 1 plays; 0 needs a VIP package; 2 needs a rental (one the user has not rented: see rentedAt). */
    /** The free preview (s) of a title the user may not play: the catalogue's trial_duration, else 120. */
    static int trial(JsonObject t) {
        return t.has("trial_duration") ? t.get("trial_duration").getAsInt() : 120;
    }

    static int permission(JsonObject t, BackendServer.Req r) {
        if (t.has("tvod")) return rentedAt(t, r) < 0 ? 2 : 1;
        if (t.get("is_premium").getAsInt() == 0) return 1;
        User u = r.session == null ? null : r.session.user;
        return u != null && u.info.get("is_premium").getAsInt() == 1 ? 1 : 0;
    }

    /**
     * When the signed-in user rented t (s), or -1: the account's tvod_owned.rented, to which a paid
     * fulfil (PATCH .../fulfill) adds it with its time; a rental of the account's data dates from the stand-in's start.
     */
    static long rentedAt(JsonObject t, BackendServer.Req r) {
        JsonObject owned = r.session == null || r.session.user == null ? null : r.session.user.info.getAsJsonObject("tvod_owned");
        if (owned == null || !strings(owned.get("rented")).contains(s(t, "id"))) return -1;
        JsonObject at = owned.getAsJsonObject("rented_at");
        return at != null && at.has(s(t, "id")) ? at.get(s(t, "id")).getAsLong() : T0;
    }

    /** An episode's is_premium: its own where the catalogue gives one (a premium episode of a free title), else its title's. */
    static int premium(JsonObject e, JsonObject t) {
        return (e.has("is_premium") ? e : t).get("is_premium").getAsInt();
    }

    /** A title's links: HLS only (MediaRoutes serves no DASH), so the app's DASH-first pick plays the HLS one. */
    static JsonObject links(Store st, String playId) {
        String base = playId == null ? "" : st.media + "vod/" + playId;
        return obj("hls_link_play", playId == null ? "" : base + "/master.m3u8", "dash_link_play", "",
                "hls_asset_id", playId == null ? "" : playId, "dash_asset_id", "");
    }

    /** The playable data's links as the app's NewFormatLinkPlay reads them (h264: dash, hls; HLS only); none without rights. */
    static JsonObject playLinks(Store st, String playId) {
        if (playId == null) return new JsonObject();
        String base = st.media + "vod/" + playId;
        return obj("h264", obj("dash", "", "hls", base + "/master.m3u8"));
    }

    /** A play session not refreshed within its expiry (expiry_at, tenths of a second; the app refreshes it every countdown_by_sec). */
    static boolean lapsed(Store st, String token) {
        return System.currentTimeMillis() - st.playSeen.getOrDefault(token, 0L) > st.playExpiry * 100L;
    }

    /** The subtitles, each linked to its WebVTT of [playId] (MediaRoutes); the default is the one the user saved ([chosen]), else the first. */
    static JsonArray subtitles(Store st, String playId, String chosen) {
        JsonArray a = new JsonArray();
        int i = 0;
        for (String s : strings(st.catalogue.getAsJsonObject("audio_subtitles").get("subtitles")))
            a.add(obj("id", "sub-" + s, "code_name", s, "title", s, "uri", st.media + "vod/" + playId + "/" + s + ".vtt",
                    "is_default", (chosen.isEmpty() ? i++ == 0 : s.equals(chosen)) ? 1 : 0, "is_premium", 0, "permission", 1));
        return a;
    }

    static JsonArray packages(Store st) {
        JsonArray a = new JsonArray();
        for (JsonElement e : st.extras.getAsJsonArray("packages")) {
            JsonObject p = e.getAsJsonObject();
            a.add(obj("id", p.get("id").getAsInt(), "name", s(p, "name"), "description", s(p, "description")));
        }
        return a;
    }

    static List<JsonObject> seasons(Store st, JsonObject t) {
        if (!t.has("show")) return List.of(t);
        return filter(st.catalogue.getAsJsonArray("titles"), x -> s(t, "show").equals(s(x, "show")));
    }

    static JsonObject person(Store st, String id) {
        JsonObject a = artistOf(st, id);
        return obj("id", id, "name", s(a, "name"), "images", obj("avatar", "https://img.tvapp.example/" + id + "/avatar.jpg"),
                "seo", seo(id, s(a, "name")));
    }

    static JsonObject related(List<JsonElement> items, BackendServer.Req r, String name) {
        return obj("items", arr(page(items, 0, r.qi("limit", 30))), "seo", seo("lien-quan", name), "name", name, "type", 0,
                "properties", obj("is_refresh", 0, "is_slide", 0, "is_title", 1, "is_view_all", 0, "line", 1, "thumb", 0));
    }

    static JsonObject searchRibbon(String id, String name, List<JsonElement> items) {
        return obj("id", id, "name", name, "description", name, "display_for", 0, "display_image_type", 1, "geo_check", 0,
                "images", images(id), "is_premium", 0, "items", arr(items), "menus", new JsonArray(),
                "metadata", meta(items.size(), 0, items.size()), "properties", obj("is_view_all", 0, "line", 1),
                "seo", seo(id, name), "tags", new JsonArray(), "tracking_data", obj("recommendation_id", "", "type", id), "type", 0);
    }

    static JsonObject userList(Store st, BackendServer.Req r, List<String> ids) {
        List<JsonElement> all = new ArrayList<>();
        for (String id : ids) {
            JsonObject t = st.title(id);
            if (t != null && !visible(t, r)) continue;
            JsonObject item = st.item(id, r);
            if (item != null) all.add(item);
        }
        int page = r.qi("page", 0), limit = r.qi("limit", 30);
        return obj("items", arr(page(all, page, limit)), "metadata", meta(limit, page, all.size()));
    }

    static JsonObject episodeItem(Store st, JsonObject e, JsonObject t, BackendServer.Req r) {
        String id = s(e, "id");
        JsonObject o = obj("id", id, "group_id", s(t, "id"), "episode", e.get("episode").getAsInt(), "current_episode", e.get("episode").getAsString(),
                "title", s(e, "title"), "slug", s(e, "slug"), "slug_seo", s(e, "slug"), "type", 4, "runtime", e.get("runtime").getAsInt(),
                "is_premium", premium(e, t), "is_premium_display", premium(e, t) == 1 ? "VIP" : "",
                "is_new", 0, "is_trailer", 0, "resolution", 2, "pos", e.get("episode").getAsInt() - 1, "label_public_day", "",
                "label_subtitle_audio", "", "progress", st.progress(r, id),
                "is_watchlater", userId(r) != null && st.watchLater.get(userId(r)).contains(id),
                "intro_start", "30", "intro_end", "90", "outtro_start", "", "outtro_end", "",
                "short_description", s(t, "short_description"), "movie", obj("title", s(t, "title")));
        o.add("images", images(id));
        o.add("seo", seo(s(e, "slug"), s(e, "title")));
        JsonArray cast = new JsonArray();
        for (String a : strings(t.get("actors"))) cast.add(person(st, a));
        o.add("people", obj("cast", cast));
        return o;
    }

    /**
     * The Details of a title, or of an episode: its title's, under the episode's own id, type, number, title, runtime and
     * progress (its title in group_id), with that episode as default.
     */
    static JsonObject details(Store st, BackendServer.Req r, String id) {
        JsonObject t = titleOf(st, id);
        restricted(t, r);
        JsonObject o = st.titleItem(t, r);
        List<JsonObject> eps = st.episodesOf(s(t, "id"));
        JsonObject chosen = st.episode(id);
        if (chosen == null && !eps.isEmpty()) {
            chosen = eps.get(0); // resume the last episode watched, else the first
            String uid = userId(r);
            if (uid != null) for (String w : st.watchMore.get(uid).keySet())
                for (JsonObject e : eps) if (s(e, "id").equals(w)) chosen = e;
        }
        if (chosen == null && eps.isEmpty()) { // a movie is its own one episode: its details name it as their default
            chosen = t.deepCopy();
            chosen.addProperty("episode", 1);
        }
        int permission = permission(t, r);
        o.addProperty("long_description", s(t, "long_description"));
        o.addProperty("permission", permission);
        o.addProperty("is_vip", t.get("is_premium").getAsInt() == 1 ? 1 : 0); // a rental (is_premium 5) is no VIP title
        o.addProperty("is_vip_content", t.get("is_premium").getAsInt() == 1);
        o.addProperty("allows_kid", t.get("allows_kid").getAsBoolean());
        o.addProperty("views", t.get("views").getAsLong());
        o.addProperty("season_name", s(t, "season_name"));
        o.addProperty("show_name", s(t, "title"));
        o.addProperty("is_end", true);
        o.addProperty("is_coming_soon", t.has("coming_soon") && t.get("coming_soon").getAsBoolean() ? 1 : 0);
        o.addProperty("windowing_message", ""); // no release window: the episode list shows no payment prompt
        o.addProperty("have_trailer", t.has("no_trailer") ? 0 : 1);
        o.addProperty("has_object_detection", st.catalogue.getAsJsonObject("boxes").has(s(t, "id")));
        o.addProperty("is_trailer", 0);
        o.addProperty("is_downloadable", 0);
        o.addProperty("trial_duration", permission == 1 ? 0 : trial(t));
        o.addProperty("user_rating", 0);
        o.addProperty("range_page_index", 0);
        o.addProperty("warning_screen", "");
        o.addProperty("player_logo", ""); // no logo over the player (Details holds it non-null)
        o.addProperty("can_limit", true);
        o.addProperty("release_year", String.valueOf(t.get("release_year").getAsInt()));
        JsonObject as = st.catalogue.getAsJsonObject("audio_subtitles");
        o.addProperty("label_subtitle_audio", "Audio " + String.join(", ", strings(as.get("audios")))
                + " - Sub " + String.join(", ", strings(as.get("subtitles"))));
        o.add("link_play", links(st, permission == 1 && eps.isEmpty() ? s(t, "id") : null));
        o.add("trailer_link_play", obj("hls_link_play", t.has("no_trailer") ? "" : st.media + "trailer/" + s(t, "id") + "/master.m3u8", "dash_link_play", ""));
        o.add("packages", permission == 1 ? new JsonArray() : packages(st));
        o.add("movie", obj("title", s(t, "title")));
        JsonArray actors = new JsonArray(), directors = new JsonArray();
        for (String a : strings(t.get("actors"))) actors.add(person(st, a));
        for (String a : strings(t.get("directors"))) directors.add(person(st, a));
        o.add("people", obj("actor", actors, "director", directors));
        JsonArray seasons = new JsonArray();
        for (JsonObject s : seasons(st, t)) seasons.add(obj("id", s(s, "id"), "title", s(s, "season_name"), "seo_url", "https://tvapp.example/" + s(s, "slug")));
        o.add("related_season", seasons);
        o.add("vod_schedule", obj("day", "", "channel", "", "hour", ""));
        o.add("ads", new JsonArray());
        if (chosen != null) {
            JsonObject de = episodeItem(st, chosen, t, r);
            de.add("link_play", links(st, permission == 1 ? s(chosen, "id") : null));
            de.addProperty("permission", permission);
            o.add("default_episode", de);
            if (st.episode(id) != null) for (String k : List.of("id", "type", "episode", "current_episode", "title", "runtime", "progress")) o.add(k, de.get(k));
        } else o.add("default_episode", null);
        return o;
    }
}
