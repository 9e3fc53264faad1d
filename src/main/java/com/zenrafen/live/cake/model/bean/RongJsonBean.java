package com.zenrafen.live.cake.model.bean;

import com.zenrafen.live.cake.utils.GsonUtil;

import java.io.Serializable;
import java.util.List;

/**
 * An IM message (RongCloud text content or socket message), parsed from its JSON.
 */
public class RongJsonBean implements Serializable {
    private String uid;
    private String type;
    private String uType;
    private String structType;
    private String timestamp;
    private String username;
    private String nickname;
    private String avatar;
    private String gender;
    private String name;
    private String message;
    private String mess;
    private String image;
    private String url;
    private String duration;
    private String amount;
    private String uuid;
    private String host;
    private String to;
    private String to_username;
    private String to_nickname;
    private String to_avatar;
    private String username2;
    private String groupId;
    private String groupName;
    private String groupIcon;
    private String groupData2;
    private String desc;
    private String gift;
    private String cut;
    private String room;
    private int mute;
    private String h1;
    private String h2;
    private String ish;
    private int sum;
    private int h1_diamond;
    private int h2_diamond;
    private List<Top3Bean> list;

    public String getUid() {
        return uid;
    }

    public String getType() {
        return type;
    }

    public String getuType() {
        return uType;
    }

    public String getStructType() {
        return structType;
    }

    public String getTimestamp() {
        return timestamp;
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

    public String getAvatar() {
        return avatar;
    }

    public String getGender() {
        return gender;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getMess() {
        return mess;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getDuration() {
        return duration;
    }

    public String getAmount() {
        return amount;
    }

    public String getUuid() {
        return uuid;
    }

    public String getHost() {
        return host;
    }

    public String getTo() {
        return to;
    }

    public String getTo_username() {
        return to_username;
    }

    public String getTo_nickname() {
        return to_nickname;
    }

    public String getTo_avatar() {
        return to_avatar;
    }

    public String getUsername2() {
        return username2;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public String getGroupData2() {
        return groupData2;
    }

    public String getDesc() {
        return desc;
    }

    public String getGift() {
        return gift;
    }

    public String getCut() {
        return cut;
    }

    public String getRoom() {
        return room;
    }

    public int getMute() {
        return mute;
    }

    public String getH1() {
        return h1;
    }

    public String getH2() {
        return h2;
    }

    public String getIsh() {
        return ish;
    }

    public int getSum() {
        return sum;
    }

    public int getH1_diamond() {
        return h1_diamond;
    }

    public int getH2_diamond() {
        return h2_diamond;
    }

    public List<Top3Bean> getList() {
        return list;
    }

    /**
     * The JSON text of this message; the socket path hands this on to the message workers.
     */
    @Override
    public String toString() {
        return GsonUtil.toJson(this);
    }

    public static class Top3Bean implements Serializable {
        private String username;
        private String avatar;
        private int diamond;

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getDiamond() {
            return diamond;
        }
    }
}
