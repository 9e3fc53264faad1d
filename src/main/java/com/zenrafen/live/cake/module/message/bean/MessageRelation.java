/*
 * Two relation codes kept as strings, so callers compare them as text.
 */
package com.zenrafen.live.cake.module.message.bean;

/**
 * user relation
 */
public class MessageRelation {
    public final static String SAYHI = "1";
    public final static String MAIN = "2";
}
