package com.zenrafen.live.cake.utils.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store's listing of an in-app product: its SKU and its price text.
 */
public class SkuDetails {
    String sku;
    String price;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        sku = o.optString("productId");
        price = o.optString("price");
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
