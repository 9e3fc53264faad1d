package com.zenrafen.live.cake.model.bean;

public class ResultStatus {
    private int status;
    private int success;
    private String message;
    private String timeout_message;
    private int minToken;
    public int minCost;
    private String minMessage;
    private String sessionId;

    public int getStatus() {
        return status;
    }

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getTimeout_message() {
        return timeout_message;
    }

    public int getMinToken() {
        return minToken;
    }

    public int getMinCost() {
        return minCost;
    }

    public String getMinMessage() {
        return minMessage;
    }

    public String getSessionId() {
        return sessionId;
    }
}
