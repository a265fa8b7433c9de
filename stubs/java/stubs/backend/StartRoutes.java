package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static stubs.backend.Store.*;

/** What the app's start calls: geo check, guest login, token refresh, menus, pages of ribbons and banners, configs. */
final class StartRoutes {
    private StartRoutes() {}

    static void register(BackendServer b) {
        Store st = b.store;

        b.on("GET", "backend/cm/v5/geo-check", r -> {
            String country = System.getProperty("stubs.country", s(st.pages, "country"));
            boolean valid = Store.strings(st.pages.get("allowed_countries")).contains(country);
            return obj("geo_valid", valid, "service_status", valid ? 1 : 0, "sub_domains", new JsonArray(),
                    "geo_country", country, "ip", r.header("x-stub-remote"));
        });

        b.on("POST", "backend/user/login/anonymous", r -> {
            String deviceId = r.f("device_id", "");
            if (deviceId.isEmpty()) throw new BackendServer.Fail(400, "device_id required");
            Session s = st.newSession(null, deviceId);
            s.model = r.f("model", "");
            return obj("access_token", s.access, "is_first_login", false, "profile", new JsonObject(),
                    "anonymous_id", "anon-" + Integer.toHexString(deviceId.hashCode()));
        });

        // The Authorization header carries the refresh token (AuthHeaderInterceptor); the pair is rotated.
        // A guest's session, which has none, is the one whose access token the body's "token" names.
        b.on("POST", "backend/user/v2/auth/token/refresh", r -> {
            Session old = r.session != null ? r.session : st.byAccess.get(r.f("token", ""));
            if (old == null || r.session == null && old.user != null) throw new BackendServer.Fail(401, "unknown refresh token");
            // An old access token stays good, so the requests already sent with it pass: a guest's until it
            // expires, a user's as the new session (its sign-out or kick ends both).
            st.byRefresh.remove(old.refresh);
            Session s = st.newSession(old.user, old.deviceId);
            if (old.user != null) st.byAccess.put(old.access, s);
            s.model = old.model; s.deviceName = old.deviceName; s.deviceType = old.deviceType; s.platform = old.platform;
            s.created = old.created;
            String pt = r.header("profile-token");
            Profile p = pt == null ? null : st.byProfileToken.get(pt);
            if (p != null && s.user != null && p.userId.equals(s.user.id) && !p.deleted) s.profile = p;
            JsonObject res = obj("access_token", s.access, "refresh_token", s.refresh,
                    "profile_token", s.profile == null ? "" : st.profileToken(s.profile));
            return ok(res);
        });

        b.on("GET", "backend/cm/v5/menu", r -> menus(st, st.pages.getAsJsonArray("menus"), r));
        b.on("GET", "backend/cm/{v}/livetv/page", r -> menus(st, st.pages.getAsJsonArray("livetv_menus"), r));

        BackendServer.Handler pageRibbons = r -> {
            JsonObject page = pageOf(st, r.p(r.params.size() - 1));
            JsonArray out = new JsonArray();
            for (String id : strings(page.get("ribbons"))) {
                JsonObject rib = ribbon(st, id, r, 0, 12);
                // A row of the user's own lists (continue watching, watch later, rentals, purchases), which the app fills, is a signed-in user's.
                if (rib != null && find(st.pages.getAsJsonArray("ribbons"), "id", id).has("user_list") && (r.session == null || r.session.user == null)) continue;
                // A ribbon with no item list (the voting and sport rows) is filled by the app itself.
                if (rib != null && (rib.getAsJsonArray("items").size() > 0 || !find(st.pages.getAsJsonArray("ribbons"), "id", id).has("items"))) out.add(rib);
            }
            return out;
        };
        b.on("GET", "backend/cm/{v}/page_ribbons/{id}", pageRibbons);
        b.on("GET", "backend/cm/{v}/page_ribbon/{id}", pageRibbons);
        b.on("GET", "backend/cm/v5/livetv/page_ribbons/{id}", pageRibbons);

        b.on("GET", "backend/cm/{v}/ribbon/{id}", r -> {
            // A sub-menu's genre, a page of one ribbon, is asked for as a ribbon by its grid (SubMenuChildViewModel, menu type 2).
            String id = st.pages.getAsJsonObject("pages").has(r.p(1)) ? strings(pageOf(st, r.p(1)).get("ribbons")).get(0) : r.p(1);
            JsonObject rib = ribbon(st, id, r, r.qi("page", 0), r.qi("limit", 30));
            if (rib == null) throw new BackendServer.Fail(404, "no ribbon " + r.p(1));
            return rib;
        });

        b.on("GET", "backend/cm/{v}/page_banners/{id}", r -> {
            JsonObject page = pageOf(st, r.p(1));
            List<JsonElement> items = new ArrayList<>();
            for (String id : page(strings(page.get("banners")), 0, r.qi("limit", 10))) {
                JsonObject t = st.title(id);
                if (t != null && !visible(t, r)) continue;
                items.add(st.item(id, r));
            }
            return arr(items);
        });

        b.on("GET", "backend/cm/{v}/get-config", r -> {
            String key = r.q("key");
            JsonObject configs = st.pages.getAsJsonObject("configs");
            if (key == null || !configs.has(key)) throw new BackendServer.Fail(404, "no config " + key);
            JsonElement v = configs.get(key);
            return obj("data", obj("key", key, "value", v.isJsonPrimitive() ? v.getAsString() : v.toString()));
        });

        // Firebase Remote Config's values (the Remote Config stand-in's fetch reads this flat object
        // when its "stubs.remoteconfig.url" points here); "{base}" in a value is this server's address
        b.on("GET", "firebase/remote-config", r -> JsonParser.parseString(st.pages.getAsJsonObject("remote_config").toString()
                .replace("{base}", "http://" + r.header("host") + "/")));
        // The web pages that app_config_url names (terms, privacy, FAQ), "en/" for global users.
        b.on("GET", "web/{slug}", r -> {
            JsonObject web = st.pages.getAsJsonObject("web_pages");
            if (!web.has(r.p(0))) throw new BackendServer.Fail(404, "no page " + r.p(0));
            return new BackendServer.Reply(200, "<html><body>" + s(web, r.p(0)) + "</body></html>", "text/html; charset=utf-8");
        });

        b.on("GET", "backend/cm/v5/check-version-dv", r -> {
            String min = s(st.pages, "min_app_version");
            String v = r.q("version") == null ? "" : r.q("version").replaceAll("[^0-9.]", "");
            return obj("force_update", compareVersions(v, min) < 0, "min_version", min, "version", v);
        });

        b.on("GET", "backend/cm/v5/kplus/bannertype", r -> {
            JsonObject ch = st.channel(s(st.live, "kplus_channel"));
            boolean premium = r.session != null && r.session.user != null && r.session.user.info.get("is_premium").getAsInt() == 1;
            return obj("hide_button_buy_package", premium, "livetv_group_id", ch == null ? "" : s(ch, "id"),
                    "livetv_id", ch == null ? "" : s(ch, "id"), "livetv_slug", ch == null ? "" : s(ch, "slug"),
                    "package_group_id", 1, "type", premium ? 1 : 0);
        });

        b.on("POST", "backend/cm/v5/push-token", r -> {
            if (r.f("push_token") == null) throw new BackendServer.Fail(400, "push_token required");
            if (r.session != null) r.session.pushToken = r.f("push_token");
            return BackendServer.Reply.text("ok");
        });
    }

    static JsonObject pageOf(Store st, String idOrSlug) {
        JsonObject pages = st.pages.getAsJsonObject("pages");
        if (pages.has(idOrSlug)) return pages.getAsJsonObject(idOrSlug);
        for (JsonElement m : allMenus(st)) {
            JsonObject mo = m.getAsJsonObject();
            if (idOrSlug.equals(s(mo, "slug")) && pages.has(s(mo, "id"))) return pages.getAsJsonObject(s(mo, "id"));
        }
        throw new BackendServer.Fail(404, "no page " + idOrSlug);
    }

    static List<JsonElement> allMenus(Store st) {
        List<JsonElement> out = new ArrayList<>();
        for (String k : new String[]{"menus", "livetv_menus"})
            for (JsonElement m : st.pages.getAsJsonArray(k)) {
                out.add(m);
                if (m.getAsJsonObject().has("sub_menu")) m.getAsJsonObject().getAsJsonArray("sub_menu").forEach(out::add);
            }
        return out;
    }

    /** Menus with the counts of their pages; a kid profile gets only the menus marked kids. */
    static JsonArray menus(Store st, JsonArray source, BackendServer.Req r) {
        boolean kid = r.session != null && r.session.profile != null && r.session.profile.kid;
        JsonArray out = new JsonArray();
        int order = 0;
        for (JsonElement e : source) {
            JsonObject m = e.getAsJsonObject();
            if (kid && !(m.has("kids") && m.get("kids").getAsBoolean())) continue;
            JsonObject o = menuItem(st, m, "");
            o.addProperty("_menuOrder", order++);
            JsonArray subs = new JsonArray();
            int so = 0;
            if (m.has("sub_menu")) for (JsonElement se : m.getAsJsonArray("sub_menu")) {
                JsonObject sub = menuItem(st, se.getAsJsonObject(), s(m, "id"));
                sub.addProperty("_orderSubmenu", so++);
                sub.add("sub_menu", new JsonArray());
                // The sub-menu's genres: the filter of its page; each genre's id is a page of its own.
                JsonArray genres = new JsonArray();
                for (String g : strings(se.getAsJsonObject().get("genres"))) genres.add(find(st.catalogue.getAsJsonArray("tags"), "id", g));
                sub.add("sub_menu_ribbon", genres);
                subs.add(sub);
            }
            o.add("sub_menu", subs);
            out.add(o);
        }
        return out;
    }

    private static JsonObject menuItem(Store st, JsonObject m, String parent) {
        JsonObject pages = st.pages.getAsJsonObject("pages");
        JsonObject page = pages.has(s(m, "id")) ? pages.getAsJsonObject(s(m, "id")) : new JsonObject();
        String slug = s(m, "slug");
        JsonObject o = obj("id", s(m, "id"), "name", s(m, "name"), "slug", slug, "parent_id", parent,
                "icon", "https://img.tvapp.example/menu/" + slug + ".png", "icon_text", s(m, "name"),
                "type", m.has("type") ? s(m, "type") : "page", "menu_type", m.has("menu_type") ? s(m, "menu_type") : "vod",
                "display_type", s(m, "display_type"), "layout_type", m.has("layout_type") ? s(m, "layout_type") : null,
                "title_ribbon", s(m, "name"), "dot_code", null, "geo_check", 0, "user_debug_view", 0,
                "have_banner", strings(page.get("banners")).isEmpty() ? 0 : 1,
                "quantity_ribbon", strings(page.get("ribbons")).size());
        o.add("seo", seo(slug, s(m, "name")));
        o.add("tag", obj("id", s(m, "id"), "name", s(m, "name"), "slug", slug, "type", "menu", "seo", seo(slug, s(m, "name"))));
        return o;
    }

    /** A RibbonResponseItem with one page of its items; items hidden from a kid profile are left out. */
    static JsonObject ribbon(Store st, String id, BackendServer.Req r, int page, int limit) {
        JsonObject rib = find(st.pages.getAsJsonArray("ribbons"), "id", id);
        if (rib == null) rib = find(st.pages.getAsJsonArray("ribbons"), "slug", id);
        if (rib == null) return null;
        List<JsonElement> all = new ArrayList<>();
        for (String itemId : strings(rib.get("items"))) {
            JsonObject t = st.title(itemId);
            if (t != null && !visible(t, r)) continue;
            JsonObject item = st.item(itemId, r);
            if (item == null) item = promotion(st, itemId);
            if (item == null) item = collection(st, itemId);
            if (item != null) all.add(item);
        }
        String slug = s(rib, "slug");
        JsonObject o = obj("id", s(rib, "id"), "name", s(rib, "name"), "description", s(rib, "name"),
                "type", rib.get("type").getAsInt(), "display_image_type", rib.has("display_image_type") ? rib.get("display_image_type").getAsInt() : 1,
                "geo_check", 0, "is_premium", 0, "items", arr(page(all, page, limit)),
                "metadata", meta(limit, page, all.size()), "menus", new JsonArray(), "tags", new JsonArray(),
                "images", images(s(rib, "id")), "seo", seo(slug, s(rib, "name")),
                "tracking_data", obj("recommendation_id", "", "type", "ribbon"),
                "properties", obj("is_refresh", 0, "is_slide", 0, "is_title", 1, "is_view_all", all.size() > limit || rib.has("is_view_all") ? 1 : 0, "line", 1, "thumb", 0));
        return o;
    }

    /** A collection's item (type 10): another ribbon, whose screen lists that ribbon's titles. */
    static JsonObject collection(Store st, String id) {
        JsonObject rib = find(st.pages.getAsJsonArray("ribbons"), "id", id);
        if (rib == null) return null;
        JsonObject o = obj("id", id, "group_id", id, "title", s(rib, "name"), "slug", s(rib, "slug"), "type", 10);
        o.add("images", images(id));
        o.add("seo", seo(s(rib, "slug"), s(rib, "name")));
        return o;
    }

    /** A promotion banner's item (a type-9 ribbon's): its title, in-app link and whether a tap opens it. */
    static JsonObject promotion(Store st, String id) {
        JsonObject p = st.pages.has("promotions") ? find(st.pages.getAsJsonArray("promotions"), "id", id) : null;
        if (p == null) return null;
        JsonObject o = p.deepCopy();
        o.add("images", images(id));
        return o;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
