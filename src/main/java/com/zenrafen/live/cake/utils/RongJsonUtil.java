package com.zenrafen.live.cake.utils;

import com.zenrafen.live.cake.model.bean.RongJsonBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The IM message JSON (content of a TextMessage or of a socket "message") and its type codes. The
 * "type" field is a number in a string: a receiver stores Integer.parseInt(type) as the local
 * message type, so each String code below equals the int code of the kind it is stored as.
 * Every message carries uid, structType ("0" private or room, "1" group), gender, duration and
 * timestamp, because the receivers parse them without a null check.
 */
public class RongJsonUtil {
    // ---- local message kinds (MessageGreen/GroupGreen type), and their JSON twins ----
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_GIFT = 3;
    public static final int TYPE_DESC = 4;
    public static final int TYPE_VIDEO = 5;
    public static final int TYPE_PAID_VIDEO = 6;
    public static final int TYPE_SHARED_VIDEO = 7;
    public static final int TYPE_SHARED_PAID_VIDEO = 8;
    public static final int TYPE_VIDEO_UNLOCKED = 9;
    public static final int TYPE_VIDEO_INVALID = 10;
    public static final int TYPE_PREMIUM_VIDEO = 11;
    public static final int TYPE_SHARED_PREMIUM_VIDEO = 12;
    public static final int TYPE_PREMIUM_VIDEO_OPEN = 13;
    public static final int TYPE_PREMIUM_VIDEO_LOCKED = 14;
    public static final int TYPE_PREMIUM_VIDEO_UNLOCKED = 15;
    public static final int TYPE_PHOTO = 16;
    public static final int TYPE_IMAGE_VIEWED = 17;
    public static final int TYPE_PICTURE = 18;
    public static final int TYPE_TIP = 19;
    public static final int TYPE_NOTICE = 20;
    public static final int SHOW_HIDDEN = 21;
    public static final int SHOW_HIDDEN_NOTICE = 22;
    public static final int SHOW_NOT_IN_HISTORY = 23;
    public static final int TYPE_PRIVATE_CALL = 24;
    public static final int TYPE_SECRET_PARTY = 25;
    public static final int TYPE_PHOTO_PREMIUM = 26;
    public static final int TYPE_PHOTO_PLAYED = 27;
    public static final int TYPE_PHOTO_2 = 28;
    public static final int TYPE_VIDEO_5 = 29;
    public static final int VIDEO_WATCHED = 30;
    public static final int TYPE_PRIVATE_VIDEO = 31;
    public static final int TYPE_PAID_VIDEO_REPLY = 32;
    public static final int TYPE_VIDEO_REQUEST = 33;
    public static final int TYPE_GIFT_VIDEO = 34;
    public static final int TYPE_PAID_IMAGE = 35;
    public static final int TYPE_PRIVATE_VIDEO_UNLOCKED = 37;
    public static final int TYPE_LIVE_GIFT = 38;
    public static final int TYPE_GIFT_BOX = 39;
    public static final int TYPE_BROADCAST_GIFT = 40;
    public static final int TYPE_HOST_DIAMONDS = 41;

    // the same kinds under the names the screens use
    public static final int SHOW_TEXT = TYPE_TEXT, textMessageType = TYPE_TEXT;
    public static final int SHOW_IMAGE = TYPE_IMAGE, TYPE_IMAGE_URL_LOCAL = TYPE_PHOTO;
    public static final int SHOW_GIFT = TYPE_GIFT, SHOW_GIFT_RECEIVED = TYPE_NOTICE;
    public static final int SHOW_VIDEO = TYPE_VIDEO, TYPE_VIDEO_LOCAL = TYPE_VIDEO, VIDEO_NEW = TYPE_VIDEO;
    public static final int SHOW_PAY_VIDEO = TYPE_PAID_VIDEO, TYPE_VIDEO_PRIVATE_LOCAL = TYPE_PAID_VIDEO;
    public static final int TYPE_LOCKED_VIDEO = TYPE_PAID_VIDEO, VIDEO_LOCKED = TYPE_PAID_VIDEO;
    public static final int SHOW_SHARE_VIDEO = TYPE_SHARED_PAID_VIDEO, VIDEO_PAID = TYPE_SHARED_PAID_VIDEO;
    public static final int SHOW_PAY_VIDEO_UNLOCKED = TYPE_VIDEO_UNLOCKED, TYPE_UNLOCKED_VIDEO = TYPE_VIDEO_UNLOCKED;
    public static final int TYPE_PAID_VIDEO_UNLOCKED = TYPE_VIDEO_UNLOCKED, VIDEO_OPENED = TYPE_VIDEO_UNLOCKED;
    public static final int SHOW_VIDEO_EXPIRED = TYPE_VIDEO_INVALID, TYPE_EXPIRED_VIDEO = TYPE_VIDEO_INVALID;
    public static final int TYPE_VIDEO_EXPIRED = TYPE_VIDEO_INVALID, VIDEO_EXPIRED = TYPE_VIDEO_INVALID;
    public static final int SHOW_PRIME_VIDEO = TYPE_PREMIUM_VIDEO, PRIME_VIDEO_NEW = TYPE_PREMIUM_VIDEO;
    public static final int SHOW_PRIME_VIDEO_SENT = TYPE_SHARED_PREMIUM_VIDEO;
    public static final int SHOW_PRIME_VIDEO_NEW = TYPE_PREMIUM_VIDEO_OPEN;
    public static final int SHOW_PRIME_VIDEO_LOCKED = TYPE_PREMIUM_VIDEO_LOCKED;
    public static final int PRIME_VIDEO_LOCKED = TYPE_PREMIUM_VIDEO_LOCKED, PRIME_VIDEO_PAID = TYPE_VIDEO_5;
    public static final int SHOW_PRIME_VIDEO_WATCHED = TYPE_PREMIUM_VIDEO_UNLOCKED, TYPE_VIDEO_PLAYED = TYPE_PREMIUM_VIDEO_UNLOCKED;
    public static final int PRIME_VIDEO_WATCHED = TYPE_PREMIUM_VIDEO_UNLOCKED, TYPE_READ2_EXCLUDED = SHOW_HIDDEN;

    // group media pages (ChatGroupPageBean): 0 image, 1 paid video, 2 private video
    public static final int GROUP_TYPE_ITEM0_FIRST = TYPE_IMAGE, GROUP_TYPE_ITEM0_SECOND = TYPE_PAID_IMAGE;
    public static final int GROUP_TYPE_ITEM0_THIRD = TYPE_IMAGE_VIEWED;
    public static final int GROUP_TYPE_ITEM1_FIRST = TYPE_PAID_VIDEO, GROUP_TYPE_ITEM1_SECOND = TYPE_PAID_VIDEO_UNLOCKED;
    public static final int GROUP_TYPE_ITEM2_FIRST = TYPE_PRIVATE_VIDEO, GROUP_TYPE_ITEM2_SECOND = TYPE_PRIVATE_VIDEO_UNLOCKED;

    // group socket alerts (cmd-group-alert "type") and server-sent group kinds
    public static final int TYPE_GROUP_MESSAGE = 101;
    public static final int TYPE_GROUP_SELF_MESSAGE = 102;
    public static final int TYPE_GROUP_LIVE_STATUS = 103;
    public static final int TYPE_GROUP_WATCHERS = 104;
    public static final int TYPE_GROUP_TOP3 = 105;
    public static final int TYPE_GROUP_CUT_GIFT = 106;
    public static final int TYPE_GROUP_GIFT_TO = 107;

    // ---- JSON "type" codes ----
    public static final String MSG_TEXT = "" + TYPE_TEXT, TYPE_CHAT = MSG_TEXT, TXT_TYPE = MSG_TEXT;
    public static final String MSG_IMAGE = "" + TYPE_IMAGE, TYPE_IMAGE_URL = MSG_IMAGE;
    public static final String TYPE_IMAGE_BASE64 = "" + TYPE_PICTURE;
    public static final String MSG_LIVE_GIFT = "" + TYPE_LIVE_GIFT, MSG_GIFT_BOX = "" + TYPE_GIFT_BOX;
    public static final String TYPE_VIDEO_GIFT = "" + TYPE_GIFT;
    public static final String TYPE_VIDEO_TIP = "" + TYPE_TIP, SEND_TIP_TYPE = TYPE_VIDEO_TIP;
    public static final String TYPE_GIFT_RECEIVED = "" + SHOW_GIFT_RECEIVED, TYPE_ANNOUNCEMENT = "" + TYPE_NOTICE;
    public static final String TYPE_READ = "" + SHOW_HIDDEN;
    // videos: the sender's option is the JSON type, the receiver stores it as that video kind
    public static final String VIDEO_FIRST_OPTION = "" + TYPE_VIDEO, VIDEO_SECOND_OPTION = "" + TYPE_PAID_VIDEO;
    public static final String PRIME_VIDEO_FIRST_OPTION = "" + TYPE_PREMIUM_VIDEO;
    public static final String PRIME_VIDEO_SECOND_OPTION = "" + TYPE_PREMIUM_VIDEO_LOCKED;
    public static final String LOCAL_TYPE_VIDEO = VIDEO_FIRST_OPTION, LOCAL_TYPE_PRIME_VIDEO = PRIME_VIDEO_FIRST_OPTION;
    public static final String TYPE_PRIME_VIDEO = PRIME_VIDEO_FIRST_OPTION, TYPE_STORY_VIDEO = "" + TYPE_SHARED_VIDEO;
    public static final String TYPE_VIDEO_CHAT = VIDEO_FIRST_OPTION, TYPE_VIDEO_PRIVATE = VIDEO_SECOND_OPTION;
    public static final String TYPE_VIDEO_SHARE = "" + TYPE_SHARED_VIDEO, TYPE_VIDEO_SHARE_IMAGE = "" + TYPE_SHARED_PAID_VIDEO;
    public static final String TYPE_VIDEO_REPLY = PRIME_VIDEO_FIRST_OPTION, TYPE_VIDEO_SHARE_POSTER = "" + TYPE_SHARED_PREMIUM_VIDEO;
    public static final String TYPE_VIDEO_CALL = PRIME_VIDEO_SECOND_OPTION;
    // live room: "type", and "uType" (sender role) / "ish" of a room message
    public static final String TYPE_GROUP_CHAT = "2", USER_VENDOR = TYPE_GROUP_CHAT, USER_VIEWER = TYPE_CHAT;
    public static final String ISH_HOST = "1", ISH_AUDIENCE = "2";
    public static final String TYPE_JOIN = "50", TYPE_HEART = "51", TYPE_LIKE = "52", TYPE_DIAMOND = "53";
    public static final String TYPE_GIFT_TEXT = "54", MESSAGE_CATEGORY = "55", TYPE_SHARE = "56";
    public static final String TYPE_MUTE_ALL = "57", TYPE_SILENCE = "58", TYPE_SILENCE_USER = "59";
    public static final String TYPE_KICK = "60", TYPE_CLOSE_ROOM = "61", TYPE_TOP3 = "62", TYPE_EVENT = "63";
    public static final String TYPE_SILENT_EVENT = "64", TYPE_STATUS = "65", LEAVE = "67", ONLINE = "68";
    public static final String TYPE_SERVER_MESSAGE = "69", TYPE_BROADCAST = "70", TYPE_INVISIBLE = "71";
    public static final String TYPE_AD = "72", TYPE_WARNING = "73", TYPE_SCREENSHOT = TYPE_WARNING;
    public static final String TYPE_ROOM_NOTICE = "74";
    // private control kinds
    // the chat screen's read receipt (TYPE_READ) is what marks the partner's messages read (read2)
    public static final String TYPE_READ2 = TYPE_READ, TYPE_VIDEO_REWARD = "81";
    // a chat gift arrives unopened: it is the gift the chat screen sends
    public static final String TYPE_GIFT_UNOPENED = "" + TYPE_GIFT;
    // an invitation to a secret party is stored as a message of the secret-party folder
    public static final String TYPE_GIFT_OPENED = "83", TYPE_PRIVATE_LIVE_INVITE = "" + TYPE_SECRET_PARTY;
    // the moderator opens a chat (85), writes in it (86) and closes it (87)
    public static final String TYPE_MASTER_CHAT_OPEN = "85", TYPE_MASTER_CHAT_ACCEPT = "86";
    public static final String TYPE_MASTER_CHAT_REFUSE = "87", TYPE_CLOSE = TYPE_MASTER_CHAT_REFUSE, TYPE_MASTER_IN = "89";
    // group kinds
    public static final String TYPE_GROUP_VIDEO_GIFT = "120", TYPE_GROUP_RECALL = "121", TYPE_GROUP_DELETE = "122";
    public static final String TYPE_GROUP_APPLY_VIDEO_CALL = "123", TYPE_GROUP_APPLY_VIDEO_CALL_ACCEPT = "124";
    public static final String TYPE_GROUP_VIDEO_GIFT_PLAY = "125", TYPE_GROUP_GIFT_UPDATE = "126", CHAT_GROUP = "127";

    /** Builds the message from key/value pairs; null values are left out. */
    private static String json(Object... kv) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", UUID.randomUUID().toString());
            json.put("structType", "0");
            json.put("gender", "0");
            json.put("duration", "0");
            json.put("timestamp", String.valueOf(System.currentTimeMillis()));
            for (int i = 0; i + 1 < kv.length; i += 2) {
                if (kv[i + 1] != null) {
                    json.put((String) kv[i], String.valueOf(kv[i + 1]));
                }
            }
        } catch (JSONException e) {
            Mlog.log("RongJsonUtil: " + e.getMessage());
        }
        return json.toString();
    }

    /** (uid, message, type, sender username, nickname, gender, avatar, amount, timestamp); uid "0" gets a fresh one. */
    private static String user(String uid, String message, Object type, String username, String nickname,
                               String gender, String avatar, Object amount, String timestamp, Object... more) {
        Object[] kv = {"uid", "0".equals(uid) ? null : uid, "message", message, "type", type, "username", username,
                "nickname", nickname, "gender", gender, "avatar", avatar, "amount", amount, "timestamp", timestamp};
        Object[] all = new Object[kv.length + more.length];
        System.arraycopy(kv, 0, all, 0, kv.length);
        System.arraycopy(more, 0, all, kv.length, more.length);
        return json(all);
    }

    // ---- private messages ----
    public static String buildTextJson(String uid, String message, Object type, String username, String nickname, String gender,
                                       String avatar, String toUsername, String toNickname, String toAvatar, String amount, String timestamp) {
        return user(uid, message, type, username, nickname, gender, avatar, amount, timestamp,
                "to_username", toUsername, "to_nickname", toNickname, "to_avatar", toAvatar);
    }

    public static String buildRongJson(String uid, String message, Object type, String username, String nickname, String gender,
                                       String avatar, String toUsername, String toNickname, String toAvatar, String amount, String timestamp) {
        return buildTextJson(uid, message, type, username, nickname, gender, avatar, toUsername, toNickname, toAvatar, amount, timestamp);
    }

    public static String buildImageJson(String uid, String url, Object type, String username, String nickname, String gender,
                                        String avatar, String toUsername, String toNickname, String toAvatar, String amount, String timestamp) {
        return user(uid, null, type, username, nickname, gender, avatar, amount, timestamp, "image", url, "url", url,
                "to_username", toUsername, "to_nickname", toNickname, "to_avatar", toAvatar);
    }

    public static String buildVideoJson(String uid, String url, Object type, String username, String nickname, String gender,
                                        String avatar, String toUsername, String toNickname, String toAvatar, String amount,
                                        String timestamp, int duration) {
        return user(uid, url, type, username, nickname, gender, avatar, amount, timestamp, "url", url, "duration", duration,
                "to_username", toUsername, "to_nickname", toNickname, "to_avatar", toAvatar);
    }

    public static String buildReadJson(String uid, Object type, String username, String nickname, String gender, String avatar,
                                       String timestamp) {
        return user(uid, null, type, username, nickname, gender, avatar, null, timestamp);
    }

    public static String buildMessage(String uid, String message, Object type, String username, String nickname, String gender,
                                      String avatar, Object amount, String timestamp) {
        return user(uid, message, type, username, nickname, gender, avatar, amount, timestamp);
    }

    public static String buildGiftJson(String uid, String message, Object type, String username, String nickname, String gender,
                                       String avatar, Object amount, String timestamp) {
        return buildMessage(uid, message, type, username, nickname, gender, avatar, amount, timestamp);
    }

    public static String buildGiftMessage(String uid, String message, Object type, String username, String nickname, String gender,
                                          String avatar, Object amount, String timestamp) {
        return buildMessage(uid, message, type, username, nickname, gender, avatar, amount, timestamp);
    }

    public static String buildGiftReceivedJson(String uid, String message, Object type, String username, String nickname,
                                               String gender, String avatar, Object amount, String timestamp) {
        return buildMessage(uid, message, type, username, nickname, gender, avatar, amount, timestamp);
    }

    public static String buildTipMessage(String uid, String message, Object type, String username, String nickname, String gender,
                                         String avatar, Object amount, String timestamp) {
        return buildMessage(uid, message, type, username, nickname, gender, avatar, amount, timestamp);
    }

    public static String buildVideoTipJson(String uid, String message, Object type, String username, String nickname,
                                           String gender, String avatar, Object amount, String timestamp) {
        return buildMessage(uid, message, type, username, nickname, gender, avatar, amount, timestamp);
    }

    // ---- group messages: (..., image ("0" = gift not opened), timestamp, amount or duration, groupId, groupName,
    // structType "1"[, extra]); an image message carries its url as the image instead ----
    private static String group(String uid, String message, Object type, String username, String nickname, String gender,
                                String avatar, String image, String timestamp, String groupId, String groupName,
                                String structType, Object... more) {
        Object[] kv = {"image", image, "groupId", groupId, "groupName", groupName, "structType", structType};
        Object[] all = new Object[kv.length + more.length];
        System.arraycopy(kv, 0, all, 0, kv.length);
        System.arraycopy(more, 0, all, kv.length, more.length);
        return user(uid, message, type, username, nickname, gender, avatar, null, timestamp, all);
    }

    public static String buildTextMessage(String uid, String message, Object type, String username, String nickname, String gender,
                                          String avatar, String image, String timestamp, String amount, String groupId,
                                          String groupName, String structType) {
        return group(uid, message, type, username, nickname, gender, avatar, image, timestamp, groupId, groupName, structType,
                "amount", amount);
    }

    public static String buildGiftMessage(String uid, String message, Object type, String username, String nickname, String gender,
                                          String avatar, String image, String timestamp, String amount, String groupId,
                                          String groupName, String structType, String to) {
        return group(uid, message, type, username, nickname, gender, avatar, image, timestamp, groupId, groupName, structType,
                "amount", amount, "to", to);
    }

    public static String buildGiftBoxMessage(String uid, String message, Object type, String username, String nickname,
                                             String gender, String avatar, String image, String timestamp, String amount,
                                             String groupId, String groupName, String structType, String gift) {
        return group(uid, message, type, username, nickname, gender, avatar, image, timestamp, groupId, groupName, structType,
                "amount", amount, "gift", gift);
    }

    public static String buildVideoMessage(String uid, String url, String type, String username, String nickname, String gender,
                                           String avatar, String image, String timestamp, int duration, String groupId,
                                           String groupName, String structType) {
        return group(uid, url, type, username, nickname, gender, avatar, image, timestamp, groupId, groupName, structType,
                "url", url, "duration", duration);
    }

    public static String buildImageMessage(String uid, String url, String type, String username, String nickname, String gender,
                                           String avatar, String flag, String timestamp, String groupId, String groupName,
                                           String structType) {
        return group(uid, null, type, username, nickname, gender, avatar, url, timestamp, groupId, groupName, structType,
                "url", url);
    }

    public static String buildPurchaseMessage(String message, Object type, String username, String structType, String groupId,
                                              String url) {
        return json("message", message, "type", type, "username", username, "structType", structType, "groupId", groupId,
                "url", url);
    }

    // ---- live room messages ----
    public static String buildChatJson(String nickname, String username, String room, String mess, Object type, Object uType) {
        return json("nickname", nickname, "name", nickname, "username", username, "room", room, "mess", mess, "message", mess,
                "type", type, "uType", uType);
    }

    public static String buildLikeJson(String nickname, String username, String room, String mess, Object type) {
        return buildChatJson(nickname, username, room, mess, type, null);
    }

    public static String buildNoticeJson(String nickname, String username, Object type, String mess, String room) {
        return buildChatJson(nickname, username, room, mess, type, null);
    }

    public static String buildMessage(Object type, String room, String username, String nickname, String mess) {
        return buildChatJson(nickname, username, room, mess, type, null);
    }

    public static String buildShareJson(String nickname, String username, String h1, String h2, Object ish, String amount,
                                        String room, String mess, Object type) {
        return json("nickname", nickname, "username", username, "h1", h1, "h2", h2, "ish", ish, "amount", amount,
                "room", room, "mess", mess, "message", mess, "type", type);
    }

    /** (nickname, username, host, room, uType, mess, type, amount, avatar, gift, gift uuid) */
    public static String buildGiftJson(String nickname, String username, String host, String room, Object uType, String mess,
                                       Object type, String amount, String avatar, String gift, Object uuid) {
        return json("nickname", nickname, "name", nickname, "username", username, "host", host, "room", room, "uType", uType,
                "mess", mess, "message", mess, "type", type, "amount", amount, "avatar", avatar, "gift", gift, "uuid", uuid);
    }

    public static String buildJson(String nickname, String username, String host, String room, Object uType, String mess,
                                   Object type, String amount, String avatar, String gift, Object uuid) {
        return buildGiftJson(nickname, username, host, room, uType, mess, type, amount, avatar, gift, uuid);
    }

    public static String buildMuteJson(Object type, String room, int mute) {
        return json("type", type, "room", room, "mute", mute);
    }

    public static String buildKickJson(Object type, String room, String username, Object mess) {
        return json("type", type, "room", room, "username", username, "mess", mess, "message", mess);
    }

    public static String buildSilenceJson(Object username, Object nickname, Object type, String room) {
        return json("username", username, "nickname", nickname, "type", type, "room", room);
    }

    /** A local room line (broadcast text) with no sender. */
    public static String createMessage(Object username, Object nickname, Object type, String mess, Object room) {
        return json("username", username, "nickname", nickname, "type", type, "mess", mess, "message", mess, "room", room);
    }

    // ---- parsing ----
    public static RongJsonBean parse(String json) {
        return GsonUtil.fromJson(json, RongJsonBean.class);
    }

    public static RongJsonBean parseRongJson(String json) {
        return parse(json);
    }

    public static RongJsonBean parseJson(String json) {
        return parse(json);
    }

    public static RongJsonBean toBean(String json) {
        return parse(json);
    }

    public static RongJsonBean parseBean(String json) {
        return parse(json);
    }
}
