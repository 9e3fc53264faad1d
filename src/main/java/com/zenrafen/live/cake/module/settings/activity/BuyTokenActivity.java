package com.zenrafen.live.cake.module.settings.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.greendao.gen.GreenDaoManager;
import com.greendao.gen.PurchaseGreenDao;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.BaseActivity;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.common.dialog.LoadingDialog;
import com.zenrafen.live.cake.model.bean.ChangeTokenBean;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.model.greendaobean.PurchaseGreen;
import com.zenrafen.live.cake.module.settings.view.BuyTokensView;
import com.zenrafen.live.cake.presenter.BuyTokensPresenter;
import com.zenrafen.live.cake.utils.Mlog;
import com.zenrafen.live.cake.utils.billing.IabHelper;
import com.zenrafen.live.cake.utils.billing.IabResult;
import com.zenrafen.live.cake.utils.billing.Inventory;
import com.zenrafen.live.cake.utils.billing.Purchase;
import com.zenrafen.live.cake.utils.billing.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The token shop. The server names the packs; the store gives their prices and takes the
 * payment. Tokens come only from a store purchase that the server accepts
 * (BuyTokensPresenter.purchaseGoogle); a purchase the server could not confirm is kept and sent
 * again (verifyPurchase) the next time the shop opens.
 */
public class BuyTokenActivity extends BaseActivity implements BuyTokensView {
    private static final int REQUEST_PURCHASE = 10001;
    /** The store's public key of the app's listing; purchases are verified against it. */
    private static final String STORE_PUBLIC_KEY = "";
    BuyTokensPresenter presenter;
    IabHelper iabHelper;
    TextView tvTokens;
    ListView lvProducts;
    LoadingDialog loadingDialog;
    String username;
    final List<SkuDetails> products = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_token;
    }

    @Override
    protected void initView() {
        username = getLoginUser().getUsername();
        presenter = new BuyTokensPresenter(this, username);
        loadingDialog = new LoadingDialog(this);
        tvTokens = findViewById(R.id.tv_tokens);
        tvTokens.setText(getString(R.string.mine_t_token, String.valueOf(getLoginUser().getTokens())));
        lvProducts = findViewById(R.id.lv_products);
        lvProducts.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lvProducts.setAdapter(adapter);
        lvProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                buy(products.get(position));
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iabHelper = new IabHelper(this, STORE_PUBLIC_KEY);
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isFailure()) {
                    showMessage(result.getMessage());
                    return;
                }
                verifyPendingPurchases();
                presenter.buyTokens(username);
            }
        });
    }

    /** Store purchases the server has not confirmed yet. */
    private void verifyPendingPurchases() {
        List<PurchaseGreen> pending = GreenDaoManager.getInstance().getDaoSession().getPurchaseGreenDao().queryBuilder()
                .where(PurchaseGreenDao.Properties.Selfname.eq(username),
                        PurchaseGreenDao.Properties.HasCheckedSuccess.eq(PurchaseGreen.notChecked)).list();
        for (PurchaseGreen purchase : pending) {
            presenter.verifyPurchase(purchase);
        }
    }

    /** The server's packs, priced by the store; a pack bought but not yet used up is handed in first. */
    @Override
    public void showProducts(final List<String> skus) {
        if (skus == null || skus.isEmpty()) {
            showToast(R.string.request_failed);
            return;
        }
        try {
            iabHelper.queryInventoryAsync(true, skus, null, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                    if (result.isFailure() || inventory == null) {
                        showToast(result.getMessage());
                        return;
                    }
                    products.clear();
                    adapter.clear();
                    for (String sku : skus) {
                        SkuDetails details = inventory.getSkuDetails(sku);
                        if (details == null) {
                            continue;
                        }
                        products.add(details);
                        adapter.add(details.getSku() + "    " + details.getPrice());
                        if (inventory.hasPurchase(sku)) {
                            consume(inventory.getPurchase(sku), details);
                        }
                    }
                }
            });
        } catch (Exception e) {
            Mlog.log("queryInventory: " + e.getMessage());
        }
    }

    private void buy(final SkuDetails details) {
        try {
            iabHelper.launchPurchaseFlow(this, details.getSku(), REQUEST_PURCHASE, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    if (result.isFailure() || purchase == null) {
                        showToast(result.getMessage());
                        return;
                    }
                    consume(purchase, details);
                }
            }, username);
        } catch (Exception e) {
            showToast(e.getMessage());
        }
    }

    /** Uses up the store purchase so the pack can be bought again, then hands it to the server. */
    private void consume(Purchase purchase, final SkuDetails details) {
        try {
            iabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase consumed, IabResult result) {
                    if (result.isSuccess()) {
                        presenter.purchaseGoogle(consumed, details);
                    } else {
                        showToast(result.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Mlog.log("consume: " + e.getMessage());
        }
    }

    @Override
    public void showTokens(int tokens) {
        UserLoginBean user = LocalUserInfo.getUserInfo();
        user.setTokens(tokens);
        LocalUserInfo.saveUserInfo(user);
        tvTokens.setText(getString(R.string.mine_t_token, String.valueOf(tokens)));
        EventBus.getDefault().post(new ChangeTokenBean());
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void onPurchaseSuccess(String message) {
        loadingDialog.dismiss();
        showMessage(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iabHelper != null && iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        presenter.detach();
        loadingDialog.dismiss();
        try {
            iabHelper.dispose();
        } catch (Exception e) {
            Mlog.log("dispose: " + e.getMessage());
        }
        super.onDestroy();
    }
}
