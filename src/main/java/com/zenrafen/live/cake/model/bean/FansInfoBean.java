package com.zenrafen.live.cake.model.bean;

public class FansInfoBean {
    private String username;
    private String nickname;
    private String image;
    private int sum;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    public int getSum() {
        return sum;
    }

    public SimpleUserBean toSimpleUserBean() {
        SimpleUserBean user = new SimpleUserBean();
        user.username = username;
        user.nickname = nickname;
        user.icon = image;
        return user;
    }
}
