package com.zenrafen.live.cake.model.bean;

/**
 * Refreshes the message list. messageGreen holds a MessageGreen or a GroupGreen (or null
 * for a plain refresh); groupName and groupIcon come with a group's last message.
 */
public class EventMessRefresh {
    public final Object messageGreen;
    public final String groupName;
    public final String groupIcon;

    public EventMessRefresh() {
        this(null, null, null);
    }

    public EventMessRefresh(Object messageGreen) {
        this(messageGreen, null, null);
    }

    public EventMessRefresh(Object messageGreen, String groupName, String groupIcon) {
        this.messageGreen = messageGreen;
        this.groupName = groupName;
        this.groupIcon = groupIcon;
    }

    public static class BadageRefresh {
    }

    public static class IncomingRefresh {
    }

    public static class LayoutRefresh {
    }

    public static class RemoveForder {
        public final int RelationType;

        public RemoveForder(int RelationType) {
            this.RelationType = RelationType;
        }
    }
}
