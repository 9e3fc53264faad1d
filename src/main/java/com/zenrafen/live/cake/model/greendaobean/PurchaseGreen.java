package com.zenrafen.live.cake.model.greendaobean;

/**
 * One purchase record per selfname, stored with its raw JSON and signature strings.
 */
public class PurchaseGreen {
    /**
     * These are plain int values 0 and 1. hasCheckedSuccess is an Integer, so it can also be null,
     * and nothing here limits it to these two.
     */
    public static final int notChecked=0;
    public static final int hasChecked=1;
    private Long id;
    private String selfname;
    private Integer hasCheckedSuccess;
    private String ItemType ;
    private String OrderId;
    private String PackageName;
    private String Sku;
    /**
     * PurchaseTime and PurchaseState are boxed and start as null. Unboxing them without a check
     * throws NullPointerException.
     */
    private Long PurchaseTime;
    private Integer PurchaseState;
    private String DeveloperPayload;
    private String Token;
    private String OriginalJson;
    private String Signature;
    /**
     * This is primitive, so it is false after the no-argument constructor rather than null.
     */
    private boolean IsAutoRenewing ;
    /**
     * Fourteen positional arguments, many of them Strings. Swapping two of them still compiles, so
     * keep the order matched to the fields.
     */
    public PurchaseGreen(Long id, String selfname, Integer hasCheckedSuccess,
            String ItemType, String OrderId, String PackageName, String Sku,
            Long PurchaseTime, Integer PurchaseState, String DeveloperPayload,
            String Token, String OriginalJson, String Signature,
            boolean IsAutoRenewing) {
        this.id = id;
        this.selfname = selfname;
        this.hasCheckedSuccess = hasCheckedSuccess;
        this.ItemType = ItemType;
        this.OrderId = OrderId;
        this.PackageName = PackageName;
        this.Sku = Sku;
        this.PurchaseTime = PurchaseTime;
        this.PurchaseState = PurchaseState;
        this.DeveloperPayload = DeveloperPayload;
        this.Token = Token;
        this.OriginalJson = OriginalJson;
        this.Signature = Signature;
        this.IsAutoRenewing = IsAutoRenewing;
    }
    public PurchaseGreen() {
    }
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getSelfname() {
        return selfname;
    }
    public void setSelfname(String selfname) {
        this.selfname = selfname;
    }
    public Integer getHasCheckedSuccess() {
        return hasCheckedSuccess;
    }
    public void setHasCheckedSuccess(Integer hasCheckedSuccess) {
        this.hasCheckedSuccess = hasCheckedSuccess;
    }
    public String getItemType() {
        return ItemType;
    }
    /**
     * The parameter differs from the field only in case. Renaming it to ItemType would make this a
     * self-assignment and leave the field unchanged, and the same holds for the other capitalised
     * setters.
     */
    public void setItemType(String itemType) {
        ItemType = itemType;
    }
    public String getOrderId() {
        return OrderId;
    }
    public void setOrderId(String orderId) {
        OrderId = orderId;
    }
    public String getPackageName() {
        return PackageName;
    }
    public void setPackageName(String packageName) {
        PackageName = packageName;
    }
    public String getSku() {
        return Sku;
    }
    public void setSku(String sku) {
        Sku = sku;
    }
    public Long getPurchaseTime() {
        return PurchaseTime;
    }
    public void setPurchaseTime(Long purchaseTime) {
        PurchaseTime = purchaseTime;
    }
    public Integer getPurchaseState() {
        return PurchaseState;
    }
    public void setPurchaseState(Integer purchaseState) {
        PurchaseState = purchaseState;
    }
    public String getDeveloperPayload() {
        return DeveloperPayload;
    }
    public void setDeveloperPayload(String developerPayload) {
        DeveloperPayload = developerPayload;
    }
    public String getToken() {
        return Token;
    }
    public void setToken(String token) {
        Token = token;
    }
    public String getOriginalJson() {
        return OriginalJson;
    }
    public void setOriginalJson(String originalJson) {
        OriginalJson = originalJson;
    }
    public String getSignature() {
        return Signature;
    }
    public void setSignature(String signature) {
        Signature = signature;
    }
    public boolean getIsAutoRenewing() {
        return IsAutoRenewing;
    }
    public void setIsAutoRenewing(boolean isAutoRenewing) {
        IsAutoRenewing = isAutoRenewing;
    }
}
