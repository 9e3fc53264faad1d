package com.zenrafen.live.cake.utils.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds listing details and owned purchases, each keyed by SKU. Only this package can create or
 * fill it.
 */
public class Inventory {

    /**
     * Map of SKU to SkuDetails.
     */
    Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();

    /**
     * Map of SKU to the purchases owned by the user.
     */
    Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    Inventory() {}

    /**
     * Returns the listing details for an in-app product.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }

    /**
     * Returns the purchase details for a given product, or null if there is no purchase.
     */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    /**
     * Returns whether or not there exists a purchase of the given product.
     */
    public boolean hasPurchase(String sku) { return purchaseMap.containsKey(sku); }

    public boolean hasSkuDetails(String sku) {
        return skuDetailsMap.containsKey(sku);
    }

    /**
     * SKUs of owned purchases whose item type equals itemType. The list is empty when none match
     * and has no fixed order.
     */
    List<String> getSkusOfType(String itemType) {
        List<String> ownedSkus = new ArrayList<String>();
        for (Purchase purchase : purchaseMap.values()) {
            if (purchase.getItemType().equals(itemType)) {
                ownedSkus.add(purchase.getSku());
            }
        }
        return ownedSkus;
    }

    void addSkuDetails(SkuDetails d) {
        // An entry with the same SKU replaces the earlier one.
        skuDetailsMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        // Keeps one purchase per SKU; a later purchase replaces the earlier one.
        purchaseMap.put(p.getSku(), p);
    }
}
