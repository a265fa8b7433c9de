package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.signin.FacebookSignInService;
import stubs.signin.GoogleSignInService;

import static stubs.backend.Store.*;

/** Accounts (sign-in, sign-up, OTP, passwords, devices, user info) and profiles with PINs. */
final class AccountRoutes {
    private AccountRoutes() {}

    static BackendServer.Fail bad(int code, String message) { return new BackendServer.Fail(400, code, message); }

    static void register(BackendServer b) {
        Store st = b.store;

        // ---------- sign-in and sign-up ----------

        b.on("POST", "backend/user/v2/login", r -> {
            User u = st.findUser(r.f("username"));
            if (u == null) throw bad(1002, "Tai khoan khong ton tai");
            if (!u.password.equals(r.f("password", ""))) throw bad(1003, "Mat khau khong dung");
            return ok(login(st, u, r));
        });

        b.on("POST", "backend/user/v2/register", r -> {
            String username = r.f("username", "");
            if (username.isBlank()) throw bad(1001, "Thieu so dien thoai hoac email");
            User existing = st.findUser(username);
            // An account with a password signs in with it (4009); one without (a social sign-up) with the OTP.
            if (existing != null && existing.password != null && !existing.password.isEmpty()) throw bad(4009, "Tai khoan da ton tai, vui long nhap mat khau");
            return otpReply(st, username, existing == null ? "register" : "login", existing, r.f("country_code", "VN"));
        });

        b.on("POST", "backend/user/v2/password/forgot", r -> {
            User u = st.findUser(r.f("username"));
            if (u == null) throw bad(1002, "Tai khoan khong ton tai");
            return otpReply(st, r.f("username"), "forgot", u, u.countryCode);
        });

        b.on("POST", "backend/user/v2/me/password", r -> {
            User u = r.user();
            return otpReply(st, u.phone, "change_password", u, u.countryCode);
        });

        b.on("POST", "backend/user/v2/me/phones", r -> {
            User u = r.user();
            String phone = r.f("phone", "");
            if (normalizePhone(phone).length() < 9) throw bad(1001, "So dien thoai khong hop le");
            User other = st.findUser(phone);
            if (other != null && other != u) throw bad(1006, "So dien thoai da duoc su dung");
            return otpReply(st, phone, "update_phone", u, r.f("country_code", "VN"));
        });

        b.on("POST", "backend/user/v2/me/restore", r -> {
            User u = r.user();
            return otpReply(st, u.phone, "restore", u, u.countryCode);
        });

        b.on("DELETE", "backend/user/v2/me", r -> {
            User u = r.user();
            // The deletion code goes by SMS: an account without a phone can't be deleted here (guess).
            if (u.phone.isEmpty()) throw bad(4011, "Tai khoan chua co so dien thoai de nhan ma xoa");
            // Asked again once (the settings row, then the description's Delete) while a deletion code is
            // pending: that code; asked once more within the minute: 4010 with the wait (otpReply).
            for (Otp o : st.otps.values())
                if (o.purpose.equals("delete") && o.user == u && o.expires > System.currentTimeMillis() && !o.askedAgain) {
                    o.askedAgain = true;
                    return ok(obj("confirmation_no", o.no, "expires_in", 300, "retry_after_time", 0));
                }
            return otpReply(st, u.phone, "delete", u, u.countryCode);
        });

        b.on("GET", "backend/user/v2/me/delete", r -> ok(obj("deleted", r.user().deleted)));

        b.on("POST", "backend/user/v2/otp/validate", r -> {
            Otp o = otp(st, r);
            o.validated = true;
            return ok(null);
        });

        // One path confirms every OTP; what it does follows the purpose the OTP was sent for.
        b.on("POST", "backend/user/v2/otp/confirm", r -> {
            Otp o = otp(st, r);
            st.otps.remove(o.no);
            String password = r.f("password", "");
            switch (o.purpose) {
                case "register" -> {
                    checkPassword(password);
                    User u = newAccount(st, o.username, password, o.countryCode == null ? "VN" : o.countryCode,
                            r.f("dob", ""), Integer.parseInt(r.f("gender", "0")));
                    // A new account has not been through the guest flow (its genre pick, POST backend/cm/v5/collection).
                    u.info.addProperty("show_guestid_flow", st.guestFlowForNewAccounts);
                    JsonObject res = login(st, u, r);
                    res.getAsJsonObject("ext").addProperty("first_login", true);
                    return ok(res);
                }
                case "login" -> { return ok(login(st, o.user, r)); }
                case "forgot" -> {
                    checkPassword(password);
                    o.user.password = password;
                    return ok(login(st, o.user, r));
                }
                case "change_password" -> {
                    if (!o.user.password.equals(r.f("old_password", ""))) throw bad(1003, "Mat khau hien tai khong dung");
                    checkPassword(password);
                    if (password.equals(o.user.password)) throw bad(1004, "Mat khau moi phai khac mat khau cu");
                    o.user.password = password;
                    return ok(null);
                }
                case "update_phone" -> {
                    // The account's password confirms the new number; a wrong one leaves the code for another try.
                    if (o.user.password != null && !o.user.password.isEmpty() && !o.user.password.equals(password)) {
                        st.otps.put(o.no, o);
                        throw bad(1003, "Mat khau khong dung");
                    }
                    o.user.phone = o.username; return ok(null);
                }
                case "restore" -> { o.user.deleted = false; return ok(login(st, o.user, r)); }
                case "delete" -> {
                    o.user.deleted = true;
                    o.user.deletedAt = System.currentTimeMillis() / 1000;
                    for (Session s : st.byAccess.values()) if (s.user == o.user) s.state = "deleted";
                    return ok(null);
                }
                default -> throw bad(4011, "Ma OTP khong hop le");
            }
        });

        // The provider's token names the account that signed in with it (Google or Facebook answers who it is for):
        // the app's account with that e-mail signs in, or a new one is made for it, with no phone or password yet.
        b.on("POST", "backend/user/v2/auth/login/oidc/{provider}", r -> {
            String email = r.p(0).equals("google") ? GoogleSignInService.accountOf(r.f("token", ""))
                    : r.p(0).equals("facebook") ? FacebookSignInService.accountOf(r.f("token", "")) : null;
            if (email == null) throw bad(1010, "Dang nhap " + r.p(0) + " khong hop le");
            User u = st.findUser(email);
            if (u == null) u = newAccount(st, email, "", "VN", "", 0);
            u.info.add(r.p(0), obj("full_name", email, "linked", true));
            return ok(login(st, u, r));
        });

        // A TV shows a code that a signed-in phone confirms; codes come from GET backend/user/v2/device/code.
        b.on("GET", "backend/user/v2/device/code", r -> {
            String code = Store.digits(6);
            st.tvCodes.put(code, "");
            System.out.println("[stub] TV sign-in code: " + code);
            return ok(obj("string_code", code, "qr_code", "tvapp://login?code=" + code, "status", "pending", "msg", ""));
        });
        b.on("POST", "backend/user/v2/device/share", r -> {
            User u = r.user();
            String code = r.f("code", "");
            if (!st.tvCodes.containsKey(code) || !st.tvCodes.get(code).isEmpty()) throw bad(1020, "Ma dang nhap khong dung hoac da het han");
            st.tvCodes.put(code, u.id);
            return ok(null);
        });

        // ---------- older account endpoints (form posts) ----------

        b.on("GET", "backend/user/profile", r -> profileJson(st, r.user()));

        b.on("POST", "backend/user/profile", r -> {
            JsonObject info = r.user().info;
            // The app sends each field, empty where it changes none (a new birth date comes with no name).
            for (String k : new String[]{"given_name", "dob"}) if (r.f(k) != null && !r.f(k).isEmpty()) info.addProperty(k, r.f(k));
            for (String k : new String[]{"gender", "allow_push"}) if (r.f(k) != null && !r.f(k).isEmpty()) info.addProperty(k, Integer.parseInt(r.f(k)));
            return BackendServer.Reply.text("ok");
        });

        b.on("POST", "backend/user/profile/update_email", r -> {
            User u = r.user();
            String email = r.f("email", "");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw bad(1001, "Email khong hop le");
            User other = st.findUser(email);
            if (other != null && other != u) throw bad(1006, "Email da duoc su dung");
            u.email = email;
            return BackendServer.Reply.text("ok");
        });

        b.on("POST", "backend/user/profile/update_phone", r -> {
            User u = r.user();
            String phone = r.f("phone_number", "");
            User other = st.findUser(phone);
            if (other != null && other != u) throw bad(1006, "So dien thoai da duoc su dung");
            Otp o = st.newOtp(phone, "update_phone", u);
            return registerResponse(o, phone);
        });

        b.on("POST", "backend/user/forget/forget_password", r -> {
            User u = st.findUser(r.f("phone_number"));
            if (u == null) throw bad(1002, "Tai khoan khong ton tai");
            return registerResponse(st.newOtp(r.f("phone_number"), "forgot", u), r.f("phone_number"));
        });

        b.on("POST", "backend/user/profile/update_phone/confirm_otp", r -> {
            Otp o = st.otps.get(r.f("register_session_id", ""));
            if (o == null || System.currentTimeMillis() > o.expires) throw bad(4012, "Ma OTP da het han");
            if (!o.code.equals(r.f("otp_code", ""))) throw bad(4011, "Ma OTP khong dung");
            String pw = r.f("password", "");
            if (!pw.isEmpty()) {
                if (!pw.equals(r.f("confirm_password", ""))) throw bad(1005, "Mat khau nhap lai khong khop");
                checkPassword(pw);
                o.user.password = pw;
            }
            if (o.purpose.equals("update_phone")) o.user.phone = o.username;
            st.otps.remove(o.no);
            JsonObject res = login(st, o.user, r);
            return obj("access_token", res.get("access_token"), "is_first_login", false, "profile", res.get("profile"));
        });

        b.on("POST", "backend/user/logout", r -> {
            if (r.session != null) {
                r.session.state = "logged_out";
                st.byRefresh.remove(r.session.refresh);
            }
            return BackendServer.Reply.text("ok");
        });

        b.on("GET", "backend/cm/activity/device/list", r -> {
            User u = r.user();
            Map<String, Session> devices = new LinkedHashMap<>();
            for (Session s : st.byAccess.values())
                if (s.user == u && s.state.equals("ok") && !s.deviceId.isEmpty()) devices.put(s.deviceId, s);
            JsonArray others = new JsonArray();
            JsonObject current = null;
            for (Session s : devices.values()) {
                JsonObject d = device(s, s.deviceId.equals(r.session.deviceId));
                if (s.deviceId.equals(r.session.deviceId)) current = d; else others.add(d);
            }
            return obj("current_device", current == null ? device(r.session, true) : current, "other_devices", others);
        });

        b.on("POST", "backend/user/profile/device/disable", r -> {
            User u = r.user();
            int n = 0;
            for (JsonElement e : r.body().getAsJsonArray("devices")) {
                String id = s(e.getAsJsonObject(), "device_id");
                if (id.equals(r.session.deviceId)) throw bad(1030, "Khong the dang xuat thiet bi dang dung");
                for (Session s : st.byAccess.values())
                    if (s.user == u && id.equals(s.deviceId) && s.state.equals("ok")) { s.state = "kicked"; n++; }
            }
            return obj("code", 0, "message", n + " device sessions signed out");
        });

        b.on("PUT", "backend/user/profile/me/oidc/{provider}", r -> {
            r.user().info.add(r.p(0), obj("full_name", r.f("full_name", r.user().info.get("given_name").getAsString()), "linked", true));
            return ok(null);
        });
        b.on("DELETE", "backend/user/profile/me/oidc/{provider}", r -> {
            if (!r.user().info.has(r.p(0))) throw bad(1040, "Chua lien ket " + r.p(0));
            r.user().info.remove(r.p(0));
            return ok(null);
        });

        // ---------- profiles and PINs (user-profile host, base backend/user-profile/) ----------

        String up = "backend/user-profile/";
        b.on("GET", up + "profiles", r -> {
            User u = r.user();
            JsonArray list = new JsonArray();
            for (Profile p : live(u)) list.add(profileJson(st, p, r));
            int max = st.accounts.get("max_profiles").getAsInt();
            return ok(obj("profiles", list, "items", list, "total", list.size(), "maxProfile", max, "max_profile", max));
        });

        b.on("POST", up + "profiles", r -> {
            User u = r.user();
            String name = r.f("name", "").trim();
            if (name.isEmpty()) throw bad(2001, "Ten ho so khong duoc de trong");
            if (live(u).size() >= st.accounts.get("max_profiles").getAsInt()) throw bad(20, "Da dat so ho so toi da");
            for (Profile p : live(u)) if (p.name.equalsIgnoreCase(name)) throw bad(21, "Ten ho so da ton tai");
            String pin = r.f("pinCode", "");
            if (!pin.isEmpty() && !pin.matches("\\d{4}")) throw bad(2004, "Ma PIN gom 4 chu so");
            Profile p = new Profile();
            p.id = "p-" + Store.digits(8); p.userId = u.id; p.name = name; p.pin = pin;
            p.kid = Boolean.parseBoolean(r.f("isKid", "false"));
            p.avatarId = Integer.parseInt(r.f("avatarId", "1"));
            p.ageRange = r.f("ageRange");
            p.gender = r.f("gender") == null ? null : Integer.parseInt(r.f("gender"));
            u.profiles.add(p);
            JsonObject o = profileJson(st, p, r);
            o.addProperty("profileId", p.id);
            return ok(o);
        });

        b.on("GET", up + "profiles/{id}", r -> ok(profileJson(st, profileOf(r), r)));

        b.on("PATCH", up + "profiles/{id}", r -> {
            Profile p = profileOf(r);
            if (r.f("newPinCode") != null) {
                if (!p.pin.isEmpty() && !p.pin.equals(r.f("pinCode", ""))) throw bad(2005, "Ma PIN khong dung");
                String np = r.f("newPinCode");
                if (!np.isEmpty() && !np.matches("\\d{4}")) throw bad(2004, "Ma PIN gom 4 chu so");
                p.pin = np;
            }
            if (r.f("name") != null) {
                String name = r.f("name").trim();
                if (name.isEmpty()) throw bad(2001, "Ten ho so khong duoc de trong");
                for (Profile o : live(r.user())) if (o != p && o.name.equalsIgnoreCase(name)) throw bad(21, "Ten ho so da ton tai");
                p.name = name;
            }
            if (r.f("ageRange") != null) p.ageRange = r.f("ageRange");
            if (r.f("gender") != null) p.gender = Integer.parseInt(r.f("gender"));
            if (r.f("avatarId") != null) p.avatarId = Integer.parseInt(r.f("avatarId"));
            return ok(null);
        });

        b.on("DELETE", up + "profiles/{id}", r -> {
            Profile p = profileOf(r);
            if (p.id.equals(r.user().id)) throw bad(2006, "Khong the xoa ho so chinh");
            p.deleted = true;
            return ok(null);
        });

        // Selecting a profile: checks its PIN and issues its profile token.
        b.on("POST", up + "profiles/{id}/access", r -> {
            Profile p = profileOf(r);
            // A kid profile opens without its PIN (the app sends none for it).
            if (!p.kid && !p.pin.isEmpty() && !p.pin.equals(r.f("pinCode", r.f("pin", "")))) throw bad(112, "Ma PIN khong dung");
            String token = st.profileToken(p);
            r.session.profile = p;
            JsonObject o = profileJson(st, p, r);
            o.addProperty("token", token);
            o.addProperty("profileToken", token);
            o.addProperty("profile_token", token);
            return ok(o);
        });

        b.on("POST", up + "profiles/{id}/pin/validate", r -> {
            Profile p = profileOf(r);
            if (!p.pin.equals(r.f("pinCode", r.f("pin", "")))) throw bad(2005, "Ma PIN khong dung");
            return BackendServer.Reply.text("ok");
        });

        b.on("POST", up + "profiles/{id}/pin", r -> {
            Profile p = profileOf(r);
            if (!r.user().password.equals(r.f("password", ""))) throw bad(1003, "Mat khau khong dung");
            String np = r.f("newPinCode", r.f("pinCode", ""));
            if (!np.isEmpty() && !np.matches("\\d{4}")) throw bad(2004, "Ma PIN gom 4 chu so");
            p.pin = np;
            return BackendServer.Reply.text("ok");
        });

        b.on("POST", up + "profiles/{id}/pin/forgot", r -> {
            Profile p = profileOf(r);
            Otp o = st.newOtp(r.user().phone.isEmpty() ? r.user().email : r.user().phone, "reset_pin:" + p.id, r.user());
            return ok(obj("confirmNo", o.no, "duration", 300));
        });

        b.on("POST", up + "profiles/{id}/pin/reset", r -> {
            Profile p = profileOf(r);
            String np = r.f("pinCode", "");
            // An account with a phone proves itself with its password (sent as otpCode, no confirmNo).
            if (r.f("confirmNo", "").isEmpty()) {
                if (!r.user().password.equals(r.f("otpCode", ""))) throw bad(1003, "Mat khau khong dung");
                if (!np.matches("\\d{4}")) throw bad(2004, "Ma PIN gom 4 chu so");
                p.pin = np;
                return ok(null);
            }
            Otp o = st.otps.get(r.f("confirmNo", ""));
            if (o == null || !o.purpose.equals("reset_pin:" + p.id) || System.currentTimeMillis() > o.expires) throw bad(4012, "Ma OTP da het han");
            if (!o.code.equals(r.f("otpCode", ""))) throw bad(4011, "Ma OTP khong dung");
            // The code alone (no PIN yet) is checked, and stays valid for the new PIN that follows.
            if (np.isEmpty()) return ok(null);
            if (!np.matches("\\d{4}")) throw bad(2004, "Ma PIN gom 4 chu so");
            p.pin = np;
            st.otps.remove(o.no);
            return ok(null);
        });

        b.on("POST", up + "password/validate", r -> {
            if (!r.user().password.equals(r.f("password", ""))) throw bad(1003, "Mat khau khong dung");
            return BackendServer.Reply.text("ok");
        });

        b.on("GET", up + "avatars", r -> {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonElement e : st.accounts.getAsJsonArray("avatars")) {
                JsonObject a = e.getAsJsonObject();
                groups.computeIfAbsent(s(a, "group"), k -> new JsonArray()).add(obj("id", a.get("id").getAsInt(), "name", s(a, "name"),
                        "url", "https://img.tvapp.example/avatar/" + a.get("id").getAsInt() + ".png"));
            }
            List<JsonElement> all = new ArrayList<>();
            int gid = 1;
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) all.add(obj("id", gid++, "name", g.getKey(), "items", g.getValue()));
            int page = r.qi("page", 0), size = r.qi("size", 20);
            return ok(obj("count", all.size(), "items", arr(page(all, page, size)), "page", page, "size", size, "total", all.size()));
        });

        b.on("GET", up + "agreement", r -> ok(obj("accepted", r.user().info.has("agreement_accepted") && r.user().info.get("agreement_accepted").getAsBoolean())));
        b.on("PUT", up + "agreement", r -> {
            r.user().info.addProperty("agreement_accepted", Boolean.parseBoolean(r.f("accepted", "false")));
            return ok(null);
        });

        // ---------- restricted contents per profile ----------

        b.on("GET", "backend/cm/v5/restricted_contents", r -> {
            Profile p = findProfile(r.user(), r.q("profile_id"));
            JsonArray items = new JsonArray();
            for (String id : p.restricted) {
                JsonObject t = st.title(id);
                if (t != null) items.add(obj("id", id, "title", s(t, "title"), "type", t.get("type").getAsInt()));
            }
            return ok(obj("items", items));
        });
        b.on("GET", "backend/cm/v5/restricted_contents/{id}/profiles", r -> {
            JsonArray items = new JsonArray();
            boolean restricted = false;
            for (Profile p : live(r.user())) {
                JsonObject o = profileJson(st, p, r);
                o.addProperty("isSelected", p.restricted.contains(r.p(0)));
                restricted |= p.restricted.contains(r.p(0));
                items.add(o);
            }
            // The caption (the dialog's warning, which turns it to editing) only for a title restricted already.
            return ok(obj("caption", restricted ? "Noi dung da bi chan cho mot so ho so" : "", "items", items));
        });
        b.on("PATCH", "backend/cm/v5/restricted_contents", r -> {
            User u = r.user();
            if (!r.json.isJsonArray()) throw bad(1001, "body must be a list");
            for (JsonElement e : r.json.getAsJsonArray()) {
                Profile p = findProfile(u, s(e.getAsJsonObject(), "profileId"));
                for (JsonElement c : e.getAsJsonObject().getAsJsonArray("contents")) {
                    String id = s(c.getAsJsonObject(), "id");
                    p.restricted.remove(id);
                    if (c.getAsJsonObject().get("status").getAsBoolean()) p.restricted.add(id);
                }
            }
            return ok(null);
        });
    }

    static List<Profile> live(User u) {
        List<Profile> out = new ArrayList<>();
        for (Profile p : u.profiles) if (!p.deleted) out.add(p);
        return out;
    }

    static Profile findProfile(User u, String id) {
        for (Profile p : live(u)) if (p.id.equals(id)) return p;
        throw new BackendServer.Fail(404, 109, "Ho so khong ton tai");
    }

    static Profile profileOf(BackendServer.Req r) { return findProfile(r.user(), r.p(0)); }

    static void checkPassword(String pw) {
        if (pw.length() < 6 || pw.length() > 20) throw bad(1004, "Mat khau tu 6 den 20 ky tu");
    }

    static Otp otp(Store st, BackendServer.Req r) {
        Otp o = st.otps.get(r.f("confirmation_no", ""));
        if (o == null || System.currentTimeMillis() > o.expires) throw bad(4012, "Ma OTP da het han");
        if (!o.code.equals(r.f("code", ""))) throw bad(4011, "Ma OTP khong dung");
        return o;
    }

    static JsonObject otpReply(Store st, String username, String purpose, User user, String countryCode) {
        // A second request for the same account and purpose within a minute answers 4010 with the wait; its
        // retry_after_time is when a code may be asked again (epoch seconds; 0 in a sent code's answer).
        for (Otp other : st.otps.values())
            if (other.purpose.equals(purpose) && other.username.equals(username)
                    && other.expires - 4 * 60_000L > System.currentTimeMillis()) {
                int wait = (int) ((other.expires - 4 * 60_000L - System.currentTimeMillis()) / 1000) + 1;
                JsonObject err = BackendServer.error(4010, "Vui long doi " + wait + " giay de gui lai ma");
                err.add("result", obj("confirmation_no", other.no, "expires_in", 300, "retry_after_time", (other.expires - 4 * 60_000L) / 1000));
                BackendServer.Fail f = new BackendServer.Fail(400, 4010, err.get("message").getAsString());
                f.body = err;
                throw f;
            }
        Otp o = st.newOtp(username, purpose, user);
        o.countryCode = countryCode;
        return ok(obj("confirmation_no", o.no, "expires_in", 300, "retry_after_time", 0));
    }

    static JsonObject registerResponse(Otp o, String phone) {
        return obj("expire_at", (int) (o.expires / 1000), "phone_number", phone, "status", 1, "register_session_id", o.no,
                "access_token", "", "is_first_login", false, "profile", null);
    }

    /** A new account of a phone or e-mail, with its main profile and empty lists. */
    static User newAccount(Store st, String username, String password, String countryCode, String dob, int gender) {
        User u = new User();
        u.id = "u-" + Store.digits(8);
        if (username.contains("@")) { u.email = username; u.phone = ""; } else { u.phone = username; u.email = ""; }
        u.password = password; u.countryCode = countryCode;
        u.info = obj("given_name", "", "dob", dob, "gender", gender, "is_premium", 0, "allow_push", 1, "address", "");
        Profile p = new Profile();
        p.id = u.id; p.userId = u.id; p.name = username; p.avatarId = 1; p.ageRange = "18-24";
        u.profiles.add(p);
        st.users.put(u.id, u);
        st.watchLater.put(u.id, new ArrayList<>()); st.watchMore.put(u.id, new LinkedHashMap<>());
        st.favoriteChannels.put(u.id, new ArrayList<>());
        return u;
    }

    static JsonObject login(Store st, User u, BackendServer.Req r) {
        Session s = st.newSession(u, r.f("device_id", r.header("x-stub-remote")));
        s.model = r.f("model", ""); s.deviceName = r.f("device_name", ""); s.deviceType = r.f("device_type", "");
        s.platform = r.f("platform", "android");
        return obj("access_token", s.access, "refresh_token", s.refresh, "expires_in", (int) (ACCESS_TTL_MS / 1000),
                "profile", profileJson(st, u), "ext", obj("first_login", false));
    }

    static JsonObject profileJson(Store st, User u) {
        JsonObject o = u.info.deepCopy();
        o.addProperty("id", u.id);
        o.addProperty("email", u.email);
        o.addProperty("mobile", u.phone);
        o.addProperty("email_verified", !u.email.isEmpty());
        o.addProperty("phone_verified", !u.phone.isEmpty());
        o.addProperty("have_watchlater", !st.watchLater.get(u.id).isEmpty());
        o.addProperty("have_watchmore", !st.watchMore.get(u.id).isEmpty());
        o.addProperty("have_search_history", !st.searchHistory.getOrDefault(u.id, List.of()).isEmpty());
        o.addProperty("status", u.deleted ? 3 : 1);
        if (u.deleted) o.addProperty("deleted_at", u.deletedAt);
        o.addProperty("avatar", "https://img.tvapp.example/avatar/" + st.mainProfile(u).avatarId + ".png");
        o.addProperty("country", u.countryCode);
        o.addProperty("calling_no", u.countryCode.equals("US") ? "1" : "84");
        o.addProperty("trial_code", "");
        o.addProperty("uu_code", u.id);
        o.addProperty("provider", 0);
        if (!o.has("show_guestid_flow")) o.addProperty("show_guestid_flow", false);
        o.addProperty("phone_required", u.phone.isEmpty());
        o.addProperty("password_required", false);
        o.addProperty("force_bind_phone", false);
        o.addProperty("allow_password_change", true);
        o.addProperty("had_tvod", false);
        if (!o.has("google")) o.add("google", obj("full_name", "", "linked", false));
        if (!o.has("facebook")) o.add("facebook", obj("full_name", "", "linked", false));
        o.remove("agreement_accepted");
        return o;
    }

    static JsonObject profileJson(Store st, Profile p, BackendServer.Req r) {
        boolean selected = r.session != null && r.session.profile == p;
        return obj("id", p.id, "name", p.name, "isKid", p.kid, "ageRange", p.ageRange, "gender", p.gender,
                "hasPinCode", !p.pin.isEmpty(), "avatarId", p.avatarId, "avatarUrl", "https://img.tvapp.example/avatar/" + p.avatarId + ".png",
                "isEnabled", true, "isSelected", selected, "caption", p.kid ? "Tre em" : "",
                "profileType", p.id.equals(p.userId) ? "MAIN" : (p.kid ? "KID" : "SUB"));
    }

    static JsonObject device(Session s, boolean current) {
        Profile p = s.profile;
        return obj("device_id", s.deviceId, "device_name", s.deviceName, "device_type", s.deviceType, "time_active", s.created / 1000,
                "platform", s.platform, "model", s.model, "location", "Viet Nam", "is_active", 1, "isActiveDevice", current,
                "profile", p == null ? null : obj("id", p.id, "name", p.name, "avatarUrl", "https://img.tvapp.example/avatar/" + p.avatarId + ".png", "isKid", p.kid));
    }
}
