package com.zenrafen.live.cake.model.bean;

public class UserAuthorityBean {
    private int newUser_android;
    private int show_primeVideo;
    private int show_mygift;
    private int show_secretParty;

    public int getNewUser_android() {
        return newUser_android;
    }

    public int getShow_primeVideo() {
        return show_primeVideo;
    }

    public int getShow_mygift() {
        return show_mygift;
    }

    public int getShow_secretParty() {
        return show_secretParty;
    }
}
