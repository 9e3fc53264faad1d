package com.zenrafen.live.cake.model.bean;

import java.util.List;

public class CommonBean {
    private int status;
    private String room;
    private String timeout_message;
    private int mute;
    private int amount;
    private int amount_1;
    private int count;
    private TokensBean tokens;
    private List<String> products;

    public int getStatus() {
        return status;
    }

    public String getRoom() {
        return room;
    }

    public String getTimeout_message() {
        return timeout_message;
    }

    public int getMute() {
        return mute;
    }

    public int getAmount() {
        return amount;
    }

    public int getAmount_1() {
        return amount_1;
    }

    public int getCount() {
        return count;
    }

    public TokensBean getTokens() {
        return tokens;
    }

    public List<String> getProducts() {
        return products;
    }

    public static class TokensBean {
        private int token;

        public int getToken() {
            return token;
        }
    }
}
