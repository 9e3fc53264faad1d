package com.zenrafen.live.cake.model.bean;

public class UpdateAuthorSocketBean {
    private String username;
    private UserAuthorityBean payload;

    public String getUsername() {
        return username;
    }

    public UserAuthorityBean getPayload() {
        return payload;
    }
}
