package com.zenrafen.live.cake.utils.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store returns it: its item type, the signed JSON and its signature.
 */
public class Purchase {
    String itemType;
    String sku;
    String originalJson;
    String signature;
    String token;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.sku = o.optString("productId");
        this.token = o.optString("token", o.optString("purchaseToken"));
        this.signature = signature;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getToken() {
        return token;
    }
}
