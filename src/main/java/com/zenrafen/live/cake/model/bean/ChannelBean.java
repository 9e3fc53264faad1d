package com.zenrafen.live.cake.model.bean;

public class ChannelBean {
    private String channel;
    private String recording;

    public String getChannel() {
        return channel;
    }

    public String getRecording() {
        return recording;
    }
}
