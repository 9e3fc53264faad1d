package com.zenrafen.live.cake.module.message.bean;

public class MyVideoBean {
    private String story;
    private String story_id;
    private String image;
    private String nickname;
    private String username;

    public String getStory() {
        return story;
    }

    public String getStory_id() {
        return story_id;
    }

    public String getImage() {
        return image;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }
}
