package com.zenrafen.live.cake.module.settings.view;

import java.util.List;

/**
 * Token shop fed by BuyTokensPresenter.
 */
public interface BuyTokensView {
    void showProducts(List<String> products);

    void showTokens(int tokens);

    void showLoading();

    void onPurchaseSuccess(String message);
}
