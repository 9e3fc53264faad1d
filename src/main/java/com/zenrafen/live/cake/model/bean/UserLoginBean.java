/*
 * Holds one user's profile and session values, such as username, nickname, birthday, email and
 * sessionid, together with many URLs, message texts, prices and int switches, all as plain String
 * and int fields. Gson can fill it and write it back out: by Gson's default naming each field
 * reads the JSON key that matches its exact spelling and case, and three annotated fields take
 * keys that start with a digit. Almost every method just reads or writes one field, and no call
 * has to come before another. A few members work out a value instead: getVar1, getImageUrl,
 * getOnline_sataus and getOnline_gift_amount replace missing text with a default, isPayUser reads
 * getNewUser_android, getDefaultHead picks a drawable from gender, and toString turns the whole
 * object into JSON.
 */
package com.zenrafen.live.cake.model.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.utils.GsonUtil;
import com.zenrafen.live.cake.utils.ParamUtil;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance go through Java serialization, for example into an
 * Android Bundle, as a single object. Every field is a String or an int, so nothing else needs to
 * be serializable. No field has an initializer, so when Gson builds an instance through the
 * implicit no-arg constructor and a key is missing from the JSON, an int field stays 0 and a
 * String field stays null.
 */
public class UserLoginBean implements Serializable {

    /**
     * message and success are stored exactly as given. Because success is an int, a response that
     * leaves out that key reads back from getSuccess as 0, the same as an explicit 0, so a check
     * against 0 cannot tell the two apart.
     */
    private String message;
    private String username;
    private String nickname;
    private String unique_uid;
    private String birthday;
    /**
     * gender is read by getDefaultHead, where only the value 1 selects the male drawable. 0, which
     * is also the value when the key is missing, selects the female one, and so does any other
     * number.
     */
    private int gender;
    private String sessionid;
    /**
     * This raw field may be null or empty. getImageUrl turns both into an empty string, so read it
     * through that getter when a non-null value is needed.
     */
    private String imageUrl;
    /**
     * diamonds and tokens are plain ints with no range check in their setters. A negative number
     * or a zero from the JSON is stored and returned unchanged.
     */
    private int diamonds;
    private String promoteCode;
    private String email;
    private int tokens;
    private int success;
    /**
     * rateUrl and rateUrl_android are independent fields with separate getters. Neither getter
     * falls back to the other, so when only one key is present the other getter returns null.
     */
    private String rateUrl;
    private String rateUrl_android;
    private String policyUrl;
    private String termsUrl;
    private String supportUrl;
    private String popupUrl;
    private String faqUrl;
    private String myCreditsImage;
    private String facebookShareUrl;
    private String twitterShareInfo;
    private String twitterShareImg;
    /**
     * twitterliveShareInfo uses a lowercase "l", while twitterLiveShareImg below uses an uppercase
     * "L". JSON key matching is case-sensitive, so making the two names consistent would stop one
     * of them from being filled by its current key.
     */
    private String twitterliveShareInfo;
    private String twitterliveShareInfo_2;
    private String twitterLiveShareImg;
    private int cash_out;
    private String notRightGenderNote;
    private String flagUserNote;
    private String twitterShareRedirectUrl;
    private String historyCallChargeNote;
    private String matchCallChargeNote;
    private String liveBroadcastNote;
    private String screenshot_shareInfo;
    private String screenshot_shareInfo_2;
    private String broadCastErrorNote;
    private int showBroadcast;
    private String cashoutUrl;
    private String liveshareUrl;
    private String liveshareUrl_3;
    private String profileshare_url;
    private String inviteUrl;
    /**
     * The uppercase field name is the JSON key as it stands. Renaming it to Java conventions would
     * leave the field null after parsing unless a SerializedName annotation keeps the old key.
     */
    private String ONETOONE_NOTE;
    private String liveroomwaitingmsg;
    private String liveroomwaitingno;
    private int charge_time;
    private String callerIcon;
    private String invite_code;
    private int signup_confirm;
    private int token_review;
    private int token_post_twitter;
    private int token_post_facebook;
    private int token_offerwall;
    private int token_menu;
    private int token_like_facebook;
    private int token_invite;
    /**
     * signup_confirm_url sits among the token_* ints, but the order of field declarations has no
     * effect on lookups. Gson and Java serialization both match fields by name, not by position.
     */
    private String signup_confirm_url;
    private int token_invite2;
    private int sms_max;
    private String auto_sms_text;
    private String auto_sms_url;

    /**
     * vid_record_max is declared here together with its own accessors. Like every other int field,
     * it reads 0 when its key is absent.
     */
    private int vid_record_max;

    public int getVid_record_max() {
        return vid_record_max;
    }

    public void setVid_record_max(int vid_record_max) {
        this.vid_record_max = vid_record_max;
    }

    private int saveContacts;

    private int showPPReplays;
    private int showRecordedPP;
    private int filter;
    private int newUser;
    private int admin;
    private int show_banner;
    private String show_banner_link;
    private String show_banner_img;

    private String broadcast_msg;

    /**
     * This setter writes the same broadcast_msg field that getBroadcast_msg reads further down.
     * The pair works like every other getter and setter even though the two methods are far apart.
     */
    public void setBroadcast_msg(String broadcast_msg) {
        this.broadcast_msg = broadcast_msg;
    }

    /**
     * photoPrice and photoPrice_get are filled separately. Neither is computed from the other, so
     * setting one leaves the other as it was. videoPrice and videoPrice_get follow the same
     * pattern.
     */
    private int photoPrice;
    private int photoPrice_get;

    /**
     * This getter reads videoPrice_get, which is declared further down. Java allows the use before
     * the declaration because fields are members of the class, not local variables.
     */
    public int getVideoPrice_get() {
        return videoPrice_get;
    }

    public void setVideoPrice_get(int videoPrice_get) {
        this.videoPrice_get = videoPrice_get;
    }

    /**
     * The spelling "priviateParty_flag" is also the JSON key. Correcting it in the field name
     * alone would stop Gson from filling the field, and the getter would then return 0.
     */
    private int priviateParty_flag;

    private int show_mydashboard;
    private String show_mydashboard_url;

    public String getAdmin_msg() {
        return admin_msg;
    }

    public void setAdmin_msg(String admin_msg) {
        this.admin_msg = admin_msg;
    }

    /**
     * admin_msg is declared after its accessors. It is a String, so a missing key leaves it null
     * and getAdmin_msg returns null.
     */
    private String admin_msg;

    /**
     * newUser and newUser_android are separate fields filled from separate keys. isPayUser reads
     * only newUser_android, so changing newUser never affects that result.
     */
    public int getNewUser() {
        return newUser;
    }

    public void setNewUser(int newUser) {
        this.newUser = newUser;
    }

    public int getAdmin() {
        return admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public int getShow_banner() {
        return show_banner;
    }

    public void setShow_banner(int show_banner) {
        this.show_banner = show_banner;
    }

    public String getShow_banner_img() {
        return show_banner_img;
    }

    public void setShow_banner_img(String show_banner_img) {
        this.show_banner_img = show_banner_img;
    }

    public String getShow_banner_link() {
        return show_banner_link;
    }

    public void setShow_banner_link(String show_banner_link) {
        this.show_banner_link = show_banner_link;
    }

    public int getPhotoPrice() {
        return photoPrice;
    }

    public void setPhotoPrice(int photoPrice) {
        this.photoPrice = photoPrice;
    }

    public int getVideoPrice() {
        return videoPrice;
    }

    public void setVideoPrice(int videoPrice) {
        this.videoPrice = videoPrice;
    }

    public int getPhotoPrice_get() {
        return photoPrice_get;
    }

    public void setPhotoPrice_get(int photoPrice_get) {
        this.photoPrice_get = photoPrice_get;
    }

    private int videoPrice;
    private int videoPrice_get;

    private int show_mygift;
    private int show_primeVideo;

    public int getShow_secretParty() {
        return show_secretParty;
    }

    public void setShow_secretParty(int show_secretParty) {
        this.show_secretParty = show_secretParty;
    }

    private int show_secretParty;

    public int getShow_mygift() {
        return show_mygift;
    }

    public void setShow_mygift(int show_mygift) {
        this.show_mygift = show_mygift;
    }

    public int getShow_primeVideo() {
        return show_primeVideo;
    }

    public void setShow_primeVideo(int show_primeVideo) {
        this.show_primeVideo = show_primeVideo;
    }

    private int newUser_android;

    public int getNewUser_android() {
        return newUser_android;
    }

    // Android users flagged as new (1) have not paid yet
    public boolean isPayUser() {
        // The test is != 1 rather than == 0, so every value except 1 counts as paying. Examples: 1
        // gives false, 0 gives true, and 2 gives true. A response without the newUser_android key
        // also leaves 0, so it gives true.
        return getNewUser_android() != 1;
    }

    public void setNewUser_android(int newUser_android) {
        this.newUser_android = newUser_android;
    }

    /**
     * verify_status and userlg24H are plain ints with matching accessors. Each stays 0 when its
     * key is missing.
     */
    private int verify_status;

    public int getVerify_status() {
        return verify_status;
    }

    public void setVerify_status(int verify_status) {
        this.verify_status = verify_status;
    }

    private int userlg24H;

    public int getUserlg24H() {
        return userlg24H;
    }

    public void setUserlg24H(int userlg24H) {
        this.userlg24H = userlg24H;
    }

    private String u2;

    public String getU2() {
        return u2;
    }

    public void setU2(String u2) {
        this.u2 = u2;
    }

    /**
     * These show* switches are ints, unlike showLiveTab and showTimeoutVideo further down, which
     * are Strings. A missing key therefore gives 0 here but null there.
     */
    private int showIncomingTrending;
    private int showTrending;
    private int showIncomingVideo;

    public int getShowIncomingVideo() {
        return showIncomingVideo;
    }

    public void setShowIncomingVideo(int showIncomingVideo) {
        this.showIncomingVideo = showIncomingVideo;
    }

    public int getShowRecordedPP() {
        return showRecordedPP;
    }

    public void setShowRecordedPP(int showRecordedPP) {
        this.showRecordedPP = showRecordedPP;
    }

    public int getShowPPReplays() {
        return showPPReplays;
    }

    public void setShowPPReplays(int showPPReplays) {
        this.showPPReplays = showPPReplays;
    }

    public int getShowTrending() {
        return showTrending;
    }

    public void setShowTrending(int showTrending) {
        this.showTrending = showTrending;
    }

    public int getShowIncomingTrending() {
        return showIncomingTrending;
    }

    public void setShowIncomingTrending(int showIncomingTrending) {
        this.showIncomingTrending = showIncomingTrending;
    }

    /**
     * fuzz_mission and fuzz_mission_flag, declared later, are two independent ints. Each has its
     * own accessors and its own JSON key.
     */
    private int fuzz_mission;

    public int getPrivate_video_cost() {
        return private_video_cost;
    }

    public void setPrivate_video_cost(int private_video_cost) {
        this.private_video_cost = private_video_cost;
    }

    /**
     * private_video_cost is separate from prime_video_cost. The two fields are filled from
     * different keys.
     */
    private int private_video_cost;

    public int getShow_mydashboard() {
        return show_mydashboard;
    }

    public void setShow_mydashboard(int show_mydashboard) {
        this.show_mydashboard = show_mydashboard;
    }

    public String getShow_mydashboard_url() {
        return show_mydashboard_url;
    }

    public void setShow_mydashboard_url(String show_mydashboard_url) {
        this.show_mydashboard_url = show_mydashboard_url;
    }

    public int getShowGetFreeDiamonds() {
        return showGetFreeDiamonds;
    }

    public void setShowGetFreeDiamonds(int showGetFreeDiamonds) {
        this.showGetFreeDiamonds = showGetFreeDiamonds;
    }

    /**
     * showGetFreeDiamonds is declared after its accessors. Its position among the fields changes
     * nothing.
     */
    private int showGetFreeDiamonds;
    private int prime_video2Web;

    public int getLongVideo_free() {
        return longVideo_free;
    }

    public void setLongVideo_free(int longVideo_free) {
        this.longVideo_free = longVideo_free;
    }

    public int getShortVideo_free() {
        return shortVideo_free;
    }

    public void setShortVideo_free(int shortVideo_free) {
        this.shortVideo_free = shortVideo_free;
    }

    /**
     * longVideo_free and shortVideo_free are independent ints. Neither getter derives its value
     * from the other field.
     */
    private int longVideo_free;
    private int shortVideo_free;

    public int getPrime_video2Web() {
        return prime_video2Web;
    }

    public void setPrime_video2Web(int prime_video2Web) {
        this.prime_video2Web = prime_video2Web;
    }

    private int promo_video_free;

    public int getPromo_video_free() {
        return promo_video_free;
    }

    public void setPromo_video_free(int promo_video_free) {
        this.promo_video_free = promo_video_free;
    }

    public String getFilterWords() {
        return filterWords;
    }

    public void setFilterWords(String filterWords) {
        this.filterWords = filterWords;
    }

    /**
     * filterWords is held as one String. The class neither splits nor parses it.
     */
    private String filterWords;

    /**
     * The key spelling differs in case from filterWords ("filterwords_alert" uses a lowercase
     * "w"). Each field matches only its own exact key.
     */
    private String filterwords_alert;

    public String getFilterwords_alert() {
        return filterwords_alert;
    }

    public void setFilterwords_alert(String filterwords_alert) {
        this.filterwords_alert = filterwords_alert;
    }

    public String getUnique_uid() {
        return unique_uid;
    }

    public void setUnique_uid(String unique_uid) {
        this.unique_uid = unique_uid;
    }

    /**
     * These three prime_video ints are set independently. The class computes nothing from them,
     * such as a difference between cost and get.
     */
    private int prime_video_install_get;
    private int prime_video_get;
    private int prime_video_cost;

    public int getPrime_video_install_get() {
        return prime_video_install_get;
    }

    public void setPrime_video_install_get(int prime_video_install_get) {
        this.prime_video_install_get = prime_video_install_get;
    }

    public int getPrime_video_get() {
        return prime_video_get;
    }

    public void setPrime_video_get(int prime_video_get) {
        this.prime_video_get = prime_video_get;
    }

    public int getPrime_video_cost() {
        return prime_video_cost;
    }

    public void setPrime_video_cost(int prime_video_cost) {
        this.prime_video_cost = prime_video_cost;
    }

    /**
     * var1 is only read through getVar1, which never returns a null reference.
     */
    private String var1;


    public String getVar1() {
        // TextUtils.isEmpty is true for both null and "", and in both cases the getter returns the
        // four-letter text "null" instead. Examples: null gives "null", "" gives "null", and "abc"
        // gives "abc". A caller therefore cannot tell a stored "null" from a missing value.
        return TextUtils.isEmpty(var1) ? "null" : var1;
    }


    public String getBroadcast_msg(
    ) {
        return broadcast_msg;
    }


    /**
     * system_purchase_combine has its getter here and its setter further down. It works like any
     * other int field.
     */
    private int system_purchase_combine;

    public int getSystem_purchase_combine() {
        return system_purchase_combine;
    }

    public String getWebRTC_msg() {
        return webRTC_msg;
    }

    public void setWebRTC_msg(String webRTC_msg) {
        this.webRTC_msg = webRTC_msg;
    }

    /**
     * webRTC_msg is declared after its accessors. It is null when the key is missing.
     */
    private String webRTC_msg;


    /**
     * The getter keeps the "priviate" spelling of its field, so call sites must use that exact
     * spelling.
     */
    public int getPriviateParty_flag() {
        return priviateParty_flag;
    }

    public void setPriviateParty_flag(int priviateParty_flag) {
        this.priviateParty_flag = priviateParty_flag;
    }

    public void setSystem_purchase_combine(int system_purchase_combine) {
        this.system_purchase_combine = system_purchase_combine;
    }

    /**
     * The topCaker, topFans and topVideo *_flag fields are Strings, unlike int flags such as
     * matching_flag. A missing key leaves null rather than 0, and comparisons need equals rather
     * than ==.
     */
    private String topCaker_flag_3;


    public String getTopCaker_flag_3() {
        return topCaker_flag_3;
    }

    public void setTopCaker_flag_3(String topCaker_flag_3) {
        this.topCaker_flag_3 = topCaker_flag_3;
    }

    public String getTopCaker_flag_1() {
        return topCaker_flag_1;
    }

    public void setTopCaker_flag_1(String topCaker_flag_1) {
        this.topCaker_flag_1 = topCaker_flag_1;
    }

    public String getTopCaker_flag_2() {
        return topCaker_flag_2;
    }

    public void setTopCaker_flag_2(String topCaker_flag_2) {
        this.topCaker_flag_2 = topCaker_flag_2;
    }

    public String getTopFans_flag_1() {
        return topFans_flag_1;
    }

    public void setTopFans_flag_1(String topFans_flag_1) {
        this.topFans_flag_1 = topFans_flag_1;
    }

    public String getTopFans_flag_2() {
        return topFans_flag_2;
    }

    public void setTopFans_flag_2(String topFans_flag_2) {
        this.topFans_flag_2 = topFans_flag_2;
    }

    public String getTopVideo_flag_1() {
        return topVideo_flag_1;
    }

    public void setTopVideo_flag_1(String topVideo_flag_1) {
        this.topVideo_flag_1 = topVideo_flag_1;
    }

    public String getTopVideo_flag_2() {
        return topVideo_flag_2;
    }

    public void setTopVideo_flag_2(String topVideo_flag_2) {
        this.topVideo_flag_2 = topVideo_flag_2;
    }

    /**
     * These six String flags work like topCaker_flag_3 above. Each is read and written only
     * through its own accessor pair.
     */
    private String topCaker_flag_1;
    private String topCaker_flag_2;
    private String topFans_flag_1;
    private String topFans_flag_2;
    private String topVideo_flag_1;
    private String topVideo_flag_2;

    public int getDiscover_call_checkbox_hidden() {
        return discover_call_checkbox_hidden;
    }

    public void setDiscover_call_checkbox_hidden(int discover_call_checkbox_hidden) {
        this.discover_call_checkbox_hidden = discover_call_checkbox_hidden;
    }

    public int getDiscover_call_countdown_v2() {
        return discover_call_countdown_v2;
    }

    public void setDiscover_call_countdown_v2(int discover_call_countdown_v2) {
        this.discover_call_countdown_v2 = discover_call_countdown_v2;
    }

    public int getDiscover_call_charge_amount_2_v2() {
        return discover_call_charge_amount_2_v2;
    }

    public void setDiscover_call_charge_amount_2_v2(int discover_call_charge_amount_2_v2) {
        this.discover_call_charge_amount_2_v2 = discover_call_charge_amount_2_v2;
    }

    public int getDiscover_call_charge_amount_v2() {
        return discover_call_charge_amount_v2;
    }

    public void setDiscover_call_charge_amount_v2(int discover_call_charge_amount_v2) {
        this.discover_call_charge_amount_v2 = discover_call_charge_amount_v2;
    }

    public int getDiscover_call_charge_flag_v2() {
        return discover_call_charge_flag_v2;
    }

    public void setDiscover_call_charge_flag_v2(int discover_call_charge_flag_v2) {
        this.discover_call_charge_flag_v2 = discover_call_charge_flag_v2;
    }

    public int getDiscover_call_charge_time_v2() {
        return discover_call_charge_time_v2;
    }

    public void setDiscover_call_charge_time_v2(int discover_call_charge_time_v2) {
        this.discover_call_charge_time_v2 = discover_call_charge_time_v2;
    }

    public int getDiscovercall_cost_v2() {
        return discovercall_cost_v2;
    }

    public void setDiscovercall_cost_v2(int discovercall_cost_v2) {
        this.discovercall_cost_v2 = discovercall_cost_v2;
    }

    public String getDiscover_call_cost_time() {
        return discover_call_cost_time;
    }

    public void setDiscover_call_cost_time(String discover_call_cost_time) {
        this.discover_call_cost_time = discover_call_cost_time;
    }

    /**
     * Most of these discover-call values are ints, but discover_call_cost_time is a String.
     * discovercall_cost_v2 has no underscore after "discover", and each field matches only that
     * exact JSON key.
     */
    private int discover_call_checkbox_hidden;
    private int discover_call_countdown_v2;
    private int discover_call_charge_amount_2_v2;
    private int discover_call_charge_amount_v2;
    private int discover_call_charge_flag_v2;
    private int discover_call_charge_time_v2;
    private int discovercall_cost_v2;
    private String discover_call_cost_time;

    /**
     * "online_sataus" is spelled as the JSON key. The getter below substitutes a default only for
     * null.
     */
    private String online_sataus;

    public String getOnline_sataus() {
        // Only null is replaced, with ParamUtil.onFlag. An empty string is returned as it is,
        // unlike getImageUrl, which also treats "" as missing. Examples: null gives
        // ParamUtil.onFlag and "" gives "".
        return online_sataus == null ? ParamUtil.onFlag : online_sataus;
    }

    public void setOnline_sataus(String online_sataus) {
        this.online_sataus = online_sataus;
    }

    public String getOnline_gift_amount() {
        // A null value becomes the text "1000", while "" and any other text are returned
        // unchanged. The result is always a String, so a caller that needs a number has to parse
        // it, and parsing "" would fail.
        return online_gift_amount == null ? "1000" : online_gift_amount;
    }

    public void setOnline_gift_amount(String online_gift_amount) {
        this.online_gift_amount = online_gift_amount;
    }

    private String online_gift_amount;

    public int getRongcloud_switch() {
        return rongcloud_switch;
    }

    public void setRongcloud_switch(int rongcloud_switch) {
        this.rongcloud_switch = rongcloud_switch;
    }

    private int rongcloud_switch;
    /**
     * The JSON key "1o1skip" starts with a digit and cannot be a Java identifier, so this
     * annotation maps it onto value1o1skip. The Java name can change safely, but changing the
     * annotation text changes which key is read.
     */
    @SerializedName("1o1skip")
    private int value1o1skip;

    /**
     * The mixed-case field name is also the exact JSON key. Renaming it without an annotation
     * would leave it 0 after parsing.
     */
    private int TOKEN_WATCH_VIDEO_Reward;

    public int getTOKEN_WATCH_VIDEO_Reward() {
        return TOKEN_WATCH_VIDEO_Reward;
    }

    public void setTOKEN_WATCH_VIDEO_Reward(int TOKEN_WATCH_VIDEO_Reward) {
        this.TOKEN_WATCH_VIDEO_Reward = TOKEN_WATCH_VIDEO_Reward;
    }

    private int im_instance_type;

    public int getIm_instance_type() {
        return im_instance_type;
    }

    public void setIm_instance_type(int im_instance_type) {
        this.im_instance_type = im_instance_type;
    }

    /**
     * force_update is a plain int like the other switches. A missing key reads as 0 through
     * getForce_update.
     */
    private int force_update;

    public int getForce_update() {
        return force_update;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    /**
     * system_banner and system_url are Strings, so each is null when its key is absent.
     */
    private String system_banner;

    public String getSystem_banner() {
        return system_banner;
    }

    public void setSystem_banner(String system_banner) {
        this.system_banner = system_banner;
    }

    private String system_url;

    public String getSystem_url() {
        return system_url;
    }

    public void setSystem_url(String system_url) {
        this.system_url = system_url;
    }

    public String getPromo_app_icon_cake2() {
        return promo_app_icon_cake2;
    }

    public void setPromo_app_icon_cake2(String promo_app_icon_cake2) {
        this.promo_app_icon_cake2 = promo_app_icon_cake2;
    }

    public String getPromo_app_desc_cake2() {
        return promo_app_desc_cake2;
    }

    public void setPromo_app_desc_cake2(String promo_app_desc_cake2) {
        this.promo_app_desc_cake2 = promo_app_desc_cake2;
    }

    public String getPromo_app_link_cake2() {
        return promo_app_link_cake2;
    }

    public void setPromo_app_link_cake2(String promo_app_link_cake2) {
        this.promo_app_link_cake2 = promo_app_link_cake2;
    }

    /**
     * This *_cake2 set is independent of the *_cake set below. No getter falls back from one set
     * to the other, so one can be filled while the other stays null.
     */
    private String promo_app_icon_cake2;
    private String promo_app_desc_cake2;
    private String promo_app_link_cake2;

    public int getPromote_app() {
        return promote_app;
    }

    public void setPromote_app(int promote_app) {
        this.promote_app = promote_app;
    }

    /**
     * promote_app is an int switch separate from the promoteCode String near the top. The two are
     * not linked.
     */
    private int promote_app;

    public String getPromo_app_icon_cake() {
        return promo_app_icon_cake;
    }

    public void setPromo_app_icon_cake(String promo_app_icon_cake) {
        this.promo_app_icon_cake = promo_app_icon_cake;
    }

    public String getPromo_app_desc_cake() {
        return promo_app_desc_cake;
    }

    public void setPromo_app_desc_cake(String promo_app_desc_cake) {
        this.promo_app_desc_cake = promo_app_desc_cake;
    }

    public String getPromo_app_link_cake() {
        return promo_app_link_cake;
    }

    public void setPromo_app_link_cake(String promo_app_link_cake) {
        this.promo_app_link_cake = promo_app_link_cake;
    }

    private String promo_app_icon_cake;
    private String promo_app_desc_cake;
    private String promo_app_link_cake;

    public int getAuto_FB_DM_MAX() {
        return auto_FB_DM_MAX;
    }

    public void setAuto_FB_DM_MAX(int auto_FB_DM_MAX) {
        this.auto_FB_DM_MAX = auto_FB_DM_MAX;
    }

    public int getAuto_fb_mode() {
        return auto_fb_mode;
    }

    public void setAuto_fb_mode(int auto_fb_mode) {
        this.auto_fb_mode = auto_fb_mode;
    }

    /**
     * auto_FB_DM_MAX mixes upper and lower case in its key. auto_fb_mode, declared next to it,
     * uses lowercase throughout, and each must match its key exactly.
     */
    private int auto_FB_DM_MAX;
    private int auto_fb_mode;

    public int getSendFBDM() {
        return sendFBDM;
    }

    public void setSendFBDM(int sendFBDM) {
        this.sendFBDM = sendFBDM;
    }

    public int getSendTwitterDM() {
        return sendTwitterDM;
    }

    public void setSendTwitterDM(int sendTwitterDM) {
        this.sendTwitterDM = sendTwitterDM;
    }

    /**
     * sendFBDM and sendTwitterDM are independent ints. Each is 0 when its key is missing.
     */
    private int sendFBDM;
    private int sendTwitterDM;

    public String getPost_twitter_text() {
        return post_twitter_text;
    }

    public void setPost_twitter_text(String post_twitter_text) {
        this.post_twitter_text = post_twitter_text;
    }

    public String getPost_twitter_url() {
        return post_twitter_url;
    }

    public void setPost_twitter_url(String post_twitter_url) {
        this.post_twitter_url = post_twitter_url;
    }

    /**
     * post_twitter_text and post_twitter_url are plain Strings. Their setters store null as
     * readily as text.
     */
    private String post_twitter_text;
    private String post_twitter_url;

    /**
     * The accessor name follows the Java field, not the JSON key "1o1skip". Code that looks the
     * value up by key must use the annotation text instead.
     */
    public int getValue1o1skip() {
        return value1o1skip;
    }

    public void setValue1o1skip(int value1o1skip) {
        this.value1o1skip = value1o1skip;
    }

    public int getFuzz_mission_flag() {
        return fuzz_mission_flag;
    }

    public void setFuzz_mission_flag(int fuzz_mission_flag) {
        this.fuzz_mission_flag = fuzz_mission_flag;
    }

    private int fuzz_mission_flag;

    public int getFuzz_mission() {
        return fuzz_mission;
    }

    public void setFuzz_mission(int fuzz_mission) {
        this.fuzz_mission = fuzz_mission;
    }

    public int getShow_mobilePage() {
        return show_mobilePage;
    }

    public void setShow_mobilePage(int show_mobilePage) {
        this.show_mobilePage = show_mobilePage;
    }

    private int show_mobilePage;

    public int getSaveContacts() {
        return saveContacts;
    }

    public void setSaveContacts(int saveContacts) {
        this.saveContacts = saveContacts;
    }

    public String getRateUrl_android() {
        return rateUrl_android;
    }

    public void setRateUrl_android(String rateUrl_android) {
        this.rateUrl_android = rateUrl_android;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public int getTokens() {
        return tokens;
    }

    public void setTokens(int tokens) {
        this.tokens = tokens;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getImageUrl() {
        // Returns "" for both null and empty input, so callers can use String methods without a
        // null check. Examples: null gives "", "" gives "", and any other text is returned as it
        // is.
        return TextUtils.isEmpty(imageUrl) ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public String getPromoteCode() {
        return promoteCode;
    }

    public void setPromoteCode(String promoteCode) {
        this.promoteCode = promoteCode;
    }

    public String getSignup_confirm_url() {
        return signup_confirm_url;
    }

    public void setSignup_confirm_url(String signup_confirm_url) {
        this.signup_confirm_url = signup_confirm_url;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRateUrl() {
        return rateUrl;
    }

    public void setRateUrl(String rateUrl) {
        this.rateUrl = rateUrl;
    }

    public String getPolicyUrl() {
        return policyUrl;
    }

    public void setPolicyUrl(String policyUrl) {
        this.policyUrl = policyUrl;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    public String getSupportUrl() {
        return supportUrl;
    }

    public void setSupportUrl(String supportUrl) {
        this.supportUrl = supportUrl;
    }

    public String getPopupUrl() {
        return popupUrl;
    }

    public void setPopupUrl(String popupUrl) {
        this.popupUrl = popupUrl;
    }

    public String getFaqUrl() {
        return faqUrl;
    }

    public void setFaqUrl(String faqUrl) {
        this.faqUrl = faqUrl;
    }

    public String getMyCreditsImage() {
        return myCreditsImage;
    }

    public void setMyCreditsImage(String myCreditsImage) {
        this.myCreditsImage = myCreditsImage;
    }

    public String getFacebookShareUrl() {
        return facebookShareUrl;
    }

    public void setFacebookShareUrl(String facebookShareUrl) {
        this.facebookShareUrl = facebookShareUrl;
    }

    public String getTwitterShareInfo() {
        return twitterShareInfo;
    }

    public void setTwitterShareInfo(String twitterShareInfo) {
        this.twitterShareInfo = twitterShareInfo;
    }

    public String getTwitterliveShareInfo() {
        return twitterliveShareInfo;
    }

    public void setTwitterliveShareInfo(String twitterliveShareInfo) {
        this.twitterliveShareInfo = twitterliveShareInfo;
    }

    public String getTwitterliveShareInfo_2() {
        return twitterliveShareInfo_2;
    }

    public void setTwitterliveShareInfo_2(String twitterliveShareInfo_2) {
        this.twitterliveShareInfo_2 = twitterliveShareInfo_2;
    }

    public String getTwitterShareImg() {
        return twitterShareImg;
    }

    public void setTwitterShareImg(String twitterShareImg) {
        this.twitterShareImg = twitterShareImg;
    }

    public String getTwitterLiveShareImg() {
        return twitterLiveShareImg;
    }

    public void setTwitterLiveShareImg(String twitterLiveShareImg) {
        this.twitterLiveShareImg = twitterLiveShareImg;
    }

    public String getNotRightGenderNote() {
        return notRightGenderNote;
    }

    public void setNotRightGenderNote(String notRightGenderNote) {
        this.notRightGenderNote = notRightGenderNote;
    }

    public String getFlagUserNote() {
        return flagUserNote;
    }

    public void setFlagUserNote(String flagUserNote) {
        this.flagUserNote = flagUserNote;
    }

    public String getTwitterShareRedirectUrl() {
        return twitterShareRedirectUrl;
    }

    public void setTwitterShareRedirectUrl(String twitterShareRedirectUrl) {
        this.twitterShareRedirectUrl = twitterShareRedirectUrl;
    }

    public String getHistoryCallChargeNote() {
        return historyCallChargeNote;
    }

    public void setHistoryCallChargeNote(String historyCallChargeNote) {
        this.historyCallChargeNote = historyCallChargeNote;
    }

    public String getMatchCallChargeNote() {
        return matchCallChargeNote;
    }

    public void setMatchCallChargeNote(String matchCallChargeNote) {
        this.matchCallChargeNote = matchCallChargeNote;
    }

    public String getScreenshot_shareInfo() {
        return screenshot_shareInfo;
    }

    public void setScreenshot_shareInfo(String screenshot_shareInfo) {
        this.screenshot_shareInfo = screenshot_shareInfo;
    }

    public String getScreenshot_shareInfo_2() {
        return screenshot_shareInfo_2;
    }

    public void setScreenshot_shareInfo_2(String screenshot_shareInfo_2) {
        this.screenshot_shareInfo_2 = screenshot_shareInfo_2;
    }

    public int getShowBroadcast() {
        return showBroadcast;
    }

    public void setShowBroadcast(int showBroadcast) {
        this.showBroadcast = showBroadcast;
    }

    public String getBroadCastErrorNote() {
        return broadCastErrorNote;
    }

    public void setBroadCastErrorNote(String broadCastErrorNote) {
        this.broadCastErrorNote = broadCastErrorNote;
    }

    public String getCashoutUrl() {
        return cashoutUrl;
    }

    public void setCashoutUrl(String cashoutUrl) {
        this.cashoutUrl = cashoutUrl;
    }

    public String getLiveshareUrl() {
        return liveshareUrl;
    }

    public void setLiveshareUrl(String liveshareUrl) {
        this.liveshareUrl = liveshareUrl;
    }

    public String getLiveshareUrl_3() {
        return liveshareUrl_3;
    }

    public void setLiveshareUrl_3(String liveshareUrl_3) {
        this.liveshareUrl_3 = liveshareUrl_3;
    }

    public String getProfileshare_url() {
        return profileshare_url;
    }

    public void setProfileshare_url(String profileshare_url) {
        this.profileshare_url = profileshare_url;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public void setInviteUrl(String inviteUrl) {
        this.inviteUrl = inviteUrl;
    }

    public String getLiveBroadcastNote() {
        return liveBroadcastNote;
    }

    public void setLiveBroadcastNote(String liveBroadcastNote) {
        this.liveBroadcastNote = liveBroadcastNote;
    }

    public String getONETOONE_NOTE() {
        return ONETOONE_NOTE;
    }

    public void setONETOONE_NOTE(String ONETOONE_NOTE) {
        this.ONETOONE_NOTE = ONETOONE_NOTE;
    }

    public String getLiveroomwaitingmsg() {
        return liveroomwaitingmsg;
    }

    public void setLiveroomwaitingmsg(String liveroomwaitingmsg) {
        this.liveroomwaitingmsg = liveroomwaitingmsg;
    }

    public String getLiveroomwaitingno() {
        return liveroomwaitingno;
    }

    public void setLiveroomwaitingno(String liveroomwaitingno) {
        this.liveroomwaitingno = liveroomwaitingno;
    }

    public String getCallerIcon() {
        return callerIcon;
    }

    public void setCallerIcon(String callerIcon) {
        this.callerIcon = callerIcon;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public int getSignup_confirm() {
        return signup_confirm;
    }

    public void setSignup_confirm(int signup_confirm) {
        this.signup_confirm = signup_confirm;
    }

    public int getToken_review() {
        return token_review;
    }

    public void setToken_review(int token_review) {
        this.token_review = token_review;
    }

    public int getToken_post_twitter() {
        return token_post_twitter;
    }

    public void setToken_post_twitter(int token_post_twitter) {
        this.token_post_twitter = token_post_twitter;
    }

    public int getToken_post_facebook() {
        return token_post_facebook;
    }

    public void setToken_post_facebook(int token_post_facebook) {
        this.token_post_facebook = token_post_facebook;
    }

    public int getToken_offerwall() {
        return token_offerwall;
    }

    public void setToken_offerwall(int token_offerwall) {
        this.token_offerwall = token_offerwall;
    }

    public int getToken_menu() {
        return token_menu;
    }

    public void setToken_menu(int token_menu) {
        this.token_menu = token_menu;
    }

    public int getToken_like_facebook() {
        return token_like_facebook;
    }

    public void setToken_like_facebook(int token_like_facebook) {
        this.token_like_facebook = token_like_facebook;
    }

    public int getToken_invite() {
        return token_invite;
    }

    public void setToken_invite(int token_invite) {
        this.token_invite = token_invite;
    }


    /**
     * These screen-shot and matching ints are filled independently. The class neither checks them
     * against each other nor limits screen_shot_percentage to any range.
     */
    private int screen_shot_time;
    private int screen_shot_percentage;
    private int screen_shot_flaguser;
    private int screen_shot_begin;
    private int matching_flag;
    private int live_screen_shot_time;
    private int checkpt;
    private int chat_confirm;

    public int getScreen_shot_time() {
        return screen_shot_time;
    }

    public void setScreen_shot_time(int screen_shot_time) {
        this.screen_shot_time = screen_shot_time;
    }

    public int getScreen_shot_percentage() {
        return screen_shot_percentage;
    }

    public void setScreen_shot_percentage(int screen_shot_percentage) {
        this.screen_shot_percentage = screen_shot_percentage;
    }

    public int getScreen_shot_flaguser() {
        return screen_shot_flaguser;
    }

    public void setScreen_shot_flaguser(int screen_shot_flaguser) {
        this.screen_shot_flaguser = screen_shot_flaguser;
    }

    public int getScreen_shot_begin() {
        return screen_shot_begin;
    }

    public void setScreen_shot_begin(int screen_shot_begin) {
        this.screen_shot_begin = screen_shot_begin;
    }

    public int getMatching_flag() {
        return matching_flag;
    }

    public void setMatching_flag(int matching_flag) {
        this.matching_flag = matching_flag;
    }

    public int getLive_screen_shot_time() {
        return live_screen_shot_time;
    }

    public void setLive_screen_shot_time(int live_screen_shot_time) {
        this.live_screen_shot_time = live_screen_shot_time;
    }

    public int getFilter() {
        return filter;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public int getCheckpt() {
        return checkpt;
    }

    public void setCheckpt(int checkpt) {
        this.checkpt = checkpt;
    }

    public int getChat_confirm() {
        return chat_confirm;
    }

    public void setChat_confirm(int chat_confirm) {
        this.chat_confirm = chat_confirm;
    }

    public int getCharge_time() {
        return charge_time;
    }

    public void setCharge_time(int charge_time) {
        this.charge_time = charge_time;
    }

    public int getCash_out() {
        return cash_out;
    }

    public void setCash_out(int cash_out) {
        this.cash_out = cash_out;
    }

    /**
     * apple_review_flag_1 is declared further down, and its getter and setter here read and write
     * that field.
     */
    public int getApple_review_flag_1() {
        return apple_review_flag_1;
    }

    public void setApple_review_flag_1(int apple_review_flag_1) {
        this.apple_review_flag_1 = apple_review_flag_1;
    }

    /**
     * The "1v1_purchasetime" and "1v1_freetime" keys start with a digit, so these annotations map
     * them onto the value1v1_* fields. The annotation text must match the key exactly.
     */
    @SerializedName("1v1_purchasetime")
    private int value1v1_purchasetime;
    @SerializedName("1v1_freetime")
    private int value1v1_freetime;
    private int live_screen_shot_begin_time;

    public int getLive_screen_shot_begin_time() {
        return live_screen_shot_begin_time;
    }

    public void setLive_screen_shot_begin_time(int live_screen_shot_begin_time) {
        this.live_screen_shot_begin_time = live_screen_shot_begin_time;
    }

    public int getToken_invite2() {
        return token_invite2;
    }

    public void setToken_invite2(int token_invite2) {
        this.token_invite2 = token_invite2;
    }

    public int getDrop_table_v() {
        return drop_table_v;
    }

    public void setDrop_table_v(int drop_table_v) {
        this.drop_table_v = drop_table_v;
    }

    /**
     * drop_table_v is declared after its accessors. It is a plain int that reads 0 when absent.
     */
    private int drop_table_v;

    public int getValue1v1_purchasetime() {
        return value1v1_purchasetime;
    }

    public void setValue1v1_purchasetime(int value1v1_purchasetime) {
        this.value1v1_purchasetime = value1v1_purchasetime;
    }

    public int getValue1v1_freetime() {
        return value1v1_freetime;
    }

    public void setValue1v1_freetime(int value1v1_freetime) {
        this.value1v1_freetime = value1v1_freetime;
    }

    private int apple_review_flag_1;

    public int getSendAutoSMS() {
        return sendAutoSMS;
    }

    public void setSendAutoSMS(int sendAutoSMS) {
        this.sendAutoSMS = sendAutoSMS;
    }


    /**
     * sendAutoSMS sits apart from sms_max, auto_sms_text and auto_sms_url, which are declared near
     * the top. The class does not tie these values together.
     */
    private int sendAutoSMS;

    public int getSms_max() {
        return sms_max;
    }

    public void setSms_max(int sms_max) {
        this.sms_max = sms_max;
    }

    public String getAuto_sms_text() {
        return auto_sms_text;
    }

    public void setAuto_sms_text(String auto_sms_text) {
        this.auto_sms_text = auto_sms_text;
    }

    public String getAuto_sms_url() {
        return auto_sms_url;
    }

    public void setAuto_sms_url(String auto_sms_url) {
        this.auto_sms_url = auto_sms_url;
    }

    public String getShowLiveTab() {
        return showLiveTab;
    }

    public void setShowLiveTab(String showLiveTab) {
        this.showLiveTab = showLiveTab;
    }

    /**
     * showLiveTab is a String, unlike most show* fields, so a missing key gives null rather than
     * 0.
     */
    private String showLiveTab;

    public int getShow_contacts() {
        return show_contacts;
    }

    public void setShow_contacts(int show_contacts) {
        this.show_contacts = show_contacts;
    }

    private int show_contacts;

    public int getDefaultHead() {

        // Returns an Android resource id, not a drawable. Only gender 1 gives R.drawable.male_bg,
        // and 0, 2 or a missing gender give R.drawable.female_bg. Resource ids can change between
        // builds, so the number is meant to be resolved at runtime rather than stored.
        return gender == 1 ? R.drawable.male_bg : R.drawable.female_bg;
    }

    @Override
    public String toString() {
        // The text comes from GsonUtil rather than a hand-written format. Adding, renaming or
        // annotating a field therefore changes what this method returns.
        return GsonUtil.toJson(this);
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * country_code and country are two separate Strings. Neither is derived from the other.
     */
    private String country_code;
    private String country;

    public String getShowTimeoutVideo() {
        return showTimeoutVideo;
    }

    public void setShowTimeoutVideo(String showTimeoutVideo) {
        this.showTimeoutVideo = showTimeoutVideo;
    }

    /**
     * showTimeoutVideo and timeoutVideo_time are both Strings. Any numeric use needs parsing, and
     * each is null when its key is missing.
     */
    private String showTimeoutVideo;

    public String getTimeoutVideo_time() {
        return timeoutVideo_time;
    }

    public void setTimeoutVideo_time(String timeoutVideo_time) {
        this.timeoutVideo_time = timeoutVideo_time;
    }

    private String timeoutVideo_time;

    public String getChargeSecretRoom() {
        return chargeSecretRoom;
    }

    public void setChargeSecretRoom(String chargeSecretRoom) {
        this.chargeSecretRoom = chargeSecretRoom;
    }

    /**
     * chargeSecretRoom is also a String, so a missing key leaves null rather than 0.
     */
    private String chargeSecretRoom;

    /**
     * showInviteCode is an int, unlike showLiveTab. A missing key reads as 0.
     */
    private int showInviteCode;

    public int getShowInviteCode() {
        return showInviteCode;
    }

    public void setShowInviteCode(int showInviteCode) {
        this.showInviteCode = showInviteCode;
    }

    /**
     * contact_min is a plain int with no lower bound, and it is 0 when the key is absent.
     */
    private int contact_min;

    public int getContact_min() {
        return contact_min;
    }

    public void setContact_min(int contact_min) {
        this.contact_min = contact_min;
    }

    public int getSmsVerify() {
        return smsVerify;
    }

    public void setSmsVerify(int smsVerify) {
        this.smsVerify = smsVerify;
    }

    /**
     * smsVerify is an int switch. Its getter returns 0 when the key is missing.
     */
    private  int smsVerify;


}
