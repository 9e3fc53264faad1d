package com.zenrafen.live.cake.model.bean;

import com.zenrafen.live.cake.R;

import java.util.ArrayList;
import java.util.List;

public class GiftStruct {
    private int amount;
    private String drawable;
    private String giftName;
    private String type;
    private boolean checked;

    public int getAmount() {
        return amount;
    }

    public String getDrawable() {
        return drawable;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * A diamond gift of the given amount; drawable is the gift's image resource id.
     */
    public static GiftStruct BuildDiamond(int amount, int drawable) {
        GiftStruct gift = new GiftStruct();
        gift.amount = amount;
        gift.drawable = String.valueOf(drawable);
        gift.giftName = "diamonds";
        gift.type = "1";
        return gift;
    }

    public static List<GiftStruct> getGroupBroadcastList() {
        return buildGroupList();
    }

    public static List<GiftStruct> getGroupGiftBoxList() {
        return buildGroupList();
    }

    /**
     * A new list on each call, because the gift dialog marks the checked gift on the items.
     */
    private static List<GiftStruct> buildGroupList() {
        List<GiftStruct> gifts = new ArrayList<>();
        gifts.add(BuildDiamond(10, R.drawable.gift_diamond_10));
        gifts.add(BuildDiamond(30, R.drawable.gift_diamond_30));
        gifts.add(BuildDiamond(100, R.drawable.gift_diamond_100));
        return gifts;
    }

    /**
     * How long, in milliseconds, a gift of this amount stays on screen.
     */
    public static long getStayTime(int amount) {
        if (amount >= 1000) {
            return 8000L;
        }
        if (amount >= 100) {
            return 5000L;
        }
        return 3000L;
    }
}
