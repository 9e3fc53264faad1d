// Stands in for the backend's 1:1 call service: discovery calls and call rooms (ring, answer,
// decline, keep-alive, end), per-minute charges from caller to callee, and the random match queue.
package com.zenrafen.live.cake.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class Calls {
    private final Db db;
    private final Realtime rt;
    /** Users waiting for a random match, with the gender they want ("0" = any). */
    private final Map<String, String> queue = new LinkedHashMap<>();
    private final Map<String, String> matched = new LinkedHashMap<>();

    Calls(Db db, Realtime rt) {
        this.db = db;
        this.rt = rt;
    }

    void register(Map<String, CakeServer.Api> m) {
        m.put("discovery-call", r -> ring(r, db.user(r.s("c_name")), db.user(r.s("r_name"))));
        m.put("request-history", r -> ring(r, db.user(r.s("caller_name")), db.user(r.s("recipient_name"))));
        m.put("discovery-answer", r -> {
            Db.Call c = find(r.s("c_name"), r.s("r_name"));
            if (c == null) {
                return Req.fail("The call has ended");
            }
            c.state = 1;
            c.started = Db.now();
            return Req.ok("room", c.no, "charge", c.friend ? 0 : Db.CALL_CHARGE);
        });
        m.put("update-room", r -> {
            Db.Call c = db.calls.get(r.s("room_no"));
            if (c == null || !(r.s("username").equals(c.caller) || r.s("username").equals(c.callee))) {
                return Req.fail("No such call");
            }
            int status = r.i("status");
            if (status == 5 || status == 9) {
                end(c, status);
            } else if (status == 1 && c.state == 0) {
                c.state = 1;
                c.started = Db.now();
            }
            return Req.ok();
        });
        m.put("update-room-date", r -> {
            Db.Call c = db.calls.get(r.s("room_no"));
            if (c == null || c.state > 1) {
                return Req.fail("The call has ended");
            }
            c.lastBeat = Db.now();
            return Req.ok();
        });
        m.put("check-room", r -> {
            Db.Call c = db.calls.get(r.s("room_no"));
            return c != null && c.state <= 1 ? Req.ok("state", c.state) : Req.fail("The call has ended");
        });
        m.put("updateAgoraID", r -> {
            Db.Call c = db.calls.get(r.s("roomNo"));
            if (c == null) {
                return Req.fail("No such call");
            }
            c.uids.put(r.s("username"), r.l("agoraID"));
            return Req.ok();
        });
        m.put("consume_discoverCall_new_v2", r -> charge(r, false));
        m.put("consume_discoverPayCall_new_v2", r -> charge(r, true));
        m.put("consume", r -> charge(r, false));
        m.put("payCall_end_v2", r -> {
            Db.Call c = db.calls.get(r.s("roomno"));
            if (c == null) {
                return Req.fail("No such call");
            }
            end(c, 9);
            return Req.ok();
        });
        m.put("sendCallEveryone", this::enqueue);
        m.put("getCallEveryoneRoom", this::matchRoom);
        m.put("cancelCallEveryone", r -> {
            String u = r.s("username");
            queue.remove(u);
            String no = matched.remove(u);
            return Req.ok("room", no == null ? "" : no);
        });
    }

    private Db.Call find(String caller, String callee) {
        for (Db.Call c : db.calls.values()) {
            if (c.caller.equals(caller) && c.callee.equals(callee) && c.state <= 1) {
                return c;
            }
        }
        return null;
    }

    private Db.Call open(Db.User caller, Db.User callee) {
        Db.Call c = new Db.Call();
        c.no = db.next();
        c.caller = caller.name;
        c.callee = callee.name;
        c.friend = db.relation(caller, callee) == 2;
        db.calls.put(c.no, c);
        return c;
    }

    private JSONObject ring(Req r, Db.User caller, Db.User callee) {
        if (caller == null || callee == null || caller == callee) {
            return Req.fail("No such user");
        }
        if (callee.blocked.contains(caller.name) || caller.blocked.contains(callee.name)) {
            return Req.fail("You can't call this user");
        }
        boolean friend = db.relation(caller, callee) == 2;
        if (!friend && (Social.parse(callee.onlineGift) <= 0 || !rt.online(callee.name))) {
            return Req.fail(callee.nickname + " only takes calls from friends right now");
        }
        if (!friend && caller.tokens < Db.CALL_CHARGE) {
            return Db.insufficient("You need " + Db.CALL_CHARGE + " tokens to call", caller);
        }
        Db.Call c = open(caller, callee);
        db.push(callee, Req.o("type", -1, "room", c.no, "username", caller.name, "name", caller.nickname,
                "icon", caller.image, "msg", caller.nickname + " is calling you", "friend", c.friend ? 1 : 0));
        return Req.ok("room", c.no, "friend", c.friend ? 1 : 0, "charge", c.friend ? 0 : Db.CALL_CHARGE);
    }

    /** Charges the caller once per charge period after the free time; friends talk free. */
    private JSONObject charge(Req r, boolean extra) {
        Db.Call c = db.calls.get(r.s("roomno"));
        Db.User payer = db.user(r.s("username"));
        if (c == null || payer == null || c.state > 1) {
            return Req.fail("The call has ended");
        }
        if (!payer.name.equals(c.caller) || c.friend) {
            return Req.ok("tokens", payer.tokens, "charge", 0);
        }
        if (!db.authed(r, payer)) {
            return Req.fail("Please log in again");
        }
        long elapsed = (Db.now() - c.started) / 1000 - Db.CALL_FREE_SECONDS;
        int due = elapsed < 0 ? 0 : (int) (elapsed / Db.CALL_SECONDS) + 1;
        if (!extra && c.paidTicks >= due) {
            return Req.ok("tokens", payer.tokens, "charge", 0);
        }
        if (!db.pay(payer, Db.CALL_CHARGE, db.user(c.callee), Db.CALL_CHARGE, "call", c.no)) {
            end(c, 9);
            return Db.insufficient("You ran out of tokens", payer);
        }
        c.paidTicks++;
        c.charge += Db.CALL_CHARGE;
        return Req.ok("tokens", payer.tokens, "charge", Db.CALL_CHARGE);
    }

    private void end(Db.Call c, int state) {
        if (c.state > 1) {
            return;
        }
        c.state = state;
        if (c.charge > 0) {
            rt.emitUser(c.callee, "cmd-discover-alert", Req.o("payload", Req.o("diamonds_get", String.valueOf(c.charge))));
        }
    }

    private static boolean wants(String wanted, Db.User u) {
        return wanted.isEmpty() || wanted.equals("0") || wanted.equals(String.valueOf(u.gender));
    }

    private JSONObject enqueue(Req r) {
        Db.User u = db.user(r.s("username"));
        if (u == null || db.banned(u)) {
            return Req.fail("You can't match now");
        }
        String wanted = r.s("targetType", "sex", "gender", "type");
        matched.remove(u.name);
        queue.remove(u.name);
        for (Map.Entry<String, String> e : queue.entrySet()) {
            Db.User x = db.user(e.getKey());
            if (x != null && wants(wanted, x) && wants(e.getValue(), u) && !x.blocked.contains(u.name) && !u.blocked.contains(x.name)) {
                queue.remove(x.name);
                Db.Call c = open(x, u);
                c.state = 1;
                matched.put(u.name, c.no);
                matched.put(x.name, c.no);
                // a match is a meeting: each finds the other in the history (getNewHistory)
                u.interacted.add(x.name);
                x.interacted.add(u.name);
                return Req.ok("room", c.no);
            }
        }
        queue.put(u.name, wanted);
        return Req.ok();
    }

    private JSONObject matchRoom(Req r) {
        String me = r.s("username");
        String no = matched.get(me);
        if (no == null) {
            return queue.containsKey(me) ? Req.o("status", 0) : Req.fail("You are not waiting for a match");
        }
        Db.Call c = db.calls.get(no);
        String other = c.caller.equals(me) ? c.callee : c.caller;
        if (!no.equals(matched.get(other)) || c.state > 1) {
            matched.remove(me);
            return Req.o("status", -10, "message", "Your partner left, matching again");
        }
        Db.User p = db.user(other), u = db.user(me);
        return Req.o("status", 1, "room", no, "name", p.name, "nickname", p.nickname, "icon", p.image, "gender", p.gender,
                "country", p.country, "country_code", p.countryCode, "diamonds", p.diamonds, "diamonds2", u.diamonds,
                "random", 10, "recording_flag", 0, "recording_url", "", "timeout", new JSONArray(), "friend", c.friend);
    }
}
