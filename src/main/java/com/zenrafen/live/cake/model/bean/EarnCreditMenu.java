package com.zenrafen.live.cake.model.bean;

public class EarnCreditMenu {
    private int invite_token;

    public int getInvite_token() {
        return invite_token;
    }
}
