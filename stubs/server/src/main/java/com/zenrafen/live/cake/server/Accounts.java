// Stands in for the backend's account service: sign-up, login (var1/var2 handshake), profile,
// SMS codes (written to the log), invite codes, push queue, IM tokens, tasks, admin sanctions.
package com.zenrafen.live.cake.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Accounts {
    private final Db db;
    private final Realtime rt;

    Accounts(Db db, Realtime rt) {
        this.db = db;
        this.rt = rt;
    }

    void register(Map<String, CakeServer.Api> m) {
        m.put("login", this::login);
        m.put("signup", this::signup);
        m.put("login_fbuuid", r -> {
            for (Db.User u : db.users.values()) {
                if (!r.s("uuid").isEmpty() && u.uuid.equals(r.s("uuid")) && !db.banned(u)) {
                    return bean(u, "", r);
                }
            }
            return Req.fail("No account on this device");
        });
        m.put("editProfile", this::editProfile);
        m.put("checkAPPUpdate", r -> !r.s("version").isEmpty() && older(r.s("version"), Db.MIN_APP_VERSION)
                ? Req.o("update", 1, "url", r.base + "/update")
                : Req.o("update", 0, "url", ""));
        m.put("sms3/getCode", this::smsCode);
        m.put("sms3/verifyCode", this::smsVerify);
        m.put("saveSelfMobile", r -> {
            Db.User u = db.user(r.s("username"));
            if (u == null || !r.s("mobile").matches("\\+?[0-9 ()-]{6,20}")) {
                return Req.fail("Please enter a valid phone number");
            }
            if (!digits(r.s("mobile")).equals(digits(u.phone))) {
                u.phoneVerified = false;
            }
            u.phone = r.s("mobile");
            return Req.ok();
        });
        m.put("postJson", r -> Req.ok());
        m.put("earnCredit", this::earnCredit);
        m.put("getInviteInfo", r -> {
            Db.User u = db.user(r.s("username"));
            JSONArray list = new JSONArray();
            for (Db.User x : db.users.values()) {
                if (u != null && x.inviter.equals(u.name)) {
                    list.put(db.card(x));
                }
            }
            return Req.ok("inviteAmount", list.length() * Db.INVITE_TOKENS, "inviteList", list);
        });
        m.put("getEarnCreditMenu", r -> Req.ok("invite_token", Db.INVITE_TOKENS));
        m.put("submitPromoteCode", this::submitPromoteCode);
        m.put("checkInviteCode", this::checkInviteCode);
        m.put("getCode", r -> {
            Db.User u = db.user(r.s("username"));
            if (!db.authed(r, u)) {
                return Req.fail("Please log in again");
            }
            return Req.ok("message", "Your security code: " + Db.md5(u.name + u.inviteCode).substring(0, 6).toUpperCase());
        });
        m.put("update/pushtoken", r -> {
            Db.User u = db.user(r.s("username"));
            if (u != null) {
                u.pushToken = r.s("pt");
            }
            return Req.ok();
        });
        m.put("checkPushToken", r -> {
            Db.User u = db.user(r.s("username"));
            return u == null || u.pushes.isEmpty() ? Req.o("status", 0) : u.pushes.poll();
        });
        m.put("uactivity", r -> Req.ok());
        m.put("saveContacts", this::saveContacts);
        m.put("getEarntokensList", r -> {
            Db.User u = db.user(r.s("username"));
            JSONArray tasks = new JSONArray();
            if (u != null && !u.tasksDone.contains("1")) {
                tasks.put(Req.o("id", 1, "name", "Upload your contacts", "tokens", 10));
            }
            return Req.ok("task", tasks);
        });
        m.put("rc/v2", r -> {
            Db.User u = db.user(r.s("userId", "username"));
            return u == null ? Req.o("code", 404) : Req.o("code", 200, "token", rt.issueToken(u.name), "userId", u.name);
        });
        m.put("rc/cnt-1", r -> Req.ok());
        m.put("getException", r -> {
            db.reports.add(Req.o("exception", r.s("exception"), "time", Db.now()));
            Db.log("crash report: " + r.s("exception").split("\n")[0]);
            return new JSONObject();
        });
        m.put("updateUsername2", this::updateUsername2);
        m.put("verifyUserEmail", r -> {
            Db.User u = db.user(r.s("username"));
            if (u == null || !r.s("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Req.fail("Please enter a valid e-mail address");
            }
            u.email = r.s("email");
            Db.log("verification e-mail for " + u.name + " sent to " + u.email + ": open " + r.base + "/verifyEmail?username="
                    + u.name + "&email=" + u.email + "&code=" + emailCode(u, u.email));
            return Req.ok("message", "A verification e-mail was sent to " + u.email);
        });
        m.put("verifyEmail", r -> {
            Db.User u = db.user(r.s("username"));
            if (u == null || !r.s("code").equals(emailCode(u, r.s("email")))) {
                return "<html><body><p>This link is not valid.</p></body></html>";
            }
            u.verifiedEmail = r.s("email");
            return "<html><body><p>Your e-mail address is verified.</p></body></html>";
        });
        m.put("getUserInfo", r -> userInfo(r.s("username"), r.s("username2")));
        m.put("getUserInfo_2", r -> userInfo(r.s("username"), ""));
        m.put("getUserInfo_3", r -> userInfo(r.s("username"), r.s("username2")));
        m.put("getTokens", r -> {
            Db.User u = db.user(r.s("username"));
            int t = u == null ? 0 : u.tokens, d = u == null ? 0 : u.diamonds;
            return Req.ok("amount", t, "amount_1", d, "tokens", Req.o("token", t), "diamonds", d);
        });
        m.put("getUserDiamonds", r -> {
            Db.User u = db.user(r.s("username"));
            return u == null ? Req.fail("No such user") : Req.ok("amount_1", u.diamonds);
        });
        m.put("getUserAuthority", r -> {
            Db.User u = db.user(r.s("username"));
            return u == null ? Req.fail("No such user") : Req.ok("newUser_android", u.newUserAndroid,
                    "show_primeVideo", u.showPrime, "show_mygift", u.showMygift, "show_secretParty", u.showSecret);
        });
        m.put("topContributer", r -> {
            Map<String, Integer> sum = new HashMap<>();
            for (Db.Entry e : db.ledger) {
                if (e.from != null && e.to != null && e.to.equalsIgnoreCase(r.s("username")) && e.diamonds > 0) {
                    sum.merge(e.from, e.diamonds, Integer::sum);
                }
            }
            return db.ranking(sum, r.s("username2"), "sum", 20);
        });
        m.put("banUser", r -> sanction(r, 0));
        m.put("timeoutUser", r -> sanction(r, Math.max(1, Math.min(5, r.i("level")))));
        m.put("sendPushNotification_ban", r -> {
            Db.User admin = admin(r), u = db.user(r.s("username"));
            if (admin == null || u == null) {
                return Req.fail("Not allowed");
            }
            String msg = r.s("str").isEmpty() ? "Your account was reported for breaking the rules." : r.s("str");
            db.push(u, Req.o("system", 1, "type", r.i("type"), "msg", msg, "system_show", 8000, "username", admin.name));
            rt.emitUser(u.name, "cmd_system_alert", Req.o("msg", msg));
            return Req.ok();
        });
        m.put("sendPushDb", r -> {
            Db.User admin = admin(r), u = db.user(r.s("username"));
            if (admin == null || u == null) {
                return Req.fail("Not allowed");
            }
            return rt.pushDb(u) ? Req.ok() : Req.fail("The user is not online");
        });
    }

    /** The login bean (model/bean/UserLoginBean): the account, balances, prices, flags and pages. */
    JSONObject bean(Db.User u, String var1) {
        JSONObject b = Req.ok("message", "", "username", u.name, "nickname", u.nickname, "unique_uid", String.valueOf(u.uniq),
                "birthday", u.birthday, "gender", u.gender, "imageUrl", u.image, "diamonds", u.diamonds, "tokens", u.tokens,
                "email", u.email, "invite_code", u.inviteCode, "promoteCode", u.promoteCode,
                "var1", var1, "sessionid", db.hs2(u), "admin", u.admin, "newUser", u.newUserAndroid,
                "newUser_android", u.newUserAndroid, "show_mygift", u.showMygift, "show_primeVideo", u.showPrime,
                "show_secretParty", u.showSecret, "online_sataus", u.onlineStatus, "online_gift_amount", u.onlineGift,
                "country", u.country, "country_code", u.countryCode, "smsVerify", !u.phone.isEmpty() && !u.phoneVerified ? 1 : 0,
                "show_mobilePage", u.phone.isEmpty() ? 1 : 0, "u2", u2(u), "verify_status", verifyStatus(u),
                "showBroadcast", 1, "showLiveTab", "1", "cash_out", 1, "rongcloud_switch", 1, "im_instance_type", 1,
                "policyUrl", "/policy", "termsUrl", "/terms", "supportUrl", "/support", "faqUrl", "/faq",
                "cashoutUrl", "/cashout", "system_url", "/system", "promote_app", 1, "promo_app_link_cake", "/promo",
                "promo_app_desc_cake", "Our other apps", "promo_app_link_cake2", "/promo2",
                "promo_app_desc_cake2", "More apps from us", "signup_confirm_url", "/signup_confirm",
                "show_mydashboard", 1, "show_mydashboard_url", "https://www.liveapp.example/dashboard", "inviteUrl", "/promoteShare?code=" + u.inviteCode,
                "photoPrice", Db.PHOTO_PRICE, "photoPrice_get", Db.PHOTO_GET, "videoPrice", Db.VIDEO_PRICE,
                "videoPrice_get", Db.VIDEO_GET, "prime_video_cost", Db.PRIME_COST, "prime_video_get", Db.PRIME_GET,
                "private_video_cost", Db.PRIVATE_VIDEO_COST, "token_invite", Db.INVITE_TOKENS, "token_review", 5,
                "discover_call_charge_amount_v2", Db.CALL_CHARGE, "discover_call_charge_time_v2", Db.CALL_SECONDS,
                "discover_call_checkbox_hidden", 1, "discover_call_countdown_v2", 30,
                "discovercall_cost_v2", Db.CALL_CHARGE, "charge_time", Db.CALL_SECONDS, "1v1_freetime", Db.CALL_FREE_SECONDS,
                "1v1_purchasetime", Db.CALL_SECONDS, "discover_call_charge_flag_v2", 1, "showInviteCode", 1,
                "showGetFreeDiamonds", 0, "chargeSecretRoom", "1", "admin_msg", u.admin == 1 ? Db.ADMIN_MESSAGES : "", "filterWords", Db.FILTER_WORDS, "filterwords_alert", "Please keep the chat friendly.", "force_update", 0);
        // the inbox's video entries: recorded parties for a host who records or has recordings,
        // party replays for a guest of a recorded party
        boolean records = u.recordSwitch == 1, replays = false;
        for (Db.Media v : db.media.values()) {
            if (v.kind.equals("recording")) {
                records |= v.owner.equals(u.name);
                replays |= v.buyersOrGuests().contains(u.name);
            }
        }
        Req.put(b, "showIncomingVideo", 1);
        Req.put(b, "showIncomingTrending", 1);
        Req.put(b, "showRecordedPP", records ? 1 : 0);
        Req.put(b, "showPPReplays", replays ? 1 : 0);
        Req.put(b, "showTimeoutVideo", "1");
        // Seconds a paid or requested video stays open in the inbox and chat (read as text).
        Req.put(b, "timeoutVideo_time", String.valueOf(Db.DAY / 1000));
        return b;
    }

    /** True when version a (dotted numbers) is older than b. */
    static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q;
            }
        }
        return false;
    }

    private static String digits(String phone) {
        return phone.replaceAll("[^0-9]", "");
    }

    /** The e-mail login attached to the account by updateUsername2, "" when none. */
    private String u2(Db.User u) {
        for (Map.Entry<String, String> e : db.aliases.entrySet()) {
            if (e.getValue().equals(u.name.toLowerCase())) {
                return e.getKey();
            }
        }
        return "";
    }

    /** 1 while the attached e-mail login is not verified yet: the app then asks to verify it. */
    private int verifyStatus(Db.User u) {
        return !u2(u).isEmpty() && !u2(u).equalsIgnoreCase(u.verifiedEmail) ? 1 : 0;
    }

    private static String emailCode(Db.User u, String email) {
        return Db.md5(u.name + "|" + email.toLowerCase() + "|" + u.inviteCode).substring(0, 10);
    }

    /** The login bean as a reply: the terms page the app opens as it is gets this server's address. */
    JSONObject bean(Db.User u, String var1, Req r) {
        JSONObject b = Req.put(bean(u, var1), "signup_confirm_url", r.base + "/signup_confirm");
        // the link friends open to join with the user's code; the prompt for the code of the one who
        // invited the user comes only with the reply to a sign-up that named none (see signup)
        Req.put(b, "profileshare_url", r.base + "/promoteShare?code=" + shareCode(u));
        // a live clip's share texts (a watcher's, a host's) and its link: the room page, ending in the host's name
        Req.put(b, "screenshot_shareInfo", Db.CLIP_SHARE_TEXT);
        Req.put(b, "screenshot_shareInfo_2", Db.CLIP_SHARE_TEXT_2);
        Req.put(b, "liveshareUrl", r.base + "/liveshare?username=");
        return Req.put(b, "showInviteCode", 0);
    }

    private JSONObject login(Req r) {
        String name = r.s("username"), var1 = r.s("var1");
        if (name.isEmpty() || var1.isEmpty()) {
            return Req.fail("Please enter your e-mail and password");
        }
        if (!r.s("var2").isEmpty() && !r.s("var2").equals(Db.md5(var1 + name))) {
            return Req.fail("Login request rejected");
        }
        Db.User u = db.user(name);
        if (r.s("usertype").equals("2")) {
            if (u == null) {
                u = db.create(name);
                profile(u, r);
            }
        } else if (u == null || u.password.isEmpty() || !u.password.equals(Db.md5(r.s("password")))) {
            return Req.fail("The e-mail or password is incorrect");
        }
        if (db.banned(u)) {
            return Req.fail("This account is suspended");
        }
        u.uuid = r.s("uuid");
        Db.log("login: " + u.name);
        return bean(u, Db.md5(var1 + r.s("uuid")), r);
    }

    private JSONObject signup(Req r) {
        String name = r.s("username", "email"), var1 = r.s("var1");
        if (!name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Req.fail("Please enter a valid e-mail address");
        }
        if (r.s("password").length() < 6) {
            return Req.fail("The password needs at least 6 characters");
        }
        if (!r.s("var2").isEmpty() && !r.s("var2").equals(Db.md5(var1 + name))) {
            return Req.fail("Sign-up request rejected");
        }
        if (db.user(name) != null) {
            return Req.fail("This e-mail is already registered");
        }
        Db.User u = db.create(name);
        u.password = Db.md5(r.s("password"));
        u.email = name;
        u.uuid = r.s("uuid");
        profile(u, r);
        Db.User inviter = db.byInviteCode(r.s("invite_code", "code", "promoteCode"));
        if (inviter != null) {
            bindInviter(u, inviter);
        }
        return Req.put(bean(u, Db.md5(var1 + r.s("uuid")), r), "showInviteCode", inviter == null ? 1 : 0);
    }

    private void profile(Db.User u, Req r) {
        if (!r.s("nickname").isEmpty()) {
            u.nickname = r.s("nickname");
        }
        if (r.i("gender") > 0) {
            u.gender = r.i("gender");
        }
        if (!r.s("birthday").isEmpty()) {
            u.birthday = r.s("birthday");
        }
        if (!r.s("imgurl", "imageUrl", "image", "avatar", "icon").isEmpty()) {
            u.image = r.s("imgurl", "imageUrl", "image", "avatar", "icon");
        }
        if (!r.s("email").isEmpty() && u.email.isEmpty()) {
            u.email = r.s("email");
        }
        u.country = r.s("country").isEmpty() ? u.country : r.s("country");
        u.countryCode = r.s("country_code", "countrycode").isEmpty() ? u.countryCode : r.s("country_code", "countrycode");
    }

    private JSONObject editProfile(Req r) {
        Db.User u = db.user(r.s("username"));
        if (!db.authed(r, u)) {
            return Req.fail("Please log in again");
        }
        profile(u, r);
        return bean(u, "", r);
    }

    private JSONObject smsCode(Req r) {
        Db.User u = db.user(r.s("username"));
        String phone = r.s("phone").replaceAll("[^0-9]", "");
        if (u == null || phone.length() < 10 || phone.length() > 11) {
            return Req.fail("Please enter a valid phone number");
        }
        String code = String.format("%04d", db.rnd.nextInt(10000));
        db.smsCodes.put(u.name + "|" + phone, code);
        Db.log("SMS to " + phone + " for " + u.name + ": your code is " + code);
        return Req.ok("message", "The code was sent");
    }

    private JSONObject smsVerify(Req r) {
        Db.User u = db.user(r.s("username"));
        String phone = r.s("phone").replaceAll("[^0-9]", ""), key = (u == null ? "" : u.name) + "|" + phone;
        if (u == null || r.s("code").isEmpty() || !r.s("code").equals(db.smsCodes.get(key))) {
            return Req.fail("The code is not correct");
        }
        db.smsCodes.remove(key);
        u.phone = phone;
        u.phoneVerified = true;
        return Req.ok("message", "Phone verified");
    }

    private JSONObject earnCredit(Req r) {
        Db.User u = db.user(r.s("username"));
        String task = r.s("task", "type", "id", "name");
        if (!db.authed(r, u)) {
            return Req.fail("Please log in again");
        }
        if (u == null || task.isEmpty() || !u.tasksDone.add("credit:" + task)) {
            return Req.fail("This reward was already given");
        }
        db.grant(u, 5, "task", task);
        return Req.ok("tokens", u.tokens, "message", "You earned 5 tokens");
    }

    private void bindInviter(Db.User u, Db.User inviter) {
        u.inviter = inviter.name;
        db.grant(inviter, Db.INVITE_TOKENS, "invite", u.name);
    }

    /** The user's own invitation code, chosen once (4 to 10 letters or digits, no one else's). */
    private JSONObject submitPromoteCode(Req r) {
        Db.User u = db.user(r.s("username"));
        String code = r.s("code");
        if (u == null) {
            return Req.fail("Please log in again");
        }
        if (!u.promoteCode.isEmpty()) {
            return Req.fail("You already have the invitation code " + u.promoteCode, "code", u.promoteCode);
        }
        if (!code.matches("[A-Za-z0-9]{4,10}")) {
            return Req.fail("Invitation codes have 4 to 10 letters or digits");
        }
        if (db.byInviteCode(code) != null) {
            return Req.fail("This invitation code is taken, please choose another");
        }
        u.promoteCode = code;
        return Req.ok("code", code, "message", "Invitation code saved");
    }

    /** The code the user hands to friends: the one chosen, else the one the account came with. */
    private static String shareCode(Db.User u) {
        return u.promoteCode.isEmpty() ? u.inviteCode : u.promoteCode;
    }

    /** The code of the one who invited the user: binds that inviter once, who is credited. */
    private JSONObject checkInviteCode(Req r) {
        Db.User u = db.user(r.s("username")), inviter = db.byInviteCode(r.s("code"));
        if (u == null) {
            return Req.fail("Please log in again");
        }
        if (!u.inviter.isEmpty()) {
            return Req.fail("You have already entered an invitation code");
        }
        if (inviter == null || inviter == u) {
            return Req.fail("Invalid invitation code");
        }
        bindInviter(u, inviter);
        return Req.ok("message", "Thanks! " + inviter.nickname + " invited you");
    }

    private JSONObject saveContacts(Req r) {
        Db.User u = db.user(r.s("username"));
        if (u == null) {
            return Req.fail("Please log in again");
        }
        String contacts = r.s("contacts");
        if (r.i("type") == 2) {
            Db.log("SMS invite from " + u.name + " to " + contacts + ": join with code " + shareCode(u));
        } else {
            u.contacts.clear();
            u.contacts.addAll(Arrays.asList(contacts));
            if (u.tasksDone.add("1")) {
                db.grant(u, 10, "task", "contacts");
                return Req.ok("tokens", u.tokens, "message", "Thanks! You earned 10 tokens");
            }
            return Req.ok("tokens", u.tokens, "message", "Your contacts were saved");
        }
        return Req.ok("tokens", u.tokens);
    }

    private JSONObject updateUsername2(Req r) {
        Db.User u = db.user(r.s("username"));
        String email = r.s("email", "username2", "newUsername", "new_username");
        if (!db.authed(r, u)) {
            return Req.fail("Please log in again");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || r.s("password").length() < 6) {
            return Req.fail("Please enter a valid e-mail and a password of at least 6 characters");
        }
        for (Db.User x : db.users.values()) {
            if (x != u && (x.name.equalsIgnoreCase(email) || x.email.equalsIgnoreCase(email))) {
                return Req.fail("This e-mail is already registered");
            }
        }
        db.aliases.values().remove(u.name.toLowerCase());
        db.aliases.put(email.toLowerCase(), u.name.toLowerCase());
        u.email = email;
        u.password = Db.md5(r.s("password"));
        return Req.ok("message", "You can now log in with " + email);
    }

    private JSONObject userInfo(String name, String viewerName) {
        Db.User u = db.user(name), v = db.user(viewerName);
        if (u == null) {
            return Req.fail("No such user");
        }
        int sent = 0;
        for (Db.Entry e : db.ledger) {
            if (u.name.equals(e.from) && e.to != null) {
                sent += e.diamonds;
            }
        }
        JSONObject o = db.card(u);
        for (Object[] kv : new Object[][]{{"success", 1}, {"senddiamonds", sent}, {"following", u.following.size()},
                {"follower", u.followers.size()}, {"iffollow", db.relation(v, u)},
                {"ifblock", v != null && v.blocked.contains(u.name) ? 1 : 0},
                {"blocked_me", v != null && u.blocked.contains(v.name) ? 1 : 0}, {"msg_charge", 0}, {"giftBoxAmount", 0},
                {"alertMsg", ""}, {"blockMsg", "This user has blocked you"}, {"charge_amount", Db.CALL_CHARGE},
                {"uniq_id", u.uniq}, {"isOnline", rt.online(u.name) ? 1 : 0}}) {
            Req.put(o, (String) kv[0], kv[1]);
        }
        return o;
    }

    /** The acting admin: u2 (or the hs2's owner) when that account is an admin with a valid hs2. */
    Db.User admin(Req r) {
        List<Db.User> candidates = new ArrayList<>();
        if (!r.s("u2").isEmpty()) {
            candidates.add(db.user(r.s("u2")));
        } else {
            candidates.addAll(db.users.values());
        }
        for (Db.User a : candidates) {
            if (a != null && a.admin == 1 && db.authed(r, a)) {
                return a;
            }
        }
        return null;
    }

    private JSONObject sanction(Req r, int level) {
        Db.User admin = admin(r), u = db.user(r.s("username"));
        if (admin == null || u == null) {
            return Req.fail("Not allowed");
        }
        long[] hours = {0, 1, 6, 24, 72, 168};
        String msg;
        if (level == 0) {
            u.banned = true;
            msg = "Your account has been banned.";
        } else {
            u.bannedUntil = Db.now() + hours[level] * Db.HOUR;
            msg = "Your account is suspended for " + hours[level] + " hours.";
        }
        Db.log(admin.name + " sanctioned " + u.name + ": " + msg);
        rt.logout(u.name, msg);
        return Req.ok();
    }
}
