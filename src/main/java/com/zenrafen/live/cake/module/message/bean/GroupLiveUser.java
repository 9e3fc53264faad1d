package com.zenrafen.live.cake.module.message.bean;

import android.view.SurfaceView;

import com.zenrafen.live.cake.common.dialog.NewGiftDialog;

/**
 * A user live in a group room: role, Agora uid, video surface and diamonds earned.
 */
public class GroupLiveUser extends NewGiftDialog.BaseGiftUser {
    private int role;
    private String username;
    private String nickname;
    private int agoraId;
    private String avatar;
    private int diamonds;
    private String id;
    private int surfaceStatus;
    private SurfaceView surfaceView;

    public int getRole() {
        return role;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public int getAgoraId() {
        return agoraId;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public void setDiamonds(int diamonds) {
        this.diamonds = diamonds;
    }

    public String getId() {
        return id;
    }

    public int getSurfaceStatus() {
        return surfaceStatus;
    }

    public void setSurfaceStatus(int surfaceStatus) {
        this.surfaceStatus = surfaceStatus;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    public GroupLiveUser(int role, String username, String nickname, int agoraId, String avatar, int diamonds, String id) {
        this.role = role;
        this.username = username;
        this.nickname = nickname;
        this.agoraId = agoraId;
        this.avatar = avatar;
        this.diamonds = diamonds;
        this.id = id;
    }

    @Override
    public String getGiftUserName() {
        return username;
    }

    @Override
    public String getGiftNickName() {
        return nickname;
    }

    @Override
    public String getGiftUserIcon() {
        return avatar;
    }

    /**
     * A shallow copy, so the copy keeps this user's surface.
     */
    @Override
    public GroupLiveUser clone() {
        try {
            return (GroupLiveUser) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
