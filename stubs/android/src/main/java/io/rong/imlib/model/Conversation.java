// Stand-in for RongCloud IM 2.x (not served): the conversation types the app sends and receives.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, GROUP, CHATROOM
    }
}
