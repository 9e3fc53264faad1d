package com.zenrafen.live.cake.model.bean;

/**
 * Actions picked in the chat add-on menu.
 */
public class EventMessageAdd {
    public static class EventCall {
    }

    public static class EventCamera {
    }

    public static class EventPhoto {
    }

    public static class EventVideo {
    }
}
