package com.zenrafen.live.cake.ui.GiftView;

/**
 * A gift that RewardLayout can show; the layout keeps its own copy of each gift it shows.
 */
public interface GiftIdentify extends Cloneable {
    Object clone() throws CloneNotSupportedException;
}
