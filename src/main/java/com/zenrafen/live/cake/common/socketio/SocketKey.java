/*
 * Holds socket command names for group chat, self status updates and adding a bouncer, as public
 * mutable static strings.
 */
package com.zenrafen.live.cake.common.socketio;

public class SocketKey {
    /**群聊command*/
    public static String groupCommand = "group";
    /**为自己更新status command*/
    public static String updateUserStatusCommand = "cmd-update-ustatus";
    /**添加bouncer command*/
    public static String addBouncerCommand = "cmd-add-bouncer";
}
