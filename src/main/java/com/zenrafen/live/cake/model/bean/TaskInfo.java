package com.zenrafen.live.cake.model.bean;

public class TaskInfo {
    private int id;
    private String name;
    private int tokens;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTokens() {
        return tokens;
    }
}
