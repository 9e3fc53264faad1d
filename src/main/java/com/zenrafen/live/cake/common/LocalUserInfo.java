/*
 * Stores the signed-in user's data and app settings in one private SharedPreferences file through
 * static getters and setters, all sharing the single preferences field. initPreferences must run
 * first, because the other methods use that field without a null check. Most values are JSON. User
 * and list beans go through Gson, while the saveFacebookData object and the selected online users
 * are written with org.json. Writes use apply, except saveFacebookData, saveAccount and
 * clearUserData, which use commit so that login_type and the credentials are on disk when the call
 * returns. clearUserData resets the login, user and selection keys to defaults but leaves other
 * keys, such as the per-name lists, in place.
 */
package com.zenrafen.live.cake.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrafen.live.cake.model.bean.ContactBean;
import com.zenrafen.live.cake.model.bean.OnlineUser2Bean;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.utils.GsonUtil;
import com.twitter.sdk.android.core.models.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalUserInfo {
     ////////////////////////////////////////////////本地用户信息/////////////////////////////
     private static SharedPreferences preferences;
     public static int flag =0;

    public static void initPreferences(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("Cake_p", Context.MODE_PRIVATE);
        }
    }

    public static void setClearAgoraCache(int t) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("clear_agora_cache", t);
        editor.apply();
    }
    /**
     * Returns 0 when the key was never written.
     */
    public static int getClearAgoraCache() {
        return preferences.getInt("clear_agora_cache", 0);
    }

    public static UserLoginBean getUserInfo() {
        // When nothing was saved, the "{}" default is parsed instead. The same "{}" is what
        // clearUserData writes.
        return GsonUtil.fromJson(preferences.getString("userInfo", "{}"), UserLoginBean.class);
    }

    public static void saveUserInfo(UserLoginBean value) {
        // Replaces the whole stored user object. The read-modify-write setters below and
        // addDiamonds persist through here.
        String userInfo = GsonUtil.toJson(value);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userInfo", userInfo);
        editor.apply();
    }


    //保存联系人
    public static void saveContacts(String name,List<ContactBean> beans) {
        // The key is the caller's name followed by "contacts", so name "abc" is stored under
        // "abccontacts" and each name keeps its own list.
        String json = GsonUtil.toJson(beans);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name+"contacts", json);
        editor.apply();
    }
    //获取联系人
    public static List<ContactBean> getContacts(String name) {
        // A missing key falls back to "[]", giving an empty list. The TypeToken keeps the element
        // type, so Gson builds ContactBean items.
        String json = preferences.getString(name+"contacts","[]");
        Gson gson = new Gson();
        return gson.fromJson(json,new TypeToken<List<ContactBean>>(){}.getType());
    }

    //保存来信列表
    public static void saveIncoming(String name,List<String> beans) {
        // Same scheme as saveContacts, with the suffix "incoming".
        String json = GsonUtil.toJson(beans);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name+"incoming", json);
        editor.apply();
    }
    //获取来信列表
    public static List<String> getIncoming(String name) {
        String json = preferences.getString(name+"incoming","[]");
        Gson gson = new Gson();
        return gson.fromJson(json,new TypeToken<List<String>>(){}.getType());
    }

    //保存缓存列表
    public static void saveCachedList(String name,List<String> cachedList) {
        // Same scheme again, with the suffix "pp".
        String json = GsonUtil.toJson(cachedList);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name+"pp", json);
        editor.apply();
    }
    //获取缓存列表
    public static List<String> getCachedList(String name) {
        String json = preferences.getString(name+"pp","[]");
        Gson gson = new Gson();
        return gson.fromJson(json,new TypeToken<List<String>>(){}.getType());
    }

    //增加Tokens数量
    public static void addTokens(UserLoginBean userInfo, int addTokenCount) {
        // Mutates the caller's bean before saving, so both the bean and the stored JSON change: 10
        // tokens plus 5 gives 15 in each. This is int addition, so a sum past Integer.MAX_VALUE
        // wraps negative.
        userInfo.setTokens(userInfo.getTokens() + addTokenCount);
        String json = GsonUtil.toJson(userInfo);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userInfo", json);
        editor.apply();
    }
    public static void addDiamonds(UserLoginBean userInfo, int addDiamondCount) {
        userInfo.setDiamonds(userInfo.getDiamonds() + addDiamondCount);
        saveUserInfo(userInfo);
    }
    //扣除Tokens数量
    public static void deductTokens(UserLoginBean userInfo, int deductTokenCount) {

        // Deducts only when the balance stays non-negative. With 5 tokens and a deduction of 8, 5
        // - 8 = -3, so neither the bean nor the stored JSON changes, and the caller gets no
        // signal.
        if (userInfo.getTokens() - deductTokenCount >= 0) {
            userInfo.setTokens(userInfo.getTokens() - deductTokenCount);
            String json = GsonUtil.toJson(userInfo);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("userInfo", json);
            editor.apply();
        }

    }

    // 设置 筛选的性别
    public static void setStandardSex(String sex) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("startdard_sex", sex);
        editor.apply();
    }

    /**
     * Returns "" when no value was set.
     */
    public static String getStandardSex() {
        preferences.getString("startdard_sex", "");
         return  preferences.getString("startdard_sex", "");
    }




    public static void setRecordStatus(int recordStatus) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("record_status", recordStatus);
        editor.apply();
    }
    public static int getRecordStatus() {
        // Defaults to 1. clearUserData also writes 1, so after a logout the value equals the unset
        // default.
        return preferences.getInt("record_status", 1);
    }
    public static void saveTwitterUser(User user) {
        String json = GsonUtil.toJson(user);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("twitter_userInfo", json);
        editor.apply();
    }
    public static void setOnlineStatus(String online) {
        // Loads a fresh copy from storage, changes one field and saves it back. A bean the caller
        // holds is not updated, and saving that bean later overwrites this change. setPromoteCode
        // and setOnlineGiftAmount follow the same pattern.
        UserLoginBean userInfo = getUserInfo();
        userInfo.setOnline_sataus(online);
        saveUserInfo(userInfo);

    }
    public static void setPromoteCode(String promoteCode) {
        UserLoginBean userInfo = getUserInfo();
        userInfo.setPromoteCode(promoteCode);
        saveUserInfo(userInfo);

    }
    public static void setOnlineGiftAmount(String amount) {
        UserLoginBean userInfo = getUserInfo();
        userInfo.setOnline_gift_amount(amount);
        saveUserInfo(userInfo);

    }


    public static User getTwitterUser() {
        String json = preferences.getString("twitter_userInfo", "{}");
        // An absent key yields "{}", which maps to null rather than to an empty User. Any other
        // stored text is parsed.
        return json.equals("{}")?null:GsonUtil.fromJson(json,User.class);
    }

    // 保存facebook用户信息
    public static void saveFacebookData(JSONObject object){
        // Stores the object's text form and marks login_type 2. commit writes synchronously, so
        // both are on disk before the method returns.
        String json = object.toString();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("facebook_data", json);
        editor.putInt("login_type", 2);
        editor.commit();
    }

    // 获取facebook用户信息
    public static JSONObject getFacebookData(){
        String json = preferences.getString("facebook_data", "{}");
        JSONObject jsonObject=null;
        try {
            // The "{}" default parses to an empty object. Only text that fails to parse leaves
            // jsonObject null, so callers may receive null.
            jsonObject=new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return  jsonObject;
    }

    // 保存登录用户的信息
    public static void saveAccount(String account, String password){
        // Marks login_type 1 alongside the credentials, committed synchronously.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("account", account);
        editor.putString("password", password);
        editor.putInt("login_type", 1);
        editor.commit();
    }
    // 获取用户名
    public static String getAccount(){
        return preferences.getString("account", "");
    }

    // 获取密码
    public static String getPassword(){
        return preferences.getString("password", "");
    }

    // 获取用户登录类型: 1 是账号密码登录, 2 是facebook登录, 0 是未登录
    public static int getLoginType(){
        // The 0 default covers both "never logged in" and the state after clearUserData.
        return preferences.getInt("login_type", 0);
    }

    public static void saveSelectedOnlineUsers(List<OnlineUser2Bean> selectedBeans,String name){
        // Each bean becomes an object with username and imgUrl inside a "bean" array, saved under
        // the fixed key host_selected_secret. The avatar is written as imgUrl and read back into
        // the avatar field.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (OnlineUser2Bean bean : selectedBeans) {
                JSONObject object1 = new JSONObject();
                object1.put("username",bean.getUsername());
                object1.put("imgUrl",bean.getAvatar());
                jsonArray.put(object1);
            }
            jsonObject.put("bean",jsonArray);
            saveString("host_selected_secret",jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static List<OnlineUser2Bean> getSelectedOnlineUsers(String name){
        // The "" default is not valid JSON. When nothing is saved, or after clearUserData, the
        // JSONObject constructor throws, the catch logs it, and an empty list is returned. If a
        // later entry lacks a field, the entries already read are kept.
        String selected_online_secret = getString("host_selected_secret", "");
        List<OnlineUser2Bean> beans = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(selected_online_secret);
            JSONArray jsonArray = jsonObject.getJSONArray("bean");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject object1 = jsonArray.getJSONObject(i);
                OnlineUser2Bean bean = new OnlineUser2Bean();
                bean.setUsername(object1.getString("username"));
                bean.setAvatar(object1.getString("imgUrl"));
                beans.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return beans;
    }




    // 清除用户信息
    public static void clearUserData(){
        // One commit writes all these defaults together. Contacts, incoming, cached lists and
        // twitter_userInfo are untouched.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("login_type", 0);
        editor.putInt("record_status", 1);
        editor.putString("userInfo", "{}");
        editor.putString("account", "");
        editor.putString("password", "");
        editor.putString("facebook_data", "{}");
        editor.putString("host_selected_secret", "");
        editor.commit();
    }

    /**
     * The generic helpers below write with apply and read with the caller's default. saveString
     * and getString also back the selected-online-users methods.
     */
    public static void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }


    public static String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static void saveInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }
}
