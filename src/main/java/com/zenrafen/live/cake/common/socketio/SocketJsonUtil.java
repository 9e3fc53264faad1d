/*
 * Builds the small JSON objects sent over the socket for private and chat room messages, room
 * joins, likes, video ids and page requests, and parses incoming text into SocketJsonBean through
 * GsonUtil. Each builder catches JSONException and returns whatever keys were set before the
 * failure, and org.json leaves out a key whose value is null.
 */
package com.zenrafen.live.cake.common.socketio;

import com.zenrafen.live.cake.common.socketio.socketbean.SocketJsonBean;
import com.zenrafen.live.cake.utils.GsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketJsonUtil {
    /**
     * The message object is nested under "message" as a JSON object, not as a string.
     */
    public static JSONObject privateMessageJson(String username, String from, JSONObject msg){
        JSONObject json = new JSONObject();
        try {
            json.put("command", "private_message");
            json.put("username", username);
            json.put("from", from);
            json.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Same shape as privateMessageJson, with "command" set to "chat_room" and an extra "room" key.
     */
    public static JSONObject chatRoomMessageJson(String username, String from, JSONObject msg, String room){
        JSONObject json = new JSONObject();
        try {
            json.put("command", "chat_room");
            json.put("username", username);
            json.put("from", from);
            json.put("message", msg);
            json.put("room", room);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Payload for the "join" emit in SocketIM.joinRoom.
     */
    public static JSONObject roomJson(String room){
        JSONObject json = new JSONObject();
        try {
            json.put("room", room);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    public static JSONObject emptyJson(){
        return new JSONObject();
    }
    public static JSONObject likeJson(String uname, String uid, String like){
        JSONObject json = new JSONObject();
        try {
            json.put("uname", uname);
            json.put("uid", uid);
            json.put("like", like);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    public static JSONObject vidJson(String vidId){
        JSONObject json = new JSONObject();
        try {
            json.put("vidID", vidId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * The key is spelled "vidID", as in vidJson; all five values are passed through as the
     * caller's strings.
     */
    public static JSONObject pageRequestJson(String userid, String sendTo, String pageno, String vidId, String type){
        JSONObject json = new JSONObject();
        try {
            json.put("userid", userid);
            json.put("sendTo", sendTo);
            json.put("pageno", pageno);
            json.put("vidID", vidId);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Returns whatever GsonUtil.fromJson yields for the response text.
     */
    public static SocketJsonBean parseSocketJson(String response){
        return GsonUtil.fromJson(response, SocketJsonBean.class);
    }
}
