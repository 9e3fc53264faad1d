/*
 * A plain mutable holder pairing a tag string with a count. Its fields are package-private, so
 * classes in this package can read or write them without the getters.
 */
package com.zenrafen.live.cake.module.message.bean;

public class MessageTag {
    String Tag;
    int tagNum;

    public MessageTag(String tag, int tagNum) {
        Tag = tag;
        this.tagNum = tagNum;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public int getTagNum() {
        return tagNum;
    }

    public void setTagNum(int tagNum) {
        this.tagNum = tagNum;
    }
}
