package com.greendao.gen;

import java.util.Map;

import com.zenrafen.live.cake.model.greendaobean.AccessGreen;
import com.zenrafen.live.cake.model.greendaobean.BlockListGreen;
import com.zenrafen.live.cake.model.greendaobean.GroupGreen;
import com.zenrafen.live.cake.model.greendaobean.MessageGreen;
import com.zenrafen.live.cake.model.greendaobean.PurchaseGreen;
import com.zenrafen.live.cake.model.greendaobean.RelationGreen;
import com.zenrafen.live.cake.model.greendaobean.SilenceGreen;
import com.zenrafen.live.cake.model.greendaobean.TopGreen;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity for a session; {@link #clear()} empties the identity scopes.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig accessGreenDaoConfig;
    private final DaoConfig blockListGreenDaoConfig;
    private final DaoConfig groupGreenDaoConfig;
    private final DaoConfig messageGreenDaoConfig;
    private final DaoConfig purchaseGreenDaoConfig;
    private final DaoConfig relationGreenDaoConfig;
    private final DaoConfig silenceGreenDaoConfig;
    private final DaoConfig topGreenDaoConfig;

    private final AccessGreenDao accessGreenDao;
    private final BlockListGreenDao blockListGreenDao;
    private final GroupGreenDao groupGreenDao;
    private final MessageGreenDao messageGreenDao;
    private final PurchaseGreenDao purchaseGreenDao;
    private final RelationGreenDao relationGreenDao;
    private final SilenceGreenDao silenceGreenDao;
    private final TopGreenDao topGreenDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        accessGreenDaoConfig = daoConfigMap.get(AccessGreenDao.class).clone();
        accessGreenDaoConfig.initIdentityScope(type);
        accessGreenDao = new AccessGreenDao(accessGreenDaoConfig, this);
        registerDao(AccessGreen.class, accessGreenDao);

        blockListGreenDaoConfig = daoConfigMap.get(BlockListGreenDao.class).clone();
        blockListGreenDaoConfig.initIdentityScope(type);
        blockListGreenDao = new BlockListGreenDao(blockListGreenDaoConfig, this);
        registerDao(BlockListGreen.class, blockListGreenDao);

        groupGreenDaoConfig = daoConfigMap.get(GroupGreenDao.class).clone();
        groupGreenDaoConfig.initIdentityScope(type);
        groupGreenDao = new GroupGreenDao(groupGreenDaoConfig, this);
        registerDao(GroupGreen.class, groupGreenDao);

        messageGreenDaoConfig = daoConfigMap.get(MessageGreenDao.class).clone();
        messageGreenDaoConfig.initIdentityScope(type);
        messageGreenDao = new MessageGreenDao(messageGreenDaoConfig, this);
        registerDao(MessageGreen.class, messageGreenDao);

        purchaseGreenDaoConfig = daoConfigMap.get(PurchaseGreenDao.class).clone();
        purchaseGreenDaoConfig.initIdentityScope(type);
        purchaseGreenDao = new PurchaseGreenDao(purchaseGreenDaoConfig, this);
        registerDao(PurchaseGreen.class, purchaseGreenDao);

        relationGreenDaoConfig = daoConfigMap.get(RelationGreenDao.class).clone();
        relationGreenDaoConfig.initIdentityScope(type);
        relationGreenDao = new RelationGreenDao(relationGreenDaoConfig, this);
        registerDao(RelationGreen.class, relationGreenDao);

        silenceGreenDaoConfig = daoConfigMap.get(SilenceGreenDao.class).clone();
        silenceGreenDaoConfig.initIdentityScope(type);
        silenceGreenDao = new SilenceGreenDao(silenceGreenDaoConfig, this);
        registerDao(SilenceGreen.class, silenceGreenDao);

        topGreenDaoConfig = daoConfigMap.get(TopGreenDao.class).clone();
        topGreenDaoConfig.initIdentityScope(type);
        topGreenDao = new TopGreenDao(topGreenDaoConfig, this);
        registerDao(TopGreen.class, topGreenDao);
    }

    public void clear() {
        accessGreenDaoConfig.clearIdentityScope();
        blockListGreenDaoConfig.clearIdentityScope();
        groupGreenDaoConfig.clearIdentityScope();
        messageGreenDaoConfig.clearIdentityScope();
        purchaseGreenDaoConfig.clearIdentityScope();
        relationGreenDaoConfig.clearIdentityScope();
        silenceGreenDaoConfig.clearIdentityScope();
        topGreenDaoConfig.clearIdentityScope();
    }

    public AccessGreenDao getAccessGreenDao() {
        return accessGreenDao;
    }

    public BlockListGreenDao getBlockListGreenDao() {
        return blockListGreenDao;
    }

    public GroupGreenDao getGroupGreenDao() {
        return groupGreenDao;
    }

    public MessageGreenDao getMessageGreenDao() {
        return messageGreenDao;
    }

    public PurchaseGreenDao getPurchaseGreenDao() {
        return purchaseGreenDao;
    }

    public RelationGreenDao getRelationGreenDao() {
        return relationGreenDao;
    }

    public SilenceGreenDao getSilenceGreenDao() {
        return silenceGreenDao;
    }

    public TopGreenDao getTopGreenDao() {
        return topGreenDao;
    }
}
