package com.zenrafen.live.cake.ui.GiftView;

/**
 * One gift banner: who sent which gift, its amount, how long it stays and how many times it has
 * been repeated (count). The screens read the same fields under several names.
 */
public class ShowGiftBean implements GiftIdentify, Cloneable {
    private String userId;
    private String giftId;
    private String userName;
    private String giftName;
    private String userAvatar;
    private String giftImage;
    private long stayTime;
    private int amount;
    private String receiverIcon;
    private int count;

    /**
     * giftRes is the gift picture's drawable resource id.
     */
    public ShowGiftBean(String userId, String giftId, String userName, String giftName, String userAvatar,
                        int giftRes, long stayTime, int amount) {
        this(userId, giftId, userName, giftName, userAvatar, String.valueOf(giftRes), stayTime, amount, null);
    }

    /**
     * giftImage is the gift picture, a drawable resource id in text form; receiverIcon is the
     * receiver's avatar URL.
     */
    public ShowGiftBean(String userId, String giftId, String userName, String giftName, String userAvatar,
                        String giftImage, long stayTime, int amount, String receiverIcon) {
        this.userId = userId;
        this.giftId = giftId;
        this.userName = userName;
        this.giftName = giftName;
        this.userAvatar = userAvatar;
        this.giftImage = giftImage;
        this.stayTime = stayTime;
        this.amount = amount;
        this.receiverIcon = receiverIcon;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getUserId() {
        return userId;
    }

    public String getSenderId() {
        return userId;
    }

    public String getUserKey() {
        return userId;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftKey() {
        return giftId;
    }

    public String getUserName() {
        return userName;
    }

    public String getSenderName() {
        return userName;
    }

    public String getNickname() {
        return userName;
    }

    public String getUserNickname() {
        return userName;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getSenderAvatar() {
        return userAvatar;
    }

    public String getAvatar() {
        return userAvatar;
    }

    public String getUserIcon() {
        return userAvatar;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public String getGiftIcon() {
        return giftImage;
    }

    /**
     * The gift picture as a resource id, or 0 when it is not one.
     */
    public int getGiftImageRes() {
        try {
            return Integer.parseInt(giftImage);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getReceiverIcon() {
        return receiverIcon;
    }

    public long getStayTime() {
        return stayTime;
    }

    public int getAmount() {
        return amount;
    }

    public int getGiftAmount() {
        return amount;
    }

    public int getGiftValue() {
        return amount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getGiftCount() {
        return count;
    }

    public void setGiftCount(int count) {
        this.count = count;
    }
}
