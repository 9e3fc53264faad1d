package com.zenrafen.live.cake.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.greendao.gen.BlockListGreenDao;
import com.greendao.gen.GreenDaoManager;
import com.greendao.gen.PurchaseGreenDao;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.bean.UserLoginBean;
import com.zenrafen.live.cake.model.greendaobean.BlockListGreen;
import com.zenrafen.live.cake.model.greendaobean.GroupGreen;
import com.zenrafen.live.cake.model.greendaobean.MessageGreen;
import com.zenrafen.live.cake.model.greendaobean.PurchaseGreen;
import com.zenrafen.live.cake.model.greendaobean.TopGreen;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The local database on a real SQLite file: what the chat, group, block and purchase jobs store and query. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GreenDaoUtilTest {

    @Before
    public void openDatabase() {
        GreenDaoManager.init(RuntimeEnvironment.getApplication());
        GreenDaoUtil.init();
    }

    // id, uid, date, selfname, username, nickname, avatar, gender, message, image, type, read, sender, read2
    private static MessageGreen message(String self, String user, long date, int type, int read) {
        return new MessageGreen(null, "u" + date, date, self, user, user + "N", "a.jpg", 1, "hi " + date, null,
                type, read, 1, 0);
    }

    private static GroupGreen group(String self, String groupId, String user, long date, int read) {
        return new GroupGreen(null, date, self, user, "nick", "a.jpg", 2, "m" + date, null, RongJsonUtil.TYPE_TEXT,
                read, 1, 0, null, groupId, "G", null, "icon");
    }

    @Test
    public void storedRowsReadBackWhole() {
        GreenDaoUtil.messageGreenDao.insertInTx(Arrays.asList(
                new MessageGreen(null, "uid1", 1000L, "me", "ann", "Ann", "a.jpg", 2, "clip.mp4", "clip.jpg",
                        RongJsonUtil.TYPE_VIDEO, 0, 1, 1, 75)));
        GreenDaoUtil.groupGreenDao.insert(new GroupGreen(null, 2000L, "me", "bob", "Bob", "b.jpg", 1, "box", "0",
                RongJsonUtil.TYPE_GIFT_BOX, 1, 0, 0, 12, "g1", "Group", "50", "icon.jpg", "box7", "3"));
        GreenDaoUtil.clear();

        MessageGreen m = GreenDaoUtil.queryChatMessages("me", "ann").get(0);
        assertEquals(Arrays.asList("uid1", 1000L, "Ann", "a.jpg", 2, "clip.mp4", "clip.jpg", RongJsonUtil.TYPE_VIDEO,
                0, 1, 1, 75), Arrays.<Object>asList(m.getUid(), m.getDate(), m.getNickname(), m.getAvatar(),
                m.getGender(), m.getMessage(), m.getImage(), m.getType(), m.getRead(), m.getSender(), m.getRead2(),
                m.getVideoTime()));
        GroupGreen g = GreenDaoUtil.getLastMessage("me", "g1");
        assertEquals(Arrays.<Object>asList(2000L, "bob", "Bob", "b.jpg", 1, "box", "0", RongJsonUtil.TYPE_GIFT_BOX,
                1, 0, 0, 12, "Group", "50", "icon.jpg", "box7", "3"), Arrays.<Object>asList(g.getDate(),
                g.getUsername(), g.getNickname(), g.getAvatar(), g.getGender(), g.getMessage(), g.getImage(),
                g.getType(), g.getRead(), g.getSender(), g.getRead2(), g.getVideoTime(), g.getGroupName(),
                g.getGiftAmount(), g.getGroupIcon(), g.getGift(), g.getCut()));
    }

    @Test
    public void conversationListSplitsFriendsFromSayHi() {
        GreenDaoUtil.messageGreenDao.insertInTx(Arrays.asList(
                message("me", "ann", 1, RongJsonUtil.TYPE_TEXT, 1),
                message("me", "ann", 5, RongJsonUtil.TYPE_TEXT, 0),
                message("me", "bob", 2, RongJsonUtil.TYPE_TEXT, 0),
                message("me", "bob", 6, RongJsonUtil.TYPE_TEXT, 0),
                message("me", "cat", 3, RongJsonUtil.TYPE_TEXT, 1),
                message("me", "dan", 4, RongJsonUtil.TYPE_SECRET_PARTY, 0),
                message("me", "eve", 7, RongJsonUtil.TYPE_PRIVATE_CALL, 0),
                message("other", "bob", 8, RongJsonUtil.TYPE_TEXT, 0)));
        GreenDaoUtil.updateConversation("me", "ann", "2");
        GreenDaoUtil.updateRelation("me", "ann", "2");

        assertEquals(1, GreenDaoUtil.queryRelations("me", "ann").size());
        List<MessageGreen> main = GreenDaoUtil.queryMainMessages("me");
        assertEquals(1, main.size());
        assertEquals(5L, main.get(0).getDate());
        List<MessageGreen> sayHi = GreenDaoUtil.querySayHiMessages("me");
        assertEquals(Arrays.asList("bob", "cat"), Arrays.asList(sayHi.get(0).getUsername(), sayHi.get(1).getUsername()));
        assertEquals(3, GreenDaoUtil.queryAllSayHiMessages("me").size());
        assertEquals(2, GreenDaoUtil.queryUnreadSayHiMessages("me").size());
        assertEquals("dan", GreenDaoUtil.querySecretPartyMessages("me").get(0).getUsername());
        assertEquals("eve", GreenDaoUtil.queryPrivateCalls("me").get(0).getUsername());
        assertEquals(6L, GreenDaoUtil.getConversation("me", "bob").getDate());
    }

    @Test
    public void unreadChatCountLeavesOutHiddenKinds() {
        GreenDaoUtil.messageGreenDao.insertInTx(Arrays.asList(
                message("me", "ann", 1, RongJsonUtil.TYPE_TEXT, 0),
                message("me", "ann", 2, RongJsonUtil.SHOW_HIDDEN, 0),
                message("me", "ann", 3, RongJsonUtil.SHOW_HIDDEN_NOTICE, 0),
                message("me", "ann", 4, RongJsonUtil.TYPE_IMAGE, 1),
                message("me", "bob", 5, RongJsonUtil.TYPE_TEXT, 0)));

        assertEquals(1, GreenDaoUtil.queryUnreadChatMessages("me", "ann").size());
        GreenDaoUtil.messageGreenDao.deleteInTx(GreenDaoUtil.queryChatMessages("me", "ann"));
        assertEquals(0, GreenDaoUtil.queryMessages("me", "ann").size());
        assertEquals(1, GreenDaoUtil.queryMessages("me", "bob").size());
    }

    @Test
    public void groupPagesUnreadAndUpdates() {
        for (int i = 1; i <= 25; i++) {
            GreenDaoUtil.groupGreenDao.insert(group("me", "g1", i % 2 == 0 ? "ann" : "bob", i, i > 22 ? 0 : 1));
        }
        GreenDaoUtil.groupGreenDao.insert(group("me", "g2", "ann", 30, 0));
        GreenDaoUtil.groupGreenDao.insert(group("other", "g1", "ann", 40, 0));

        List<GroupGreen> newest = GreenDaoUtil.getChatMessages("me", "g1", 20, 0);
        assertEquals(20, newest.size());
        assertEquals(6L, newest.get(0).getDate());
        assertEquals(25L, newest.get(19).getDate());
        assertEquals(5, GreenDaoUtil.getLiveMessages("me", "g1", 20, 20).size());
        assertEquals(3, GreenDaoUtil.getUnreadGroupMessages("me", "g1").size());
        List<GroupGreen> groups = GreenDaoUtil.queryGroupList("me");
        assertEquals(Arrays.asList("g2", "g1"), Arrays.asList(groups.get(0).getGroupId(), groups.get(1).getGroupId()));

        GreenDaoUtil.updateGroupName("g1", "New");
        assertEquals("New", GreenDaoUtil.getLastMessage("me", "g1").getGroupName());
        GreenDaoUtil.deleteUserMessages("g1", "ann");
        assertEquals(13, GreenDaoUtil.queryGroupGreens("me", "g1").size());
        GreenDaoUtil.deleteGroupMessages("g1", "me");
        assertNull(GreenDaoUtil.getLastMessage("me", "g1"));
        assertEquals(1, GreenDaoUtil.queryGroupGreens("me", "g2").size());
    }

    @Test
    public void lootBoxAndPaidMediaAreMarkedForTheOwner() {
        GreenDaoUtil.groupGreenDao.insert(new GroupGreen(null, 1L, "me", "bob", "Bob", "b.jpg", 1, "box", "0",
                RongJsonUtil.TYPE_GIFT_BOX, 1, 1, 0, null, "g1", "G", "50", "icon", "box7", "3"));
        GreenDaoUtil.groupGreenDao.insert(new GroupGreen(null, 2L, "me", "bob", "Bob", "b.jpg", 1, "v.mp4", null,
                RongJsonUtil.TYPE_PAID_VIDEO, 1, 1, 0, 9, "g1", "G", null, "icon"));
        GreenDaoUtil.groupGreenDao.insert(new GroupGreen(null, 3L, "me", "bob", "Bob", "b.jpg", 1, null, "p.jpg",
                RongJsonUtil.TYPE_PAID_IMAGE, 1, 1, 0, null, "g1", "G", null, "icon"));

        GreenDaoUtil.setBoxOpened("me", "g1", "box7");
        GreenDaoUtil.saveUnlockedGroupVideo("me", "g1", "v.mp4", 1);
        GreenDaoUtil.saveUnlockedGroupImage("me", "g1", "p.jpg", 3);
        GreenDaoUtil.clear();

        List<GroupGreen> page = GreenDaoUtil.getChatMessages("me", "g1", 10, 0);
        assertEquals("1", page.get(0).getImage());
        assertEquals(RongJsonUtil.TYPE_PAID_VIDEO_UNLOCKED, page.get(1).getType());
        assertEquals(RongJsonUtil.TYPE_IMAGE_VIEWED, page.get(2).getType());
    }

    @Test
    public void blocksPinsAndPurchasesBelongToTheirOwner() {
        LocalUserInfo.initPreferences(RuntimeEnvironment.getApplication());
        UserLoginBean user = new UserLoginBean();
        user.setUsername("me");
        LocalUserInfo.saveUserInfo(user);
        GreenDaoUtil.onUserBlocked("bob");
        GreenDaoUtil.onUserBlocked("bob");
        GreenDaoUtil.blockListGreenDao.insertInTx(Arrays.asList(new BlockListGreen(null, "other", "cat")));
        List<BlockListGreen> blocked = GreenDaoUtil.blockListDao.queryBuilder()
                .where(BlockListGreenDao.Properties.Selfname.eq("me")).list();
        assertEquals(1, blocked.size());
        assertEquals("bob", blocked.get(0).getBlockusername());

        GreenDaoUtil.topGreenDao.insert(new TopGreen(null, "me", "g1", 5));
        assertEquals(5, GreenDaoUtil.getTopGreen("me", "g1").getTopType());
        assertNull(GreenDaoUtil.getTopGreen("other", "g1"));
        GreenDaoUtil.deleteTopGreen("me", "g1", 5);
        assertTrue(GreenDaoUtil.queryTopList("me").isEmpty());

        PurchaseGreenDao purchases = GreenDaoManager.getInstance().getDaoSession().getPurchaseGreenDao();
        PurchaseGreen purchase = new PurchaseGreen(null, "me", PurchaseGreen.notChecked, "inapp", "o1", "pkg",
                "sku1", 9L, 0, "", "tok", "{}", "sig", true);
        purchases.insert(purchase);
        GreenDaoUtil.clear();
        PurchaseGreen stored = purchases.queryBuilder().where(PurchaseGreenDao.Properties.Selfname.eq("me")).unique();
        assertEquals(Arrays.<Object>asList("sku1", "{}", "sig", true, 9L), Arrays.<Object>asList(stored.getSku(),
                stored.getOriginalJson(), stored.getSignature(), stored.getIsAutoRenewing(), stored.getPurchaseTime()));
        GreenDaoUtil.deletePurchase(stored);
        assertEquals(0, purchases.count());
    }
}
