package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in's whole state, in memory: accounts, sessions, OTPs and the data set of stubs/data,
 * which writes change. All access runs under the server's lock on this object.
 */
final class Store {
    static final long ACCESS_TTL_MS = Long.getLong("stubs.accessTtlMs", 60 * 60_000L);
    static final long LOGIN_TTL_MS = Long.getLong("stubs.loginTtlMs", 30L * 24 * 60 * 60_000L);
    private static final SecureRandom RANDOM = new SecureRandom();

    static final class User {
        String id, phone, email, password, countryCode = "VN";
        JsonObject info;           // Profile fields (given_name, dob, gender, is_premium, ...)
        final List<Profile> profiles = new ArrayList<>();
        boolean deleted;
        long deletedAt;            // When the deletion was confirmed (epoch seconds)
    }

    static final class Profile {
        String id, name, pin = "", ageRange, userId;
        boolean kid, deleted;
        final List<String> restricted = new ArrayList<>();
        int avatarId;
        Integer gender;
    }

    /** One issued token pair: a guest (user == null) or a signed-in device. */
    static final class Session {
        String access, refresh, deviceId = "", model = "", deviceName = "", deviceType = "", platform = "android", pushToken = "";
        User user; Profile profile;
        long created = System.currentTimeMillis(), accessExpires = created + ACCESS_TTL_MS;
        /** ok, kicked (406), logged_out (410), deleted (409). */
        String state = "ok";
    }

    static final class Otp {
        String no, code, username, purpose, countryCode; User user; long expires; boolean validated, askedAgain;
    }

    final JsonObject accounts, catalogue, pages, live, extras;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> byAccess = new HashMap<>(), byRefresh = new HashMap<>();
    final Map<String, Profile> byProfileToken = new HashMap<>();
    final Map<String, Otp> otps = new HashMap<>();
    /** TV sign-in codes: code -> id of the account that confirmed it ("" while pending). */
    final Map<String, String> tvCodes = new HashMap<>();
    /** Per account (user id) lists and per content data that writes change. */
    final Map<String, List<String>> watchLater = new HashMap<>();
    final Map<String, Map<String, Integer>> watchMore = new HashMap<>();
    final Map<String, List<String>> favoriteChannels = new HashMap<>(), watchedChannels = new HashMap<>();
    final Map<String, List<String>> subscriptions = new HashMap<>();
    final Map<String, List<String>> searchHistory = new HashMap<>();
    final Map<String, JsonArray> comments = new HashMap<>();
    final Map<String, Integer> searchCounts = new HashMap<>();
    final Map<String, Map<String, Session>> playSessions = new HashMap<>(); // user id -> session-play token -> its device
    final Map<String, Long> playSeen = new HashMap<>(); // session-play token -> when it was opened or last refreshed (ms)
    /** expiry_at of a play session (tenths of a second, as the player reads it): one not refreshed for so long lapses. */
    int playExpiry = 1200;
    final Map<String, Map<String, String>> reactions = new HashMap<>();  // content id -> user id -> reaction
    final List<String> consultations = new ArrayList<>();
    /** Whether accounts registered from now on are asked for the guest flow (their genre pick). */
    boolean guestFlowForNewAccounts = true;
    /** The media host's root on the stand-in's own host (MediaRoutes), where the streams it links are served. */
    String media = "";

    private Store(Path dir) throws IOException {
        accounts = read(dir, "accounts.json");
        catalogue = read(dir, "catalogue.json");
        pages = read(dir, "pages.json");
        live = read(dir, "live.json");
        extras = read(dir, "extras.json");
        for (JsonElement e : accounts.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            User u = new User();
            u.id = s(o, "id"); u.phone = s(o, "phone"); u.email = s(o, "email"); u.password = s(o, "password");
            if (o.has("country_code")) u.countryCode = s(o, "country_code");
            for (JsonElement pe : o.remove("profiles").getAsJsonArray()) u.profiles.add(profile(u, pe.getAsJsonObject()));
            watchLater.put(u.id, strings(o.remove("watchlater")));
            Map<String, Integer> more = new LinkedHashMap<>();
            JsonElement wm = o.remove("watchmore");
            if (wm != null) wm.getAsJsonObject().entrySet().forEach(en -> more.put(en.getKey(), en.getValue().getAsInt()));
            watchMore.put(u.id, more);
            favoriteChannels.put(u.id, strings(o.remove("favorite_channels")));
            o.remove("password");
            u.info = o;
            users.put(u.id, u);
        }
        for (Map.Entry<String, JsonElement> en : catalogue.getAsJsonObject("comments").entrySet())
            comments.put(en.getKey(), en.getValue().getAsJsonArray());
    }

    static Store load() throws IOException {
        String prop = System.getProperty("stubs.data");
        return new Store(Path.of(prop != null ? prop : "stubs/data"));
    }

    private static JsonObject read(Path dir, String name) throws IOException {
        return JsonParser.parseString(Files.readString(dir.resolve(name), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    Profile profile(User u, JsonObject o) {
        Profile p = new Profile();
        p.userId = u.id; p.id = s(o, "id"); p.name = s(o, "name");
        p.kid = o.has("isKid") && o.get("isKid").getAsBoolean();
        p.pin = o.has("pin") ? s(o, "pin") : "";
        p.avatarId = o.has("avatarId") ? o.get("avatarId").getAsInt() : 1;
        p.ageRange = o.has("ageRange") ? s(o, "ageRange") : null;
        p.gender = o.has("gender") ? o.get("gender").getAsInt() : null;
        return p;
    }

    // ---------- tokens ----------

    static String token(String prefix) {
        byte[] b = new byte[24];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder(prefix);
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    Session newSession(User user, String deviceId) {
        Session s = new Session();
        s.user = user; s.deviceId = deviceId == null ? "" : deviceId;
        s.access = token("at_");
        byAccess.put(s.access, s);
        if (user != null) {
            s.refresh = token("rt_");
            byRefresh.put(s.refresh, s);
            s.profile = mainProfile(user);
        }
        return s;
    }

    String profileToken(Profile p) {
        String t = token("pt_");
        byProfileToken.put(t, p);
        return t;
    }

    Profile mainProfile(User u) {
        for (Profile p : u.profiles) if (p.id.equals(u.id)) return p;
        return u.profiles.isEmpty() ? null : u.profiles.get(0);
    }

    /**
     * Finds the session of a request and answers the status codes that the app's
     * ErrorCodeInterceptor acts on: 401 unknown or expired access token (refresh), 403 login
     * expired, 406 device kicked out, 409 account deleted, 410 logged out, 491 unknown profile
     * token, 494 deleted profile. A request without a token is a guest without a session.
     */
    Session authorize(String path, String auth, String profileToken) {
        if (auth.startsWith("Bearer ")) auth = auth.substring(7);
        if (path.endsWith("user/login/anonymous") || path.endsWith("cm/v5/geo-check")) return null;
        // The ad network's analytics host takes a write key, not a user token; Qnet's session host its session.
        if (path.equals("v1/batch") || path.startsWith("csl/")) return null;
        if (path.contains("auth/token/refresh")) {
            Session s = byRefresh.get(auth);
            // A guest has no refresh token (user/login/anonymous gives none): its refresh carries an empty
            // one and names the session by the access token in its body, which the route looks up.
            if (s == null && auth.isEmpty()) return null;
            if (s == null) throw new BackendServer.Fail(401, "unknown refresh token");
            check(s);
            return s;
        }
        if (auth.isEmpty()) return null;
        Session s = byAccess.get(auth);
        if (s == null) throw new BackendServer.Fail(401, "unknown access token");
        // Signing out of a session that has already ended (kicked, logged out, deleted) has nothing left to end.
        if (path.equals("backend/user/logout") && !s.state.equals("ok")) return null;
        check(s);
        if (System.currentTimeMillis() > s.accessExpires) throw new BackendServer.Fail(401, "access token expired");
        if (s.user != null && !profileToken.isEmpty() && !path.startsWith("backend/user-profile/")) {
            Profile p = byProfileToken.get(profileToken);
            if (p == null || !p.userId.equals(s.user.id)) throw new BackendServer.Fail(491, "profile token invalid");
            if (p.deleted) throw new BackendServer.Fail(494, "profile deleted");
            s.profile = p;
        }
        return s;
    }

    private void check(Session s) {
        switch (s.state) {
            case "kicked" -> throw new BackendServer.Fail(406, "this device was signed out from another device");
            case "logged_out" -> throw new BackendServer.Fail(410, "logged out");
            case "deleted" -> throw new BackendServer.Fail(409, "account deleted");
            default -> { }
        }
        if (s.user != null && System.currentTimeMillis() > s.created + LOGIN_TTL_MS)
            throw new BackendServer.Fail(403, "login expired");
    }

    User findUser(String username) {
        if (username == null) return null;
        String n = normalizePhone(username);
        // An account pending deletion is still found: it signs in to be offered its restore (profile status 3).
        for (User u : users.values())
            if (username.equalsIgnoreCase(u.email) || (!n.isEmpty() && n.equals(normalizePhone(u.phone)))) return u;
        return null;
    }

    static String normalizePhone(String p) {
        if (p == null) return "";
        String d = p.replaceAll("[^0-9]", "");
        if (d.startsWith("84")) d = "0" + d.substring(2);
        return d;
    }

    Otp newOtp(String username, String purpose, User user) {
        Otp o = new Otp();
        // Four digits: the app's OTP boxes (CustomOtpEditText's default length) and its SMS reader take four.
        o.no = token("cn_"); o.code = digits(4); o.username = username; o.purpose = purpose; o.user = user;
        o.expires = System.currentTimeMillis() + 5 * 60_000L;
        otps.put(o.no, o);
        System.out.println("[stub] OTP for " + username + " (" + purpose + "): " + o.code);
        return o;
    }

    // ---------- catalogue views ----------

    JsonObject title(String id) { return find(catalogue.getAsJsonArray("titles"), "id", id); }
    JsonObject episode(String id) { return find(catalogue.getAsJsonArray("episodes"), "id", id); }
    JsonObject channel(String id) { return find(live.getAsJsonArray("channels"), "id", id); }
    JsonObject event(String id) { return find(live.getAsJsonArray("events"), "id", id); }

    static JsonObject find(JsonArray a, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : a) if (value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    static List<JsonObject> filter(JsonArray a, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        return out;
    }

    List<JsonObject> episodesOf(String titleId) {
        return filter(catalogue.getAsJsonArray("episodes"), e -> titleId.equals(s(e, "group_id")));
    }

    /** A kid profile sees only titles marked allows_kid. */
    static boolean visible(JsonObject title, BackendServer.Req r) {
        Profile p = r.session == null ? null : r.session.profile;
        return p == null || !p.kid || (title.has("allows_kid") && title.get("allows_kid").getAsBoolean());
    }

    static JsonObject images(String id) {
        JsonObject o = new JsonObject();
        String base = "https://img.tvapp.example/" + id + "/";
        for (String k : new String[]{"poster", "poster_v4", "poster_v4_tablet", "thumbnail", "thumbnail_v4", "thumbnail_v4_tablet",
                "thumbnail_big_v4", "thumbnail_hot_v4", "banner", "home_carousel", "home_carousel_tv", "home_carousel_web",
                "carousel_app_v4", "home_vod_hot", "vod_thumb", "vod_thumb_big", "promotion_banner", "avatar",
                "livetv_logo_dark", "livetv_logo_light", "title_card_dark", "title_card_light"})
            o.addProperty(k, base + k + ".jpg");
        return o;
    }

    static JsonObject seo(String slug, String title) {
        return obj("url", "https://tvapp.example/" + slug, "share_url", "https://tvapp.example/" + slug,
                "title", title, "description", title, "slug", slug);
    }

    /** A DetailsItem for a ribbon, list or search row: a title, episode, live channel or event. */
    JsonObject item(String id, BackendServer.Req r) {
        JsonObject t = title(id);
        if (t != null) return titleItem(t, r);
        JsonObject e = episode(id);
        if (e != null) {
            JsonObject show = title(s(e, "group_id"));
            JsonObject o = obj("id", id, "group_id", s(e, "group_id"), "title", s(e, "title"), "slug", s(e, "slug"),
                    "type", 4, "episode", e.get("episode").getAsInt(), "runtime", e.get("runtime").getAsInt(),
                    "is_premium", show == null ? 0 : show.get("is_premium").getAsInt());
            o.add("images", images(id)); o.add("seo", seo(s(e, "slug"), s(e, "title")));
            o.addProperty("progress", progress(r, id));
            return o;
        }
        JsonObject c = channel(id);
        if (c != null) {
            JsonObject o = obj("id", id, "group_id", id, "title", s(c, "title"), "slug", s(c, "slug"), "type", 7,
                    "is_premium", c.get("is_premium").getAsInt(), "is_live", 1, "short_description", s(c, "description"));
            o.add("images", images(id)); o.add("seo", seo(s(c, "slug"), s(c, "title")));
            return o;
        }
        JsonObject ev = event(id);
        if (ev != null) {
            long start = eventStart(ev);
            JsonObject o = obj("id", id, "group_id", id, "title", s(ev, "title"), "slug", s(ev, "slug"), "type", 0,
                    "is_premium", ev.get("is_premium").getAsInt(), "is_live", liveNow(ev) ? 1 : 0,
                    "is_coming_soon", System.currentTimeMillis() / 1000 < start ? 1 : 0, "start_time", start);
            o.add("images", images(id)); o.add("seo", seo(s(ev, "slug"), s(ev, "title")));
            return o;
        }
        return null;
    }

    JsonObject titleItem(JsonObject t, BackendServer.Req r) {
        String id = s(t, "id");
        List<JsonObject> eps = episodesOf(id);
        JsonObject o = obj("id", id, "group_id", id, "title", s(t, "title"), "slug", s(t, "slug"),
                "type", t.get("type").getAsInt(), "is_premium", t.get("is_premium").getAsInt(),
                "is_premium_display", t.get("is_premium").getAsInt() == 1 ? "VIP" : "",
                "avg_rate", t.get("avg_rate").getAsDouble(), "total_rate", t.get("total_rate").getAsInt(),
                "runtime", t.get("runtime").getAsInt(), "release_year", t.get("release_year").getAsInt(),
                "age_range", s(t, "age_range"), "short_description", s(t, "short_description"),
                "episode", eps.size(), "current_episode", eps.isEmpty() ? "" : String.valueOf(eps.size()),
                "is_watchlater", userId(r) != null && watchLater.get(userId(r)).contains(id),
                "progress", progress(r, id), "share_url", "https://tvapp.example/" + s(t, "slug"));
        o.add("images", images(id));
        o.add("seo", seo(s(t, "slug"), s(t, "title")));
        JsonArray tagsDisplay = new JsonArray(), tags = new JsonArray();
        for (JsonElement tg : t.getAsJsonArray("tags")) {
            JsonObject tag = find(catalogue.getAsJsonArray("tags"), "id", tg.getAsString());
            if (tag != null) {
                tagsDisplay.add(s(tag, "name"));
                JsonObject to = tag.deepCopy();
                to.add("seo", seo(s(tag, "slug"), s(tag, "name")));
                tags.add(to);
            }
        }
        if (t.has("tvod")) // rentals through the billing stand-in stay unpaid: no benefit
            o.add("tvod", obj("price", t.getAsJsonObject("tvod").get("price").getAsDouble(), "benefit_type", 0,
                    "benefit_ended_at", null, "tvod_benefit_type", 0, "pre_order", null));
        if (t.has("category")) o.addProperty("category", t.get("category").getAsInt()); // 4: a vertical micro-series (the short-video player)
        o.add("tags_display", tagsDisplay);
        o.add("tags", tags);
        return o;
    }

    static String userId(BackendServer.Req r) {
        return r.session == null || r.session.user == null ? null : r.session.user.id;
    }

    int progress(BackendServer.Req r, String contentId) {
        String u = userId(r);
        Integer p = u == null ? null : watchMore.get(u).get(contentId);
        return p == null ? 0 : p;
    }

    // ---------- live ----------

    /** Events and EPG times are stored as minutes from the stand-in's start, so "now" always has something on. */
    static final long T0 = System.currentTimeMillis() / 1000 / 3600 * 3600;

    static long eventStart(JsonObject ev) { return T0 + ev.get("start_min").getAsLong() * 60; }
    static long eventEnd(JsonObject ev) { return eventStart(ev) + ev.get("duration_min").getAsLong() * 60; }
    static boolean liveNow(JsonObject ev) {
        long now = System.currentTimeMillis() / 1000;
        return now >= eventStart(ev) && now < eventEnd(ev);
    }

    // ---------- JSON helpers ----------

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i]; Object v = kv[i + 1];
            if (v == null) o.add(k, com.google.gson.JsonNull.INSTANCE);
            else if (v instanceof JsonElement je) o.add(k, je);
            else if (v instanceof Number n) o.addProperty(k, n);
            else if (v instanceof Boolean b) o.addProperty(k, b);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) if (e != null) a.add(e);
        return a;
    }

    /** Page of a list; page numbers start at 0 unless the endpoint says otherwise. */
    static <T> List<T> page(List<T> all, int page, int limit) {
        if (limit <= 0) limit = 30;
        int from = Math.max(0, page) * limit;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    static JsonObject meta(int limit, int page, int total) {
        return obj("limit", limit, "page", page, "total", total, "count", total);
    }

    /** The BaseResp success shape: code 0 and the result. */
    static JsonObject ok(JsonElement result) {
        return obj("code", 0, "message", "success", "error", null, "result", result);
    }

    /** The DefaultResponse success shape. */
    static JsonObject okDefault(JsonElement result) {
        return obj("error_code", 0, "error_message", "", "technical_error_message", "", "result", result);
    }
}
