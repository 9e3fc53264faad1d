package com.zenrafen.live.cake.utils;

import com.greendao.gen.AccessGreenDao;
import com.greendao.gen.BlockListGreenDao;
import com.greendao.gen.DaoSession;
import com.greendao.gen.GreenDaoManager;
import com.greendao.gen.GroupGreenDao;
import com.greendao.gen.MessageGreenDao;
import com.greendao.gen.PurchaseGreenDao;
import com.greendao.gen.RelationGreenDao;
import com.greendao.gen.TopGreenDao;
import com.zenrafen.live.cake.common.LocalUserInfo;
import com.zenrafen.live.cake.model.greendaobean.BlockListGreen;
import com.zenrafen.live.cake.model.greendaobean.GroupGreen;
import com.zenrafen.live.cake.model.greendaobean.MessageGreen;
import com.zenrafen.live.cake.model.greendaobean.PurchaseGreen;
import com.zenrafen.live.cake.model.greendaobean.RelationGreen;
import com.zenrafen.live.cake.model.greendaobean.TopGreen;
import com.zenrafen.live.cake.utils.billing.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Queries and updates of the local database. Every row belongs to the local user named in its
 * selfname. Private conversations: a partner with a relation row is listed on its own, any other
 * partner under say-hi; secret party and private call messages form two rows of their own.
 * Unread means read == 0, leaving out the hidden kinds.
 */
public class GreenDaoUtil {
    public static MessageGreenDao messageGreenDao;
    public static MessageGreenDao messageDao;
    public static RelationGreenDao relationGreenDao;
    public static BlockListGreenDao blockListGreenDao;
    public static BlockListGreenDao blockListDao;
    public static GroupGreenDao groupGreenDao;
    public static TopGreenDao topGreenDao;
    private static AccessGreenDao accessGreenDao;
    private static PurchaseGreenDao purchaseGreenDao;

    static {
        init();
    }

    /**
     * Points the DAO fields at the session of GreenDaoManager; call it again after
     * GreenDaoManager.init has opened another database.
     */
    public static void init() {
        DaoSession session = GreenDaoManager.getInstance().getDaoSession();
        messageGreenDao = session.getMessageGreenDao();
        messageDao = messageGreenDao;
        relationGreenDao = session.getRelationGreenDao();
        blockListGreenDao = session.getBlockListGreenDao();
        blockListDao = blockListGreenDao;
        groupGreenDao = session.getGroupGreenDao();
        topGreenDao = session.getTopGreenDao();
        accessGreenDao = session.getAccessGreenDao();
        purchaseGreenDao = session.getPurchaseGreenDao();
    }

    /** Drops the cached entities of the session; the rows stay. */
    public static void clear() {
        GreenDaoManager.getInstance().getDaoSession().clear();
    }

    // ---------------- private messages ----------------

    /** Every message between selfname and username, oldest first. */
    public static List<MessageGreen> queryChatMessages(String selfname, String username) {
        return messageGreenDao.queryBuilder().where(MessageGreenDao.Properties.Selfname.eq(selfname),
                MessageGreenDao.Properties.Username.eq(username)).orderAsc(MessageGreenDao.Properties.Date).list();
    }

    public static List<MessageGreen> queryMessages(String selfname, String username) {
        return queryChatMessages(selfname, username);
    }

    /** The newest message between selfname and username, or null. */
    public static MessageGreen getConversation(String selfname, String username) {
        List<MessageGreen> list = messageGreenDao.queryBuilder().where(MessageGreenDao.Properties.Selfname.eq(selfname),
                MessageGreenDao.Properties.Username.eq(username)).orderDesc(MessageGreenDao.Properties.Date)
                .limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public static List<MessageGreen> queryUnreadChatMessages(String selfname, String username) {
        return messageGreenDao.queryBuilder().where(MessageGreenDao.Properties.Selfname.eq(selfname),
                MessageGreenDao.Properties.Username.eq(username), MessageGreenDao.Properties.Read.eq(0),
                MessageGreenDao.Properties.Type.notEq(RongJsonUtil.SHOW_HIDDEN),
                MessageGreenDao.Properties.Type.notEq(RongJsonUtil.SHOW_HIDDEN_NOTICE)).list();
    }

    /** The newest message of each related partner, newest first. */
    public static List<MessageGreen> queryMainMessages(String selfname) {
        return latestPerUser(byRelation(selfname, conversationMessages(selfname, false), true));
    }

    /** The partners of the conversation list, one newest message each. */
    public static List<MessageGreen> getLocalMessages(String selfname) {
        return queryMainMessages(selfname);
    }

    /** The newest message of each say-hi partner, newest first. */
    public static List<MessageGreen> querySayHiMessages(String selfname) {
        return latestPerUser(byRelation(selfname, conversationMessages(selfname, false), false));
    }

    public static List<MessageGreen> queryAllSayHiMessages(String selfname) {
        return byRelation(selfname, conversationMessages(selfname, false), false);
    }

    public static List<MessageGreen> queryUnreadSayHiMessages(String selfname) {
        return byRelation(selfname, conversationMessages(selfname, true), false);
    }

    /** Secret party messages, oldest first. */
    public static List<MessageGreen> querySecretPartyMessages(String selfname) {
        return messagesOfType(selfname, RongJsonUtil.TYPE_SECRET_PARTY);
    }

    /** Private call messages, oldest first. */
    public static List<MessageGreen> queryPrivateCallMessages(String selfname) {
        return messagesOfType(selfname, RongJsonUtil.TYPE_PRIVATE_CALL);
    }

    /** The newest private call message of each caller, newest first. */
    public static List<MessageGreen> queryPrivateCalls(String selfname) {
        List<MessageGreen> list = queryPrivateCallMessages(selfname);
        Collections.reverse(list);
        return latestPerUser(list);
    }

    private static List<MessageGreen> messagesOfType(String selfname, int type) {
        return messageGreenDao.queryBuilder().where(MessageGreenDao.Properties.Selfname.eq(selfname),
                MessageGreenDao.Properties.Type.eq(type)).orderAsc(MessageGreenDao.Properties.Date).list();
    }

    /** Messages of the private conversations (no secret party or private call), newest first. */
    private static List<MessageGreen> conversationMessages(String selfname, boolean unreadOnly) {
        if (unreadOnly) {
            return messageGreenDao.queryBuilder().where(MessageGreenDao.Properties.Selfname.eq(selfname),
                    MessageGreenDao.Properties.Type.notEq(RongJsonUtil.TYPE_SECRET_PARTY),
                    MessageGreenDao.Properties.Type.notEq(RongJsonUtil.TYPE_PRIVATE_CALL),
                    MessageGreenDao.Properties.Read.eq(0),
                    MessageGreenDao.Properties.Type.notEq(RongJsonUtil.SHOW_HIDDEN),
                    MessageGreenDao.Properties.Type.notEq(RongJsonUtil.SHOW_HIDDEN_NOTICE))
                    .orderDesc(MessageGreenDao.Properties.Date).list();
        }
        return messageGreenDao.queryBuilder().where(MessageGreenDao.Properties.Selfname.eq(selfname),
                MessageGreenDao.Properties.Type.notEq(RongJsonUtil.TYPE_SECRET_PARTY),
                MessageGreenDao.Properties.Type.notEq(RongJsonUtil.TYPE_PRIVATE_CALL))
                .orderDesc(MessageGreenDao.Properties.Date).list();
    }

    /** Keeps the messages whose partner has (related true) or has not (false) a relation row. */
    private static List<MessageGreen> byRelation(String selfname, List<MessageGreen> messages, boolean related) {
        Set<String> users = new HashSet<>();
        for (RelationGreen relation : relationGreenDao.queryBuilder()
                .where(RelationGreenDao.Properties.Selfname.eq(selfname)).list()) {
            users.add(relation.getUsername());
        }
        List<MessageGreen> result = new ArrayList<>();
        for (MessageGreen message : messages) {
            if (users.contains(message.getUsername()) == related) {
                result.add(message);
            }
        }
        return result;
    }

    /** The first message of each partner in a newest-first list. */
    private static List<MessageGreen> latestPerUser(List<MessageGreen> newestFirst) {
        Set<String> seen = new HashSet<>();
        List<MessageGreen> result = new ArrayList<>();
        for (MessageGreen message : newestFirst) {
            if (seen.add(message.getUsername())) {
                result.add(message);
            }
        }
        return result;
    }

    // ---------------- relations and blocks ----------------

    public static List<RelationGreen> queryRelations(String selfname, String username) {
        return relationGreenDao.queryBuilder().where(RelationGreenDao.Properties.Selfname.eq(selfname),
                RelationGreenDao.Properties.Username.eq(username)).list();
    }

    /** Gives selfname a relation of this type to username: the existing rows get it, or one is added. */
    public static void updateRelation(String selfname, String username, String type) {
        List<RelationGreen> relations = queryRelations(selfname, username);
        if (relations.isEmpty()) {
            relationGreenDao.insert(new RelationGreen(null, selfname, username, type));
            return;
        }
        for (RelationGreen relation : relations) {
            relation.setType(type);
        }
        relationGreenDao.updateInTx(relations);
    }

    public static void updateConversation(String selfname, String username, String type) {
        updateRelation(selfname, username, type);
    }

    public static void updateMessageState(String selfname, String username, String type) {
        updateRelation(selfname, username, type);
    }

    public static void markMessage(String selfname, String username, String type) {
        updateRelation(selfname, username, type);
    }

    /** Records that the logged-in user blocked username (once). */
    public static void onUserBlocked(String username) {
        String selfname = LocalUserInfo.getUserInfo().getUsername();
        if (blockListGreenDao.queryBuilder().where(BlockListGreenDao.Properties.Selfname.eq(selfname),
                BlockListGreenDao.Properties.Blockusername.eq(username)).count() == 0) {
            blockListGreenDao.insert(new BlockListGreen(null, selfname, username));
        }
    }

    /** True when an access row for this room id exists. */
    public static boolean hasRoom(String roomId) {
        return accessGreenDao.queryBuilder().where(AccessGreenDao.Properties.RoomId.eq(roomId)).count() > 0;
    }

    // ---------------- groups ----------------

    /** The newest message of each group of selfname, newest first. */
    public static List<GroupGreen> queryGroupList(String selfname) {
        List<GroupGreen> all = groupGreenDao.queryBuilder().where(GroupGreenDao.Properties.Selfname.eq(selfname))
                .orderDesc(GroupGreenDao.Properties.Date).list();
        Set<String> seen = new HashSet<>();
        List<GroupGreen> result = new ArrayList<>();
        for (GroupGreen green : all) {
            if (seen.add(green.getGroupId())) {
                result.add(green);
            }
        }
        return result;
    }

    public static List<GroupGreen> queryGroupGreens(String selfname, String groupId) {
        return groupGreenDao.queryBuilder().where(GroupGreenDao.Properties.Selfname.eq(selfname),
                GroupGreenDao.Properties.GroupId.eq(groupId)).list();
    }

    public static List<GroupGreen> getUnreadGroupMessages(String selfname, String groupId) {
        return groupGreenDao.queryBuilder().where(GroupGreenDao.Properties.Selfname.eq(selfname),
                GroupGreenDao.Properties.GroupId.eq(groupId), GroupGreenDao.Properties.Read.eq(0)).list();
    }

    public static List<GroupGreen> queryUnreadGroupMessages(String selfname, String groupId) {
        return getUnreadGroupMessages(selfname, groupId);
    }

    /** One page of the group's messages counted from the newest (offset rows skipped), oldest first. */
    public static List<GroupGreen> getChatMessages(String selfname, String groupId, int limit, int offset) {
        List<GroupGreen> page = groupGreenDao.queryBuilder().where(GroupGreenDao.Properties.Selfname.eq(selfname),
                GroupGreenDao.Properties.GroupId.eq(groupId)).orderDesc(GroupGreenDao.Properties.Date)
                .limit(limit).offset(offset).list();
        Collections.reverse(page);
        return page;
    }

    /** The same page as getChatMessages; the live list picks its kinds from it. */
    public static List<GroupGreen> getLiveMessages(String selfname, String groupId, int limit, int offset) {
        return getChatMessages(selfname, groupId, limit, offset);
    }

    /** The newest message of the group, or null. */
    public static GroupGreen getLastMessage(String selfname, String groupId) {
        List<GroupGreen> page = getChatMessages(selfname, groupId, 1, 0);
        return page.isEmpty() ? null : page.get(0);
    }

    public static void deleteGroupMessages(String groupId, String selfname) {
        groupGreenDao.deleteInTx(queryGroupGreens(selfname, groupId));
    }

    public static void deleteGroup(String groupId, String selfname) {
        deleteGroupMessages(groupId, selfname);
    }

    /** Deletes what username wrote in the group. */
    public static void deleteUserMessages(String groupId, String username) {
        groupGreenDao.deleteInTx(groupGreenDao.queryBuilder().where(GroupGreenDao.Properties.GroupId.eq(groupId),
                GroupGreenDao.Properties.Username.eq(username)).list());
    }

    /** A recalled or deleted message: what username wrote in the group goes. */
    public static void deleteGroupMessage(String groupId, String username) {
        deleteUserMessages(groupId, username);
    }

    /** A member was removed: what that member (username) wrote in the group goes. */
    public static void updateGroupMember(String groupId, String username) {
        deleteUserMessages(groupId, username);
    }

    public static void updateGroupName(String groupId, String groupName) {
        List<GroupGreen> list = groupGreenDao.queryBuilder().where(GroupGreenDao.Properties.GroupId.eq(groupId)).list();
        for (GroupGreen green : list) {
            green.setGroupName(groupName);
        }
        groupGreenDao.updateInTx(list);
    }

    public static void updateGroupAvatar(String groupId, String groupIcon) {
        List<GroupGreen> list = groupGreenDao.queryBuilder().where(GroupGreenDao.Properties.GroupId.eq(groupId)).list();
        for (GroupGreen green : list) {
            green.setGroupIcon(groupIcon);
        }
        groupGreenDao.updateInTx(list);
    }

    public static void updateGroupMessage(GroupGreen green, String message) {
        green.setMessage(message);
        groupGreenDao.update(green);
    }

    /** Stored gift messages of the group with this gift. */
    public static List<GroupGreen> findGiftMessages(String selfname, String groupId, String gift) {
        return groupGreenDao.queryBuilder().where(GroupGreenDao.Properties.Selfname.eq(selfname),
                GroupGreenDao.Properties.GroupId.eq(groupId), GroupGreenDao.Properties.Gift.eq(gift)).list();
    }

    /** Messages of username in the group whose image is url. */
    public static List<GroupGreen> findVideoCallApplyMessages(String groupId, String url, String username) {
        return groupGreenDao.queryBuilder().where(GroupGreenDao.Properties.GroupId.eq(groupId),
                GroupGreenDao.Properties.Image.eq(url), GroupGreenDao.Properties.Username.eq(username)).list();
    }

    public static List<GroupGreen> findVideoCallAcceptMessages(String groupId, String url, String username) {
        return findVideoCallApplyMessages(groupId, url, username);
    }

    /** Marks the loot box or gift boxId of the group as opened (image "1"). */
    public static void setBoxOpened(String selfname, String groupId, String boxId) {
        List<GroupGreen> list = findGiftMessages(selfname, groupId, boxId);
        for (GroupGreen green : list) {
            green.setImage("1");
        }
        groupGreenDao.updateInTx(list);
    }

    /**
     * The group's video messages with this url (the message text) become their unlocked kind.
     * The stored kind decides it, so type (the media page's kind) is not needed.
     */
    public static void saveUnlockedGroupVideo(String selfname, String groupId, String url, int type) {
        List<GroupGreen> list = groupGreenDao.queryBuilder().where(GroupGreenDao.Properties.Selfname.eq(selfname),
                GroupGreenDao.Properties.GroupId.eq(groupId), GroupGreenDao.Properties.Message.eq(url)).list();
        for (GroupGreen green : list) {
            if (green.getType() == RongJsonUtil.TYPE_PAID_VIDEO) {
                green.setType(RongJsonUtil.TYPE_PAID_VIDEO_UNLOCKED);
            } else if (green.getType() == RongJsonUtil.TYPE_PRIVATE_VIDEO) {
                green.setType(RongJsonUtil.TYPE_PRIVATE_VIDEO_UNLOCKED);
            }
        }
        groupGreenDao.updateInTx(list);
    }

    /** The group's paid image messages with this image url become viewed (type is not needed). */
    public static void saveUnlockedGroupImage(String selfname, String groupId, String url, int type) {
        List<GroupGreen> list = groupGreenDao.queryBuilder().where(GroupGreenDao.Properties.Selfname.eq(selfname),
                GroupGreenDao.Properties.GroupId.eq(groupId), GroupGreenDao.Properties.Image.eq(url),
                GroupGreenDao.Properties.Type.eq(RongJsonUtil.TYPE_PAID_IMAGE)).list();
        for (GroupGreen green : list) {
            green.setType(RongJsonUtil.TYPE_IMAGE_VIEWED);
        }
        groupGreenDao.updateInTx(list);
    }

    // ---------------- pins ----------------

    public static List<TopGreen> queryTopList(String selfname) {
        return topGreenDao.queryBuilder().where(TopGreenDao.Properties.Selfname.eq(selfname)).list();
    }

    /** The pin of topId for selfname, or null. */
    public static TopGreen getTopGreen(String selfname, String topId) {
        List<TopGreen> list = topGreenDao.queryBuilder().where(TopGreenDao.Properties.Selfname.eq(selfname),
                TopGreenDao.Properties.TopId.eq(topId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public static void deleteTopGreen(String selfname, String topId, int topType) {
        topGreenDao.deleteInTx(topGreenDao.queryBuilder().where(TopGreenDao.Properties.Selfname.eq(selfname),
                TopGreenDao.Properties.TopId.eq(topId), TopGreenDao.Properties.TopType.eq(topType)).list());
    }

    // ---------------- purchases ----------------

    /** Keeps a purchase the server has not confirmed yet, unchecked, for the logged-in user. */
    public static void savePurchase(Purchase purchase) {
        purchaseGreenDao.insert(new PurchaseGreen(null, LocalUserInfo.getUserInfo().getUsername(),
                PurchaseGreen.notChecked, purchase.getItemType(), null, null, purchase.getSku(), null, null, null,
                null, purchase.getOriginalJson(), purchase.getSignature(), false));
    }

    public static void deletePurchase(PurchaseGreen purchase) {
        purchaseGreenDao.delete(purchase);
    }
}
