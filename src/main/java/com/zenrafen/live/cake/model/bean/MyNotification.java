package com.zenrafen.live.cake.model.bean;

import java.io.Serializable;

public class MyNotification implements Serializable {
    private String name;
    private String message;
    private PayLoad payload;

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public PayLoad getPayload() {
        return payload;
    }
}
