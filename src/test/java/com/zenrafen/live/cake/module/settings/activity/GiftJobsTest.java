package com.zenrafen.live.cake.module.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.zenrafen.live.cake.Host;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.common.ContactsActivity;
import com.zenrafen.live.cake.module.common.WebActivity;
import com.zenrafen.live.cake.utils.billing.IabHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Scanner;

/** Jobs G: gifts, tokens and billing, from the launcher, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class GiftJobsTest {

    /** A store of the tests alone that sells: its buy screen is answered by the test with a purchase it signs. */
    static class PaidStore extends IInAppBillingService.Stub {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                details.add("{\"productId\":\"" + sku + "\",\"price\":\"US$0.99\"}");
            }
            Bundle reply = new Bundle();
            reply.putStringArrayList("DETAILS_LIST", details);
            return reply;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle reply = new Bundle();
            reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return reply;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle reply = new Bundle();
            reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return reply;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return 0;
        }
    }

    /** Settings -> Buy tokens: the shop with the server's packs priced by the store. */
    private static BuyTokenActivity openShop(String name) {
        MainActivity main = Host.signIn(name, "secret1");
        main.findViewById(R.id.tb_settings).performClick();
        Host.settle(200);
        main.findViewById(R.id.item_buy_tokens).performClick();
        final BuyTokenActivity shop = Host.follow(main, BuyTokenActivity.class);
        Host.await("packs", () -> shop.lvProducts.getAdapter().getCount() == 4);
        return shop;
    }

    /** Taps the first pack; a store that sells shows its buy screen, which the test answers with a signed purchase. */
    private static void buyFirstPack(BuyTokenActivity shop, KeyPair keys, String order) throws Exception {
        shop.lvProducts.performItemClick(null, 0, 0);
        assertTrue(shadowOf(shop).getLastIntentSenderRequest() != null);
        String data = purchase(order);
        Intent result = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                .putExtra("INAPP_DATA_SIGNATURE", sign(keys, data));
        shop.onActivityResult(shadowOf(shop).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, result);
    }

    private static KeyPair keys() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        return gen.generateKeyPair();
    }

    private static String purchase(String order) throws Exception {
        return new JSONObject().put("orderId", order).put("productId", "tokens_100").put("purchaseToken", "t" + order).toString();
    }

    private static String sign(KeyPair keys, String data) throws Exception {
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initSign(keys.getPrivate());
        sig.update(data.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(sig.sign());
    }

    private static String page(String url) throws Exception {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    private static int tokens(String name) {
        return Host.post("getTokens", "username", name).optInt("amount");
    }

    @Test
    public void buyTokensWithAStorePurchaseTheServerVerifies() throws Exception {
        KeyPair keys = keys();
        String key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        System.setProperty("cake.playKey", key);
        try {
            Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                    new ComponentName("com.android.vending", "TestStore"), new PaidStore());
            String name = Host.newAccount("g1", "secret1");
            final BuyTokenActivity shop = openShop(name);
            // the app's key check stays: a purchase it can't verify against its own key goes nowhere
            buyFirstPack(shop, keys, "GPA.g1-" + name);
            Host.settle(300);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Signature verification failed"));
            assertEquals(100, tokens(name));
            // with the store's key, the purchase is used up at the store and credited by the server
            shop.iabHelper.dispose();
            shop.iabHelper = new IabHelper(shop, key);
            shop.iabHelper.startSetup(result -> { });
            Host.settle(100);
            buyFirstPack(shop, keys, "GPA.g1-" + name);
            final TextView balance = shop.findViewById(R.id.tv_tokens);
            Host.await("new balance", () -> balance.getText().toString().equals("200"));
            assertEquals(200, tokens(name));
        } finally {
            System.clearProperty("cake.playKey");
        }
    }

    @Test
    public void theStandInStoreSellsNothing() {
        String name = Host.newAccount("g1", "secret1");
        BuyTokenActivity shop = openShop(name);
        shop.lvProducts.performItemClick(null, 0, 0);
        Host.settle(300);
        assertEquals("Unable to buy item", ShadowToast.getTextOfLatestToast());
        assertEquals(100, tokens(name));
    }

    /** The phone book the user keeps on the device: two people with numbers. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
                phones.addRow(new Object[]{"+1555010" + selection.charAt(selection.length() - 1)});
                return phones;
            }
            MatrixCursor people = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            people.addRow(new Object[]{1, "Ann", 1});
            people.addRow(new Object[]{2, "Bob", 1});
            return people;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static MainActivity settings(String name) {
        MainActivity main = Host.signIn(name, "secret1");
        main.findViewById(R.id.tb_settings).performClick();
        Host.settle(200);
        return main;
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : Host.visibleText(dialog.getWindow().getDecorView());
    }

    @Test
    public void earnTokensByUploadingContacts() {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        String name = Host.newAccount("g5", "secret1");
        MainActivity main = settings(name);
        main.findViewById(R.id.item_earn_coins).performClick();
        final EarnCoinsActivity tasks = Host.follow(main, EarnCoinsActivity.class);
        Host.await("tasks", () -> tasks.lv.getAdapter().getCount() == 1);
        assertTrue(Host.visibleText(tasks.lv), Host.visibleText(tasks.lv).contains("+10"));
        tasks.lv.performItemClick(null, 0, 0);
        // the user allows reading the contacts
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        tasks.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        ContactsActivity contacts = Host.follow(tasks, ContactsActivity.class);
        assertEquals(2, ((ListView) contacts.findViewById(R.id.lv)).getAdapter().getCount());
        contacts.findViewById(R.id.but_finish).performClick();
        Host.await("reply", () -> dialogText().contains("You earned 10 tokens"));
        assertEquals(110, tokens(name));
        assertEquals(0, Host.post("getEarntokensList", "username", name).optJSONArray("task").length());
    }

    @Test
    public void earnTokensByRatingTheAppOnce() {
        String name = Host.newAccount("g5", "secret1");
        MainActivity main = settings(name);
        main.findViewById(R.id.item_earn_tokens).performClick();
        EarnTokensActivity earn = Host.follow(main, EarnTokensActivity.class);
        assertEquals("5 tokens", ((TextView) earn.findViewById(R.id.tv_rate_tokens)).getText().toString());
        earn.findViewById(R.id.item_rate).performClick();
        Host.await("reward", () -> "You earned 5 tokens".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(105, tokens(name));
        earn.findViewById(R.id.item_rate).performClick();
        Host.await("refusal", () -> "This reward was already given".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(105, tokens(name));
    }

    @Test
    public void cashOutAndMyDashboardOpenTheirPages() throws Exception {
        String name = Host.newAccount("g6", "secret1");
        // a user who has bought tokens is no longer new, and may cash out
        KeyPair keys = keys();
        System.setProperty("cake.playKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        try {
            String data = purchase("GPA.g6-" + name);
            assertEquals(1, Host.post("submitBillingOrder", "username", name, "card_name", "tokens_100", "type", "1",
                    "data", data, "signature", sign(keys, data)).optInt("success"));
        } finally {
            System.clearProperty("cake.playKey");
        }
        MainActivity main = settings(name);
        main.findViewById(R.id.item_cash_out).performClick();
        WebActivity cashOut = Host.follow(main, WebActivity.class);
        Intent browser = shadowOf(cashOut).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Host.server() + "/cashout", browser.getDataString());
        assertTrue(page(browser.getDataString()).contains("Cash out"));
        main.findViewById(R.id.item_mydashboard).performClick();
        MyDashboardActivity dashboard = Host.follow(main, MyDashboardActivity.class);
        assertEquals(Host.server() + "/dashboard", shadowOf((WebView) dashboard.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(page(Host.server() + "/dashboard").contains("My dashboard"));
    }
}
