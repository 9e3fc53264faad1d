package com.zenrafen.live.cake.model.bean;

public class CheckFollowBean {
    private int message;
    private String message2;
    private int ifblock;
    private int interaction;
    private String country;
    private String countrycode;

    public int getMessage() {
        return message;
    }

    public String getMessage2() {
        return message2;
    }

    public int getIfblock() {
        return ifblock;
    }

    public int getInteraction() {
        return interaction;
    }

    public String getCountry() {
        return country;
    }

    public String getCountrycode() {
        return countrycode;
    }
}
