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
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.greendao.gen.GroupGreenDao;
import com.zenrafen.live.cake.Host;
import com.zenrafen.live.cake.R;
import com.zenrafen.live.cake.common.dialog.NewGiftDialog;
import com.zenrafen.live.cake.model.greendaobean.GroupGreen;
import com.zenrafen.live.cake.module.MainActivity;
import com.zenrafen.live.cake.module.common.ContactsActivity;
import com.zenrafen.live.cake.module.common.WebActivity;
import com.zenrafen.live.cake.module.message.activity.ChatGiftActivity;
import com.zenrafen.live.cake.module.message.activity.ChatGroupActivity;
import com.zenrafen.live.cake.module.message.bean.ChatGiftBean;
import com.zenrafen.live.cake.module.message.fragment.MessageFragment;
import com.zenrafen.live.cake.utils.GreenDaoUtil;
import com.zenrafen.live.cake.utils.RongJsonUtil;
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
        paidBefore(name);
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

    /** The session token of a user signed in elsewhere (another phone), for fixture calls. */
    private static String hs2(String name) {
        return Host.post("login", "username", name, "password", "secret1", "var1", "c", "uuid", "peer").optString("sessionid");
    }

    /** Buys a pack as a fixture, so that the user is no longer new (a payer gets the paid features). */
    private static void paidBefore(String name) throws Exception {
        KeyPair keys = keys();
        System.setProperty("cake.playKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        try {
            String data = purchase("GPA.fixture-" + name);
            assertEquals(1, Host.post("submitBillingOrder", "username", name, "card_name", "tokens_100", "type", "1",
                    "data", data, "signature", sign(keys, data)).optInt("success"));
        } finally {
            System.clearProperty("cake.playKey");
        }
    }

    /** Taps the first view under root that listens for clicks and shows the text, as a finger would. */
    private static boolean tap(View root, String shown) {
        if (root.hasOnClickListeners() && Host.visibleText(root).contains(shown)) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tap(((ViewGroup) root).getChildAt(i), shown)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String screen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        return Host.visibleText(root);
    }

    @Test
    public void seeMyReceivedChatGifts() throws Exception {
        String me = Host.newAccount("g3", "secret1"), giver = Host.newAccount("g3", "secret1");
        paidBefore(me);
        assertEquals(1, Host.post("sendMessGift", "username", giver, "username2", me, "amount", "30", "type", "1",
                "hs2", hs2(giver)).optInt("success"));
        final MainActivity main = Host.signIn(me, "secret1");
        main.findViewById(R.id.tb_message).performClick();
        Host.await("my gifts", () -> screen(main).contains("My gifts"));
        assertTrue(tap(main.getWindow().getDecorView(), "My gifts"));
        final ChatGiftActivity gifts = Host.awaitStart(main, ChatGiftActivity.class);
        Host.await("the gift", () -> screen(gifts).contains("Sent 30 diamonds"));
        ListView list = gifts.findViewById(R.id.lv_gifts);
        assertEquals(1, list.getCount());
        assertEquals(giver, ((ChatGiftBean) list.getItemAtPosition(0)).getUsername());
    }

    /** Opens the conversation of the inbox (Messages tab) whose row shows the text. */
    private static void openFromInbox(final MainActivity main, String shown) {
        main.findViewById(R.id.tb_message).performClick();
        Host.await("the row " + shown, () -> screen(main).contains(shown));
        RecyclerView inbox = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) {
                inbox = f.getView().findViewById(R.id.lv);
            }
        }
        assertTrue(tap(inbox, shown));
    }

    /** The picker's gift of this amount, tapped; then Send. */
    private static void sendGift(NewGiftDialog picker, int amount) {
        Host.settle(200);
        RecyclerView grid = (RecyclerView) ((ViewPager) picker.findViewById(R.id.viewPager)).getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.tv_tokens);
            if (label.getText().toString().equals(amount + " tokens")) {
                grid.getChildAt(i).performClick();
            }
        }
        picker.findViewById(R.id.but_send).performClick();
    }

    @Test
    public void sendAGiftBoxInAGroupChat() {
        String owner = Host.newAccount("g4", "secret1"), me = Host.newAccount("g4", "secret1");
        String group = Host.post("rc/createRcGroup2", "username", owner, "groupName", "Gift club " + me, "usernames", me).optString("groupId");
        MainActivity main = Host.signIn(me, "secret1");
        openFromInbox(main, "Gift club " + me);
        final ChatGroupActivity chat = Host.awaitStart(main, ChatGroupActivity.class);
        Host.await("the group's members", () -> screen(chat).contains("Gift club " + me + " (2)"));
        chat.findViewById(R.id.iv_gift).performClick();
        NewGiftDialog picker = (NewGiftDialog) ShadowDialog.getLatestDialog();
        sendGift(picker, 100);
        Host.await("the gift box in the chat", () -> screen(chat).contains(" sent a gift to "));
        assertEquals(0, tokens(me));
        // the owner opens the box on their phone
        GroupGreen box = GreenDaoUtil.groupGreenDao.queryBuilder().where(GroupGreenDao.Properties.GroupId.eq(group),
                GroupGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_GIFT_BOX)).unique();
        assertEquals(1, Host.post("receiveChatGift", "username", owner, "uuid", box.getGift(), "hs2", hs2(owner)).optInt("success"));
        assertEquals(100, Host.post("getTokens", "username", owner).optInt("amount_1"));
        // too few tokens: the picker says so and offers the shop
        chat.findViewById(R.id.iv_gift).performClick();
        sendGift(picker, 10);
        Host.await("the shortfall", () -> dialogText().contains("Not enough tokens for this gift."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle(50);
        assertEquals(BuyTokenActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }
}
