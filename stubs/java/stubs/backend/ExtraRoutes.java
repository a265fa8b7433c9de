/*
 * Registers the backend's in-memory handlers for voting, the live quiz, gamer profiles, the shop,
 * football, packages and TVOD billing, referral, activity reports, Qnet sessions and per-user
 * flags. Every per-user map (votes, quiz answers, transactions, referral uses, gamer profiles,
 * Qnet sessions) is created inside register and captured by the handlers, so it lasts only as long
 * as this server object; the handlers also change the Store's extras and each user's info in
 * place. Campaign, sale and quiz windows are computed from T0 and the current clock, so they open
 * and close as real time passes. A transaction starts PENDING and turns PAID only when
 * PlayBillingService.isPaid accepts its token, so it must be created before its callback or
 * fulfill call, which otherwise answers 404.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.billing.PlayBillingService;

import static stubs.backend.AccountRoutes.bad;
import static stubs.backend.Store.*;

/**
 * Votes and turns, the live quiz, the shop, football schedule and table, packages, TVOD and
 * transactions (a package or a TVOD rental is paid only when the Play Store stand-in confirms its
 * purchase token), referral, recommend-engine reports, Qnet and the rest.
 */
final class ExtraRoutes {
    private ExtraRoutes() {}

    /** The operator id of the app's Qnet service, which its sessions name. */
    static final String QNET_OPERATOR = "7";

    static void register(BackendServer b) {
        Store st = b.store;
        JsonObject voting = st.extras.getAsJsonObject("voting"), quiz = st.extras.getAsJsonObject("quiz");
        JsonObject shop = st.extras.getAsJsonObject("shop"), sport = st.extras.getAsJsonObject("sport");
        Map<String, List<JsonObject>> votes = new HashMap<>();           // user id -> votes
        Map<String, Map<String, String>> quizState = new HashMap<>();    // user id -> question/term -> answer
        Map<String, List<JsonObject>> transactions = new HashMap<>();    // user id -> transactions
        Map<String, String> referralApplied = new HashMap<>();           // user id -> referral code used

        // ---------- votes and turns (game-api host) ----------

        b.on("GET", "voting/campaign", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : voting.getAsJsonArray("campaigns")) {
                JsonObject c = e.getAsJsonObject();
                long start = T0 + c.get("start_min").getAsLong() * 60, end = T0 + c.get("end_min").getAsLong() * 60, now = System.currentTimeMillis() / 1000;
                out.add(obj("id", c.get("id").getAsInt(), "name", s(c, "name"), "content_award", s(c, "content_award"), "started_at", (int) start,
                        "ended_at", (int) end, "status_enable", now >= start && now < end, "type", c.get("type").getAsInt(), "banner_ads", "", "banner_ads_ntt", ""));
            }
            return obj("code", 0, "msg", "success", "results", out);
        });
        b.on("GET", "voting/{campaign_id}/question", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject q : filter(voting.getAsJsonArray("questions"), x -> s(x, "campaign_id").equals(r.p(0))))
                out.add(obj("id", q.get("id").getAsInt(), "campaign_id", q.get("campaign_id").getAsInt(), "content", s(q, "content"),
                        "display_type", q.get("display_type").getAsInt(), "status_enable", true, "partner_id", "", "partner_id_type", 0,
                        "started_at", (int) T0, "ended_at", (int) (T0 + 864000), "showed_at", (int) T0, "hidden_at", (int) (T0 + 864000)));
            if (out.isEmpty()) throw new BackendServer.Fail(404, "no questions for campaign " + r.p(0));
            return obj("code", 0, "msg", "success", "results", out);
        });
        BackendServer.Handler options = r -> {
            String key = r.path.contains("/campaign/") ? "campaign" : "question";
            List<String> qids = new ArrayList<>();
            if (key.equals("campaign")) for (JsonObject q : filter(voting.getAsJsonArray("questions"), x -> s(x, "campaign_id").equals(r.p(0)))) qids.add(s(q, "id"));
            else qids.add(r.p(0));
            List<JsonObject> opts = filter(voting.getAsJsonArray("options"), x -> qids.contains(s(x, "question_id")));
            if (opts.isEmpty()) throw new BackendServer.Fail(404, "no options");
            Map<String, Integer> counts = new HashMap<>();
            int total = 0;
            for (List<JsonObject> vs : votes.values()) for (JsonObject v : vs) { counts.merge(s(v, "option_id"), 1, Integer::sum); total++; }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : opts) {
                int n = counts.getOrDefault(s(o, "id"), 0);
                rows.add(obj("id", o.get("id").getAsInt(), "question_id", o.get("question_id").getAsInt(), "name", s(o, "name"), "content", s(o, "name"),
                        "color", s(o, "color"), "image", "https://img.tvapp.example/option/" + s(o, "id") + ".png", "image_charts", "", "image_winner", "",
                        "dialog_image", "", "partner_id", "", "partner_id_type", 0, "question_content", "", "status_enable", true, "summary", "",
                        "highlight", 0, "enabled_at", T0, "disabled_at", T0 + 864000, "total_vote", n, "percent_vote", total == 0 ? 0f : 100f * n / total));
            }
            if (r.path.endsWith("chart")) { // charts rank by votes
                rows.sort(Comparator.comparingInt((JsonObject o) -> o.get("total_vote").getAsInt()).reversed());
                for (int i = 0; i < rows.size(); i++) rows.get(i).addProperty("rank", i + 1);
            }
            return obj("code", 0, "msg", "success", "type", r.path.endsWith("final_chart") ? 3 : 1, "results", arr(rows));
        };
        b.on("GET", "voting/{question_id}/option", options);
        b.on("GET", "voting/campaign/{campaign_id}/option", options);
        b.on("GET", "voting/{question_id}/option_chart", options);
        b.on("GET", "voting/{question_id}/final_chart", options);
        b.on("GET", "voting/{question_id}/history", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject v : votes.getOrDefault(r.user().id, List.of())) if (s(v, "question_id").equals(r.p(0))) out.add(v);
            return obj("code", 0, "msg", "success", "results", out);
        });
        b.on("GET", "account/turn", r -> {
            if (userId(r) == null) throw bad(1, "Vui long dang nhap de binh chon"); // a guest has no turns
            return turnReply(r.user(), votes, voting);
        });
        b.on("POST", "voting/vote", r -> {
            User u = r.user();
            JsonObject opt = find(voting.getAsJsonArray("options"), "id", r.f("option_id"));
            if (opt == null) throw bad(1801, "Lua chon khong hop le");
            JsonObject q = find(voting.getAsJsonArray("questions"), "id", s(opt, "question_id"));
            if (campaignEnded(voting, s(q, "campaign_id"))) throw bad(46, "Binh chon da ket thuc");
            if (turnsLeft(u, votes, voting) <= 0) throw bad(13, "Ban da het luot binh chon hom nay");
            votes.computeIfAbsent(u.id, k -> new ArrayList<>()).add(obj("option_id", opt.get("id").getAsInt(), "question_id", opt.get("question_id").getAsInt(),
                    "campaign_id", q.get("campaign_id").getAsInt(), "lucky_draw_number", 0, "option_name", s(opt, "name"), "created_at", System.currentTimeMillis() / 1000));
            return turnReply(u, votes, voting);
        });
        b.on("POST", "voting/lucky_draw/submit", r -> {
            User u = r.user();
            JsonObject opt = find(voting.getAsJsonArray("options"), "id", r.f("option_id", ""));
            if (opt != null && campaignEnded(voting, s(find(voting.getAsJsonArray("questions"), "id", s(opt, "question_id")), "campaign_id")))
                throw bad(46, "Du doan da ket thuc");
            String number = r.f("lucky_draw_number", "");
            if (!number.matches("\\d{1,6}")) throw bad(1803, "So du doan khong hop le");
            for (JsonObject v : votes.getOrDefault(u.id, List.of()))
                if (s(v, "option_id").equals(r.f("option_id", "")) && v.get("lucky_draw_number").getAsInt() == 0) {
                    v.addProperty("lucky_draw_number", Integer.parseInt(number));
                    return obj("code", 0, "msg", "success", "result", obj("success", true));
                }
            throw bad(1804, "Ban can binh chon truoc khi du doan");
        });

        // ---------- live quiz (game-api host) ----------

        // Replies in the app's models: TermConditionResponse (status_code, status, detail/content),
        // GameAwardResponse (status_code, detail) and AnswerResponse (status_code 2, or 400 with its text).
        b.on("GET", "quiz/terms/{content_id}", r -> {
            if (!quiz.getAsJsonObject("terms").has(r.p(0))) return obj("status_code", 1, "status", 0, "detail", null);
            String uid = userId(r);
            String accepted = uid == null ? null : quizState.getOrDefault(uid, Map.of()).get("terms:" + r.p(0));
            JsonObject detail = quizTerms(st, quiz, r.p(0), accepted);
            return obj("status_code", 0, "status", accepted == null ? 0 : Integer.parseInt(accepted), "detail", detail, "content", detail);
        });
        b.on("POST", "quiz/terms/{content_id}", r -> {
            User u = r.user();
            if (!quiz.getAsJsonObject("terms").has(r.p(0))) throw bad(1901, "Su kien khong co tro choi");
            String status = r.f("status", "");
            if (!status.equals("0") && !status.equals("1")) throw bad(1902, "status must be 0 or 1");
            quizState.computeIfAbsent(u.id, k -> new HashMap<>()).put("terms:" + r.p(0), status);
            if (status.equals("1")) quizState.get(u.id).put("joined_at:" + r.p(0), String.valueOf(System.currentTimeMillis()));
            JsonObject detail = quizTerms(st, quiz, r.p(0), status);
            return obj("status_code", 0, "status", Integer.parseInt(status), "detail", detail, "content", detail);
        });
        // The player's result once the game is over: right answers of the content's questions, the prize when all
        // are right (max_winners: the right answers a winner needs, as the app's result screen reads it).
        b.on("GET", "quiz/award/{content_id}", r -> {
            JsonArray awards = quiz.getAsJsonObject("awards").has(r.p(0)) ? quiz.getAsJsonObject("awards").getAsJsonArray(r.p(0)) : new JsonArray();
            if (awards.isEmpty()) return obj("status_code", 400, "detail", null);
            String uid = userId(r);
            // The player's game is over once its questions have all been revealed since the player joined (the quiz
            // socket pushes them from the join on: countdown, answer time and half a second apart).
            String joined = uid == null ? null : quizState.getOrDefault(uid, Map.of()).get("joined_at:" + r.p(0));
            if (joined == null) return obj("status_code", 400, "detail", null); // not played
            long over = Long.parseLong(joined);
            for (Map.Entry<String, JsonElement> e : quiz.getAsJsonObject("questions").entrySet()) {
                JsonObject q = e.getValue().getAsJsonObject();
                if (r.p(0).equals(s(q, "content_id"))) over += (q.get("countdown_sec").getAsLong() + q.get("time").getAsLong()) * 1000 + 500;
            }
            if (System.currentTimeMillis() < over) return obj("status_code", 400, "detail", null); // no result yet
            int count = 0, right = 0, players = 0;
            for (Map.Entry<String, JsonElement> e : quiz.getAsJsonObject("questions").entrySet()) {
                JsonObject q = e.getValue().getAsJsonObject();
                if (!r.p(0).equals(s(q, "content_id"))) continue;
                count++;
                if (uid != null && s(q, "correct_option").equals(quizState.getOrDefault(uid, Map.of()).get("q:" + e.getKey()))) right++;
            }
            for (Map<String, String> state : quizState.values()) if ("1".equals(state.get("terms:" + r.p(0)))) players++;
            long price = right == count ? awards.get(0).getAsJsonObject().get("value").getAsLong() : 0;
            return obj("status_code", 0, "detail", obj("correct_answers", right, "max_winners", count, "total_players", players, "price", price));
        });
        b.on("POST", "quiz/option/{question_id}", r -> {
            User u = r.user();
            JsonObject q = quiz.getAsJsonObject("questions").getAsJsonObject(r.p(0));
            if (q == null) return obj("status_code", 400, "message", obj("text", "Cau hoi khong ton tai"));
            if (!"1".equals(quizState.getOrDefault(u.id, Map.of()).get("terms:" + s(q, "content_id"))))
                return obj("status_code", 400, "message", obj("text", "Ban chua dong y the le"));
            Map<String, String> state = quizState.get(u.id);
            if (state.containsKey("q:" + r.p(0))) return obj("status_code", 400, "message", obj("text", "Ban da tra loi cau hoi nay"));
            String opt = r.f("option_id", "");
            if (!strings(q.get("options")).contains(opt)) return obj("status_code", 400, "message", obj("text", "Lua chon khong hop le"));
            state.put("q:" + r.p(0), opt);
            boolean correct = opt.equals(s(q, "correct_option"));
            return obj("status_code", 2, "message", obj("text", correct ? "Chinh xac" : "Chua chinh xac", "id", opt, "is_correct", correct));
        });
        b.on("GET", "quiz/result-user", r -> {
            User u = r.user();
            Map<String, String> state = quizState.getOrDefault(u.id, Map.of());
            int count = 0, right = 0;
            for (Map.Entry<String, JsonElement> e : quiz.getAsJsonObject("questions").entrySet()) {
                count++;
                if (s(e.getValue().getAsJsonObject(), "correct_option").equals(state.get("q:" + e.getKey()))) right++;
            }
            return obj("code", 0, "result", arr(List.of(obj("campaign_id", 1, "campaign_name", "Do vui truc tiep", "campaign_started_at", T0,
                    "campaign_ended_at", T0 + 86400, "campaign_status_enable", true, "user_count", 1, "award", right == count ? 1000000 : 0,
                    "question_count", count, "question_true", right))));
        });

        // Rewards of the game: the winner's details (one per campaign) and ID card photos.
        Map<String, JsonObject> gamerProfiles = new HashMap<>();
        b.on("GET", "backend/user/gamer-profile/{campaign_id}", r -> {
            JsonObject p = gamerProfiles.get(r.user().id + "/" + r.p(0));
            if (p == null) throw new BackendServer.Fail(404, "no gamer profile");
            return p;
        });
        b.on("POST", "backend/user/gamer-profile", r -> {
            User u = r.user();
            for (String k : new String[]{"full_name", "phone_number", "identity_card", "bank", "account", "account_name"})
                if (r.f(k, "").isBlank()) throw bad(2101, "Thieu " + k);
            JsonObject p = new JsonObject();
            for (String k : new String[]{"full_name", "email", "phone_number", "identity_card", "date_identity", "place", "account", "bank",
                    "branch", "account_name", "front_img", "back_img"}) p.addProperty(k, r.f(k, ""));
            p.addProperty("award", Integer.parseInt(r.f("award", "0")));
            p.addProperty("campaign_id", Integer.parseInt(r.f("campaign_id", "0")));
            p.addProperty("id", "gp-" + Store.digits(6)); p.addProperty("user_id", u.id);
            p.addProperty("created_at", String.valueOf(System.currentTimeMillis() / 1000)); p.addProperty("updated_at", p.get("created_at").getAsString());
            gamerProfiles.put(u.id + "/" + r.f("campaign_id", "0"), p);
            return obj("code", 0, "message", "success");
        });
        b.on("POST", "upload/gamer/image", r -> {
            r.user();
            return obj("data", "https://img.tvapp.example/upload/" + Store.token("img_") + ".jpg", "error", "");
        });

        // ---------- shop ----------

        b.on("GET", "backend/shop-backend-api/page-ribbons/{id}", r -> {
            JsonObject page = shopPage(shop, r.p(0));
            JsonArray out = new JsonArray();
            int odr = 0;
            for (String id : strings(page.get("ribbons"))) {
                JsonObject rib = find(shop.getAsJsonArray("ribbons"), "id", id);
                out.add(obj("id", id, "menu_id", r.p(0), "name", s(rib, "name"), "odr", odr++, "slug", s(rib, "slug"), "status", 1));
            }
            return out;
        });
        b.on("GET", "backend/shop-backend-api/page-banners/{id}", r -> {
            JsonArray out = new JsonArray();
            int odr = 0;
            for (String id : strings(shopPage(shop, r.p(0)).get("banners"))) out.add(productItem(st, shop, id, odr++));
            return out;
        });
        b.on("POST", "backend/shop-backend-api/slug/products", r -> {
            JsonObject p = find(shop.getAsJsonArray("products"), "slug", r.f("slug", r.f("product_slug", "")));
            if (p == null) throw new BackendServer.Fail(404, 1000, "San pham khong ton tai");
            JsonArray related = new JsonArray();
            for (JsonElement e : shop.getAsJsonArray("products"))
                if (e != p) related.add(obj("name", s(e.getAsJsonObject(), "title"), "description", s(e.getAsJsonObject(), "description"),
                        "images", shopImages(s(e.getAsJsonObject(), "id")), "sale_price", s(e.getAsJsonObject(), "sale_price"), "status", 1,
                        "uri", "https://shop.tvapp.example/" + s(e.getAsJsonObject(), "slug")));
            return obj("id", s(p, "id"), "title", s(p, "title"), "description", s(p, "description"), "images", shopImages(s(p, "id")),
                    "price", obj("origin_price", p.get("origin_price").getAsLong(), "sale_price", p.get("sale_price").getAsLong()),
                    "related_product", related, "share_url", "https://shop.tvapp.example/" + s(p, "slug"), "trailer_link", trailer(st, p),
                    "uri", "https://shop.tvapp.example/" + s(p, "slug"));
        });
        b.on("POST", "backend/shop-backend-api/slug/ribbon", r -> {
            JsonObject rib = find(shop.getAsJsonArray("ribbons"), "slug", r.f("slug", r.f("ribbon_slug", "")));
            if (rib == null) throw new BackendServer.Fail(404, 1000, "Ribbon khong ton tai");
            List<JsonElement> items = new ArrayList<>();
            int odr = 0;
            for (String id : strings(rib.get("products"))) items.add(productItem(st, shop, id, odr++));
            int page = r.qi("page", 0), limit = r.qi("limit", 30);
            return obj("id", s(rib, "id"), "name", s(rib, "name"), "slug", s(rib, "slug"), "menu_id", "", "odr", 0, "status", 1,
                    "items", arr(page(items, page, limit)), "metadata", meta(limit, page, items.size()));
        });
        b.on("GET", "backend/shop-backend-api/product-comments/{id}", r -> {
            shopProduct(shop, r.p(0));
            JsonObject comments = shop.getAsJsonObject("comments");
            JsonArray list = comments.has(r.p(0)) ? comments.getAsJsonArray(r.p(0)) : new JsonArray();
            List<JsonElement> all = new ArrayList<>();
            for (int i = list.size() - 1; i >= 0; i--) all.add(list.get(i));
            int page = r.qi("page", 0), limit = r.qi("limit", 30);
            return obj("items", arr(page(all, page, limit)), "metadata", meta(limit, page, all.size()));
        });
        b.on("POST", "backend/shop-backend-api/product-comments/{id}", r -> {
            User u = r.user();
            shopProduct(shop, r.p(0));
            String message = r.f("message", r.f("content", "")).trim();
            if (message.isEmpty()) throw bad(1101, "Noi dung binh luan khong duoc de trong");
            JsonObject comments = shop.getAsJsonObject("comments");
            if (!comments.has(r.p(0))) comments.add(r.p(0), new JsonArray());
            JsonObject c = obj("id", "sc-" + Store.digits(8), "message", message, "created_at", System.currentTimeMillis() / 1000,
                    "user", obj("id", u.id, "name", s(u.info, "given_name"), "avatar", ""));
            comments.getAsJsonArray(r.p(0)).add(c);
            return c;
        });

        // ---------- football: schedule from the data, table computed from finished matches ----------

        b.on("GET", "backend/cm/v5/football/match", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : filter(sport.getAsJsonArray("matches"), x -> r.q("competition_code") == null || s(x, "competition_code").equals(r.q("competition_code")))) {
                boolean played = !s(m, "status").equals("SCHEDULED");
                out.add(obj("id", m.get("id").getAsInt(), "matchDate", java.time.Instant.ofEpochSecond(T0 + m.get("start_min").getAsLong() * 60).toString(),
                        "matchStatus", s(m, "status"), "homeTeam", team(sport, m.get("home").getAsInt(), played ? m.get("home_score").getAsInt() : 0),
                        "awayTeam", team(sport, m.get("away").getAsInt(), played ? m.get("away_score").getAsInt() : 0),
                        "contentId", s(m, "content_id"), "contentType", m.has("content_id") ? 5 : 0,
                        "contentUrl", m.has("content_id") ? "https://tvapp.example/" + s(m, "content_id") : "", "livetvImage", ""));
            }
            return out;
        });
        b.on("GET", "backend/cm/v5/football/ratings", r -> {
            Map<Integer, int[]> t = new LinkedHashMap<>(); // played, points, goals for, goals against
            // The table lists the teams that play in the competition's matches.
            for (JsonObject m : filter(sport.getAsJsonArray("matches"), x -> r.q("competition_code") == null || s(x, "competition_code").equals(r.q("competition_code"))))
                for (String side : new String[]{"home", "away"}) t.putIfAbsent(m.get(side).getAsInt(), new int[4]);
            for (JsonObject m : filter(sport.getAsJsonArray("matches"), x -> s(x, "status").equals("FINISHED")
                    && (r.q("competition_code") == null || s(x, "competition_code").equals(r.q("competition_code"))))) {
                int h = m.get("home").getAsInt(), a = m.get("away").getAsInt(), hs = m.get("home_score").getAsInt(), as = m.get("away_score").getAsInt();
                int[] th = t.get(h), ta = t.get(a);
                th[0]++; ta[0]++; th[2] += hs; th[3] += as; ta[2] += as; ta[3] += hs;
                if (hs > as) th[1] += 3; else if (hs < as) ta[1] += 3; else { th[1]++; ta[1]++; }
            }
            List<Map.Entry<Integer, int[]>> rows = new ArrayList<>(t.entrySet());
            rows.sort((x, y) -> x.getValue()[1] != y.getValue()[1] ? y.getValue()[1] - x.getValue()[1]
                    : (y.getValue()[2] - y.getValue()[3]) - (x.getValue()[2] - x.getValue()[3]));
            JsonArray out = new JsonArray();
            int pos = 1;
            for (Map.Entry<Integer, int[]> e : rows) {
                int[] v = e.getValue();
                out.add(obj("position", pos++, "team", team(sport, e.getKey(), 0), "playedGames", v[0], "points", v[1],
                        "goalDifference", v[2] - v[3], "goalsAgainst", v[3], "goalsFor", v[2]));
            }
            return out;
        });

        // ---------- packages, payments, TVOD (paid only as Google Play confirms) ----------

        b.on("GET", "backend/billing/packages", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : st.extras.getAsJsonArray("packages")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                JsonArray items = new JsonArray();
                for (JsonElement ie : p.getAsJsonArray("items")) {
                    JsonObject i = ie.getAsJsonObject().deepCopy();
                    i.addProperty("apple_product_id", ""); i.addProperty("description", s(p, "description"));
                    i.addProperty("percent_discount", i.get("old_price").getAsDouble() > i.get("price").getAsDouble()
                            ? Math.round(100 - 100 * i.get("price").getAsDouble() / i.get("old_price").getAsDouble()) + "%" : "");
                    i.addProperty("price_for_month", Math.round(i.get("price").getAsDouble() * 30 / i.get("duration").getAsInt()));
                    items.add(i);
                }
                p.add("items", items);
                p.addProperty("is_public", 1); p.addProperty("public_type", 0);
                p.addProperty("image", "https://img.tvapp.example/package/" + s(p, "id") + ".png");
                p.addProperty("banner", "https://img.tvapp.example/package/" + s(p, "id") + "/banner.png"); // the payment screen's card
                p.addProperty("user_is_buy", false); p.addProperty("user_expired_date", "");
                out.add(p);
            }
            return out;
        });
        BackendServer.Handler permission = r -> {
            User u = r.user();
            boolean premium = u.info.get("is_premium").getAsInt() == 1;
            return obj("buy_permission", true, "pre_pay_confirm_need", premium, "pre_pay_confirm_message", premium ? "Ban dang co goi VIP" : "",
                    "paid_message_need", false, "paid_message", "", "old_expire_date", "", "primary_button_message", "Thanh toan",
                    "pre_pay_confirm_type", 0, "paid_message_type", 0, "latest_payment_method_used", "", "is_callback", false);
        };
        b.on("POST", "backend/billing/payment/permission", permission);
        b.on("POST", "backend/billing/payment/permission2", permission);
        b.on("POST", "backend/billing/payment/check-permission-daily", permission);

        // The app sends Play's price in micros (priceAmountMicros) as amount: the transaction keeps it in dong.
        b.on("POST", "backend/billing/transaction-google", r -> {
            User u = r.user();
            JsonObject item = packageItem(st, r.f("package_id", ""));
            JsonObject t = obj("order_id", "GPA." + Store.digits(12), "package_id", item.get("id").getAsInt(), "name", s(item, "name"),
                    "amount", Long.parseLong(r.f("amount", "0")) / 1_000_000, "status", "PENDING", "created_date", LocalDate.now(ZoneOffset.UTC).toString(),
                    "signature", Store.token("sig_"));
            transactions.computeIfAbsent(u.id, k -> new ArrayList<>()).add(t);
            return obj("errorCode", 0, "message", "", "orderID", s(t, "order_id"), "signature", s(t, "signature"));
        });
        // The store's callback: paid only when Google Play (the Play Billing stand-in) confirms the purchase token
        // for the package's product; the user then is VIP.
        b.on("POST", "backend/billing/payment-callback-google", r -> {
            User u = r.user();
            JsonObject t = transaction(transactions, u, r.f("order_id", ""));
            JsonObject item = packageItem(st, t.get("package_id").getAsString());
            boolean paid = "0".equals(r.f("status")) && PlayBillingService.isPaid(r.f("gg_purchase_token"), s(item, "google_product_id"));
            t.addProperty("status", paid ? "PAID" : "UNPAID");
            if (paid) u.info.addProperty("is_premium", 1);
            return obj("amount", t.get("amount").getAsLong(), "error_code", paid ? "0" : "402", "error_string", paid ? "" : "Giao dich chua duoc thanh toan",
                    "message", paid ? "STATUS_SUCCESS" : "STATUS_FAIL",
                    "expiry_date", paid ? LocalDate.now(ZoneOffset.UTC).plusDays(item.get("duration").getAsInt()).toString() : "", "duration_type", "day",
                    "package_duration", item.get("duration").getAsInt(), "package_group_id", 0, "package_id", item.get("id").getAsInt(),
                    "package_name", s(item, "name"), "status", 0, "txn_ref", s(t, "order_id"), "display_duration", item.get("duration").getAsInt() + " ngay",
                    "recurring", item.get("recurring").getAsInt());
        });
        b.on("POST", "backend/billing/google-result", r -> {
            JsonObject t = transaction(transactions, r.user(), r.f("order_id", ""));
            t.addProperty("status", "UNPAID");
            return obj("errorCode", 402, "message", "Giao dich chua duoc thanh toan", "orderID", s(t, "order_id"), "signature", "");
        });
        b.on("POST", "backend/user/result-transaction", r -> {
            JsonObject t = transaction(transactions, r.user(), r.f("txn_ref", ""));
            return BackendServer.Reply.text(s(t, "status"));
        });
        b.on("GET", "backend/billing/transactions", r -> {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject t : transactions.getOrDefault(r.user().id, List.of()))
                rows.add(obj("txn_id", s(t, "order_id"), "product_name_msg", s(t, "name"), "amount_msg", t.get("amount").getAsLong() + " VND",
                        "price_msg", t.get("amount").getAsLong() + " VND", "discount_msg", "", "duration_msg", "", "txn_date", s(t, "created_date"),
                        "status_msg", s(t, "status"), "status_code", 0, "txn_type", 0, "recurring", 0, "payment_service_msg", "Google Play",
                        "next_recurring_date", "", "expiry_date", ""));
            int page = r.qi("page_index", 1), size = r.qi("page_size", 10);
            int total = (rows.size() + size - 1) / Math.max(size, 1);
            return okDefault(obj("page_index", page, "page_size", size, "page_total", total, "has_pre_page", page > 1 ? 1 : 0,
                    "has_next_page", page < total ? 1 : 0, "items", arr(page(rows, page - 1, size))));
        });
        b.on("GET", "backend/billing/purchased-services", r -> {
            User u = r.user();
            JsonArray use = new JsonArray();
            if (u.info.get("is_premium").getAsInt() == 1)
                use.add(obj("name", "VIP", "description", "VIP", "expired_date", u.info.has("subscription")
                                ? subscriptionEnd(u.info.getAsJsonObject("subscription")).toString() : LocalDate.now(ZoneOffset.UTC).plusDays(30).toString(), "image", "",
                        "is_telco", 0, "next_recurring_date", "", "payment_method", "google_play", "recurring", 0, "sub_id", "vip", "user_status_recurring", 0));
            return obj("subscription_use", obj("items", use, "total", use.size()), "subscription_remain", obj("items", new JsonArray(), "total", 0),
                    "subscription_expired", obj("items", new JsonArray(), "total", 0));
        });
        // The user's subscription that ends within a week (remaining_days) or has ended (-1), with its
        // reminder texts and the same package to renew; the data gives its end in days from the stand-in's start.
        b.on("GET", "backend/billing/payment-conversion/repay-notification", r -> {
            User u = r.user();
            JsonArray subs = new JsonArray();
            JsonObject sub = u.info.getAsJsonObject("subscription");
            if (sub != null) {
                long left = java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(ZoneOffset.UTC), subscriptionEnd(sub));
                JsonObject item = packageItem(st, s(sub, "package_item_id"));
                String message = left < 0 ? "Goi " + s(item, "name") + " da het han" : "Goi " + s(item, "name") + " con " + left + " ngay";
                if (left <= 7) subs.add(obj("id", s(sub, "id"), "package_id", s(sub, "package_id"), "package_name", s(item, "name"),
                        "remaining_days", left < 0 ? -1 : (int) left, "status", left < 0 ? 0 : 1, "expired_date", s(sub, "expired_date"),
                        "suggest_package_id", s(sub, "package_id"), "suggest_ribbon_id", s(sub, "suggest_ribbon_id"),
                        "banner", obj("message", message, "image_url", "", "action", "Gia han", "dismiss", "De sau"),
                        "full", obj("message", message, "image_url", "", "action", "Gia han", "dismiss", "De sau")));
            }
            return okDefault(obj("network", r.q("network_type"), "current_time", String.valueOf(System.currentTimeMillis() / 1000), "subscriptions", subs));
        });
        b.on("GET", "backend/billing/users/{userId}/check-first-pay", r -> {
            User u = r.user();
            if (!u.id.equals(r.p(0))) throw new BackendServer.Fail(403, "other user");
            return okDefault(obj("is_first_pay", transactions.getOrDefault(u.id, List.of()).isEmpty() && u.info.get("is_premium").getAsInt() == 0 ? 1 : 0));
        });
        b.on("PUT", "backend/billing/util/temporary-data/{refer_id}", r -> {
            User u = r.user();
            return okDefault(obj("user_id", u.id, "refer_id", r.p(0), "partner_name", r.f("partner_name", ""), "value", r.f("value", "")));
        });
        b.on("GET", "backend/cm/v5/banks", r -> st.extras.getAsJsonArray("banks"));

        // TVOD: the rental offer of a title (price in hundredths of a dong, price_msg the plain amount that the app formats);
        // benefit_info type 1 once the user rented it, to be watched before end_at (s: its waiting_dur after the rental), else 0.
        BackendServer.Handler tvodInfo = r -> {
            JsonObject t = ContentRoutes.titleOrEpisodeOrLive(st, r.p(0));
            if (!t.has("tvod")) throw bad(2201, "Noi dung khong cho thue");
            JsonObject tv = t.getAsJsonObject("tvod");
            // A live event's offer closes at its sale end (minutes from the stand-in's start, as the event's start): 106 after it.
            if (tv.has("sale_end_min") && System.currentTimeMillis() / 1000 >= T0 + tv.get("sale_end_min").getAsLong() * 60) throw bad(106, "Da het thoi gian mua");
            long price = tv.get("price").getAsLong(), rentedAt = ContentRoutes.rentedAt(t, r);
            return okDefault(obj("biz_info", arr(List.of(obj("tvod_product_id", tv.get("tvod_product_id").getAsInt(), "android_product_id", "tvod_" + s(t, "id"),
                    "ios_product_id", "", "price", price * 100, "price_msg", String.valueOf(price), "waiting_dur", 30, "waiting_dur_msg", "30 ngay",
                    "consuming_dur", 2, "consuming_dur_msg", "48 gio", "to_vod", 0, "pre_order", null))), "benefit_info", rentedAt < 0 ? obj("type", 0, "end_at", 0) : obj("type", 1, "end_at", rentedAt + 30 * 86400)));
        };
        b.on("GET", "backend/billing/tvod/show/info/{id}", tvodInfo);
        b.on("GET", "backend/billing/tvod/movie/info/{id}", tvodInfo);
        b.on("GET", "backend/billing/tvod/lifetime/info/{id}", tvodInfo);
        b.on("GET", "backend/billing/tvod/live-event/info/{id}", tvodInfo);
        b.on("GET", "backend/billing/tvod/offer/{id}", r -> {
            JsonObject t = tvodTitle(st, r.p(0));
            long price = t.getAsJsonObject("tvod").get("price").getAsLong();
            return okDefault(obj("productNameMsg", s(t, "title"), "durationMsg", "48 gio", "startDate", LocalDate.now(ZoneOffset.UTC).toString(),
                    "price", price, "priceMsg", price + " VND", "discountAmount", 0, "discountAmountMsg", "0 VND", "totalPrice", price,
                    "totalPriceMsg", price + " VND", "waitingDurMsg", "30 ngay", "conSumingDurMsg", "48 gio", "promCode", "", "androidProductId", "tvod_" + s(t, "id")));
        });
        b.on("POST", "backend/billing/tvod/transaction/iap", r -> {
            User u = r.user();
            JsonObject t = tvodTitle(st, r.f("tvod_product_id", ""));
            JsonObject tx = obj("order_id", "TV." + Store.digits(12), "package_id", 0, "name", s(t, "title"), "title_id", s(t, "id"),
                    "amount", Long.parseLong(r.f("amount", "0")) / 1_000_000, "status", "PENDING", "created_date", LocalDate.now(ZoneOffset.UTC).toString(),
                    "signature", Store.token("sig_"));
            transactions.computeIfAbsent(u.id, k -> new ArrayList<>()).add(tx);
            return okDefault(obj("order_id", s(tx, "order_id"), "signature", s(tx, "signature")));
        });
        // The app reports the Play purchase (status 1, with its token) or that none was made (status 0);
        // the rental is paid only when the Play Store stand-in confirms the token, and then it is the user's.
        b.on("PATCH", "backend/billing/tvod/transaction/iap/fulfill/{order_id}", r -> {
            User u = r.user();
            JsonObject tx = transaction(transactions, u, r.p(0));
            boolean paid = "1".equals(r.f("status")) && PlayBillingService.isPaid(r.f("and_purchase_token"), "tvod_" + s(tx, "title_id"));
            tx.addProperty("status", paid ? "PAID" : "UNPAID");
            if (paid) {
                if (!u.info.has("tvod_owned")) u.info.add("tvod_owned", obj("rented", new JsonArray(), "purchased", new JsonArray()));
                JsonArray rented = u.info.getAsJsonObject("tvod_owned").getAsJsonArray("rented");
                if (!rented.contains(new com.google.gson.JsonPrimitive(s(tx, "title_id")))) rented.add(s(tx, "title_id"));
                if (!u.info.getAsJsonObject("tvod_owned").has("rented_at")) u.info.getAsJsonObject("tvod_owned").add("rented_at", new JsonObject());
                u.info.getAsJsonObject("tvod_owned").getAsJsonObject("rented_at").addProperty(s(tx, "title_id"), System.currentTimeMillis() / 1000);
            }
            if (paid || "0".equals(r.f("status"))) return okDefault(obj("order_id", s(tx, "order_id"), "status", s(tx, "status")));
            BackendServer.Fail f = new BackendServer.Fail(402, 402, "Giao dich chua duoc thanh toan");
            f.body = obj("error_code", 402, "error_message", "Giao dich chua duoc thanh toan", "technical_error_message", "unpaid", "result", null,
                    "code", 402, "message", "Giao dich chua duoc thanh toan");
            throw f;
        });
        b.on("GET", "backend/billing/tvod/transaction/{order_id}", r -> {
            JsonObject tx = transaction(transactions, r.user(), r.p(0));
            boolean paid = "PAID".equals(s(tx, "status"));
            return okDefault(obj("txn_id", s(tx, "order_id"), "status", paid ? 1 : 0, "error_code_msg", paid ? "" : "402",
                    "error_desc_msg", paid ? "" : "Giao dich chua duoc thanh toan",
                    "product_name_msg", s(tx, "name"), "duration_msg", "48 gio", "start_date", s(tx, "created_date"),
                    "total_price_msg", tx.get("amount").getAsLong() + " VND", "waiting_dur_msg", "30 ngay", "consuming_dur_msg", "48 gio"));
        });
        // "backend/cm/v5/tvod" is the user's rental summary; with sort=... ("tvod/") the list of titles the user
        // rented (type 0) or bought (type 1), from the account's data and the rentals paid here.
        b.on("GET", "backend/cm/v5/tvod", r -> {
            User u = r.user();
            JsonObject owned = u.info.has("tvod_owned") ? u.info.getAsJsonObject("tvod_owned") : new JsonObject();
            List<String> ids = strings(owned.get(r.qi("type", 0) == 1 ? "purchased" : "rented"));
            // close_to_expiry=1: only the rentals that end soon; pre_order=1: the live events the user pre-ordered.
            if (r.qi("close_to_expiry", 0) == 1) ids.removeIf(id -> st.title(id) == null || !st.title(id).has("rental_ends_soon"));
            if (r.qi("pre_order", 0) == 1) ids = new ArrayList<>(st.subscriptions.getOrDefault(u.id, List.of()));
            if (r.qi("pre_order", 0) == 1) ids.removeIf(id -> st.event(id) == null);
            JsonArray items = ContentRoutes.userList(st, r, ids).getAsJsonArray("items");
            if (r.q("sort") == null) return obj("total", 0, "items", new JsonArray(), "had_tvod", false, "user_id", u.id);
            return obj("id", "tvod", "name", "Phim da thue", "type", 0, "display_image_type", 1, "items", items,
                    "metadata", meta(30, 0, 0), "seo", seo("phim-da-thue", "Phim da thue"), "menus", new JsonArray(), "tags", new JsonArray(),
                    "tracking_data", obj("recommendation_id", "", "type", "tvod"));
        });

        // ---------- referral (referral host), recommend engine, Qnet ----------

        b.on("GET", "v1/referral/valid", r -> {
            String code = r.q("referral_code") == null ? "" : r.q("referral_code");
            User owner = null;
            for (User u : st.users.values()) if (referralCode(u).equalsIgnoreCase(code)) owner = u;
            boolean valid = owner != null && (r.session == null || r.session.user != owner);
            return ok(obj("is_valid", valid ? 1 : 0));
        });
        b.on("POST", "v1/referral/apply", r -> {
            User u = r.user();
            String code = r.f("referral_code", "");
            User owner = null;
            for (User o : st.users.values()) if (referralCode(o).equalsIgnoreCase(code)) owner = o;
            if (owner == null || owner == u) throw bad(2301, "Ma gioi thieu khong hop le");
            if (referralApplied.containsKey(u.id)) throw bad(2302, "Ban da dung ma gioi thieu");
            transaction(transactions, u, r.f("transaction_id", ""));
            referralApplied.put(u.id, code);
            return ok(null);
        });
        b.on("GET", "v1/referral/info", r -> {
            User u = r.user();
            String code = referralCode(u);
            int times = (int) referralApplied.values().stream().filter(code::equalsIgnoreCase).count();
            return ok(obj("referral_code", code, "apply_times", times));
        });

        b.on("GET", "api/v1/lookback/{year}", r -> {
            // The year's figures of the user (UserStatic): VIP (2) or not (1), the titles watched, their
            // minutes, posters of the most watched and of the first one.
            User u = r.user();
            boolean vip = u.info.get("is_premium").getAsInt() == 1;
            List<Map.Entry<String, Integer>> watched = new ArrayList<>(st.watchMore.get(u.id).entrySet());
            int minutes = 0;
            for (Map.Entry<String, Integer> e : watched) minutes += e.getValue() / 60;
            JsonArray hot = new JsonArray();
            watched.stream().sorted((x, y) -> y.getValue() - x.getValue()).limit(5)
                    .forEach(e -> hot.add(obj("poster", images(e.getKey()).get("poster").getAsString())));
            JsonObject first = watched.isEmpty() ? null : obj("poster", images(watched.get(0).getKey()).get("poster").getAsString());
            return okDefault(obj("type", vip ? 2 : 1, "register_date", r.p(0) + "-01-01", "purchase_date", vip ? r.p(0) + "-01-01" : "",
                    "hot_contents", hot, "first_content", first, "total_session_duration", minutes, "total_views", watched.size()));
        });
        b.on("GET", "api/v1/user/ab-testing", r -> {
            User u = r.session == null ? null : r.session.user;
            return obj("error_code", 0, "error_message", "", "result", obj("user_group", u == null || !u.info.has("user_group") ? "A" : s(u.info, "user_group")));
        });
        b.on("GET", "api/v1/user/activity-report/export-email", r -> {
            User u = r.user();
            JsonElement e = u.info.get("export_email");
            return obj("error_code", 0, "error_message", "", "result", e == null ? obj("is_export_email", false, "email", u.email) : e);
        });
        b.on("POST", "api/v1/user/activity-report/export-email", r -> {
            User u = r.user();
            String email = r.f("email", "");
            if (Boolean.parseBoolean(r.f("is_export_email", "false")) && !email.contains("@")) throw bad(1001, "Email khong hop le");
            u.info.add("export_email", obj("is_export_email", Boolean.parseBoolean(r.f("is_export_email", "false")), "email", email));
            return obj("error_code", 0, "error_message", "", "result", true);
        });
        b.on("GET", "api/v1/user/activity-report/summary-watch/{profile_id}", r -> {
            AccountRoutes.findProfile(r.user(), r.p(0));
            int total = 0;
            for (int p : st.watchMore.get(r.user().id).values()) total += p;
            return obj("error_code", 0, "error_message", "", "result", obj("total_duration", total,
                    "details", arr(List.of(obj("date", LocalDate.now(ZoneOffset.UTC).toString(), "duration", total)))));
        });
        b.on("GET", "api/v1/user/activity-report/detail-watch/{profile_id}", r -> {
            AccountRoutes.findProfile(r.user(), r.p(0));
            List<JsonElement> rows = new ArrayList<>();
            for (Map.Entry<String, Integer> e : st.watchMore.get(r.user().id).entrySet()) {
                JsonObject c = ContentRoutes.titleOrEpisode(st, e.getKey());
                JsonObject t = st.title(s(c, "group_id"));
                rows.add(obj("time_started", LocalDate.now(ZoneOffset.UTC).toString(), "content_title", (t != null ? s(t, "title") + " - " : "") + s(c, "title"),
                        "duration", e.getValue()));
            }
            int offset = r.qi("offset", 0), limit = r.qi("limit", 20);
            return obj("error_code", 0, "error_message", "", "result", obj("total", rows.size(),
                    "data", arr(rows.subList(Math.min(offset, rows.size()), Math.min(rows.size(), offset + limit)))));
        });

        // Qnet's DRM sessions: qnet-token opens one for a content and answers the QnetSession the app
        // reads; csl/ping with the session hands out its token and keeps it two minutes, with the token
        // checks it; a lapsed session answers 426 until csl/refresh extends it with a new token; an
        // unknown or ended one (csl/end) answers 405.
        Map<String, String[]> qnet = new HashMap<>(); // session -> {token, expiry in ms}
        b.on("GET", "backend/cm/v5/qnet-token", r -> {
            ContentRoutes.titleOrEpisodeOrLive(st, r.q("id"));
            String session = Store.token("qs_"), token = Store.token("qn_"), uid = userId(r);
            qnet.put(session, new String[] {token, String.valueOf(System.currentTimeMillis() + 120_000)});
            return obj("token", token, "sessionId", session, "userId", uid == null ? "" : uid, "operatorId", QNET_OPERATOR, "serviceId", QNET_OPERATOR);
        });
        BackendServer.Handler ping = r -> {
            String session = r.q("session");
            if (session == null) {
                for (Map.Entry<String, String[]> e : qnet.entrySet()) if (e.getValue()[0].equals(r.q("token"))) session = e.getKey();
            }
            String[] held = session == null ? null : qnet.get(session);
            if (held == null) throw new BackendServer.Fail(405, "session closed");
            boolean refresh = r.path.endsWith("refresh");
            if (!refresh && Long.parseLong(held[1]) < System.currentTimeMillis()) throw new BackendServer.Fail(426, "session expired");
            if (refresh) held[0] = Store.token("qn_");
            held[1] = String.valueOf(System.currentTimeMillis() + 120_000);
            return obj("token", held[0]);
        };
        b.on("GET", "csl/ping", ping);
        b.on("GET", "csl/refresh", ping);
        b.on("GET", "csl/end", r -> {
            if (!qnet.values().removeIf(held -> held[0].equals(r.q("token")))) throw new BackendServer.Fail(405, "session closed");
            return obj("token", null);
        });

        // ---------- small per-user flags ----------

        b.on("POST", "backend/user/tooltip-show-tracking", r -> {
            String key = r.f("key", "");
            if (key.isEmpty()) throw bad(1001, "key required");
            JsonObject shown = flags(r.user(), "tooltips");
            shown.addProperty(key, shown.has(key) ? shown.get(key).getAsInt() + 1 : 1);
            return obj("success", true);
        });
        b.on("GET", "backend/user/tooltip-show-tracking", r -> {
            JsonObject shown = flags(r.user(), "tooltips");
            String key = r.q("key") == null ? "" : r.q("key");
            return obj("key", key, "shown", shown.has(key), "count", shown.has(key) ? shown.get(key).getAsInt() : 0);
        });
        b.on("POST", "backend/user/lobby-tutorial/insert", r -> {
            flags(r.user(), "tutorial").addProperty("lobby", true);
            return obj("success", true);
        });
        b.on("GET", "backend/user/lobby-tutorial/get/user-tutorial", r ->
                obj("is_shown", flags(r.user(), "tutorial").has("lobby")));
    }

    static JsonObject flags(User u, String key) {
        if (!u.info.has(key)) u.info.add(key, new JsonObject());
        return u.info.getAsJsonObject(key);
    }

    static String referralCode(User u) { return ("R" + Integer.toString(Math.abs(u.id.hashCode()), 36)).toUpperCase(); }

    static int turnsLeft(User u, Map<String, List<JsonObject>> votes, JsonObject voting) {
        long dayStart = System.currentTimeMillis() / 1000 / 86400 * 86400;
        int used = 0;
        for (JsonObject v : votes.getOrDefault(u.id, List.of())) if (v.get("created_at").getAsLong() >= dayStart) used++;
        int max = voting.get("daily_max_turn").getAsInt() * (u.info.get("is_premium").getAsInt() == 1 ? 2 : 1);
        return Math.max(0, max - used);
    }

    static JsonObject turn(User u, Map<String, List<JsonObject>> votes, JsonObject voting) {
        int max = voting.get("daily_max_turn").getAsInt() * (u.info.get("is_premium").getAsInt() == 1 ? 2 : 1);
        return obj("user_id", u.id, "name", s(u.info, "given_name"), "email", u.email, "phone", u.phone, "avatar", "",
                "current_turn", turnsLeft(u, votes, voting), "daily_max_turn", max, "lucky_draw_id", "ld-1");
    }

    /** The answer of account/turn and of a vote: the turns left now and the lucky draw a vote enters. */
    static JsonObject turnReply(User u, Map<String, List<JsonObject>> votes, JsonObject voting) {
        return obj("code", 0, "msg", "success", "result", turn(u, votes, voting),
                "vote", obj("remaining", turnsLeft(u, votes, voting)), "lucky_draw", obj("id", "ld-1"));
    }

    static boolean campaignEnded(JsonObject voting, String campaignId) {
        JsonObject c = find(voting.getAsJsonArray("campaigns"), "id", campaignId);
        return c != null && System.currentTimeMillis() / 1000 >= T0 + c.get("end_min").getAsLong() * 60;
    }

    static JsonObject team(JsonObject sport, int id, int score) {
        JsonObject t = find(sport.getAsJsonArray("teams"), "id", String.valueOf(id));
        return obj("id", id, "name", s(t, "name"), "shortName", s(t, "shortName"), "tla", s(t, "tla"), "score", score,
                "crestUrl", "https://img.tvapp.example/team/" + id + ".png");
    }

    static JsonObject shopPage(JsonObject shop, String id) {
        JsonObject pages = shop.getAsJsonObject("pages");
        if (!pages.has(id)) throw new BackendServer.Fail(404, 1000, "Trang khong ton tai");
        return pages.getAsJsonObject(id);
    }

    static JsonObject shopProduct(JsonObject shop, String id) {
        JsonObject p = find(shop.getAsJsonArray("products"), "id", id);
        if (p == null) throw new BackendServer.Fail(404, 1000, "San pham khong ton tai");
        return p;
    }

    static JsonObject shopImages(String id) {
        String base = "https://img.tvapp.example/shop/" + id + "/";
        return obj("carousel_app", base + "carousel.jpg", "carousel_web", base + "carousel.jpg", "poster", base + "poster.jpg",
                "thumbnail", base + "thumb.jpg", "title_card", base + "title.png");
    }

    /** A product's trailer: its path on the media host (extras.json), served by MediaRoutes; none without. */
    static String trailer(Store st, JsonObject p) {
        return p.has("trailer") ? st.media + s(p, "trailer") : "";
    }

    static JsonObject productItem(Store st, JsonObject shop, String id, int odr) {
        JsonObject p = shopProduct(shop, id);
        return obj("id", id, "product_id", id, "product_slug", s(p, "slug"), "title", s(p, "title"), "description", s(p, "description"),
                "images", shopImages(id), "odr", odr, "sale_price", p.get("sale_price").getAsLong(), "trailer_link", trailer(st, p),
                "uri", "https://shop.tvapp.example/" + s(p, "slug"));
    }

    static JsonObject packageItem(Store st, String id) {
        for (JsonElement e : st.extras.getAsJsonArray("packages"))
            for (JsonElement i : e.getAsJsonObject().getAsJsonArray("items"))
                if (s(i.getAsJsonObject(), "id").equals(id)) return i.getAsJsonObject();
        throw bad(2401, "Goi khong ton tai");
    }

    /** The end of a user's subscription: its data gives it in days from the stand-in's start (kept once computed). */
    static LocalDate subscriptionEnd(JsonObject sub) {
        if (!sub.has("expired_date")) sub.addProperty("expired_date", LocalDate.now(ZoneOffset.UTC).plusDays(sub.get("ends_in_days").getAsInt()).toString());
        return LocalDate.parse(s(sub, "expired_date"));
    }

    static JsonObject tvodTitle(Store st, String productId) {
        for (JsonElement e : st.catalogue.getAsJsonArray("titles")) {
            JsonObject t = e.getAsJsonObject();
            if (t.has("tvod") && s(t.getAsJsonObject("tvod"), "tvod_product_id").equals(productId)) return t;
        }
        throw bad(2201, "San pham thue khong ton tai");
    }

    static JsonObject transaction(Map<String, List<JsonObject>> transactions, User u, String orderId) {
        for (JsonObject t : transactions.getOrDefault(u.id, List.of())) if (s(t, "order_id").equals(orderId)) return t;
        throw new BackendServer.Fail(404, 2402, "Giao dich khong ton tai");
    }

    /** The quiz of a live event as TermConditionResponseDetail: started while the event is live; joined once accepted. */
    static JsonObject quizTerms(Store st, JsonObject quiz, String contentId, String accepted) {
        JsonObject ev = st.event(contentId);
        long now = System.currentTimeMillis() / 1000;
        int gameStatus = ev == null || now < eventStart(ev) ? 0 : now < eventEnd(ev) ? 1 : 2;
        return obj("title", ev == null ? "" : "Do vui " + s(ev, "title"), "logo", "", "investor_logo", "", "investor_name", "",
                "popup_content", s(quiz.getAsJsonObject("terms"), contentId), "game_status", gameStatus,
                "join_status", accepted == null ? 0 : 1, "is_joined", "1".equals(accepted) ? 1 : 0,
                "join_deadline", ev == null ? 0 : eventEnd(ev));
    }
}
