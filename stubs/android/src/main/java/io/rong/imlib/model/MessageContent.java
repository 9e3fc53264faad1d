// Stand-in for RongCloud IM 2.x (not served): the base of a message body, with its sender info.
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo userInfo;

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
