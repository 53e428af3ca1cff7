/*
 * greenDAO session that owns the one DAO for MessageEntity rows. The constructor clones the
 * master's config for MessageEntityDao, so this session gets its own identity scope of the
 * requested type. It then builds the DAO on that config and registers it under MessageEntity.
 * clear empties only that session's identity scope, and getMessageEntityDao hands the DAO to
 * StorageManager.
 */
package com.talvetor.general.messageUtils;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig messageEntityDaoConfig;

    private final MessageEntityDao messageEntityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so the identity scope set up next belongs to this session alone and
        // is not shared with other sessions built from the same map.
        messageEntityDaoConfig = daoConfigMap.get(MessageEntityDao.class).clone();
        messageEntityDaoConfig.initIdentityScope(type);

        messageEntityDao = new MessageEntityDao(messageEntityDaoConfig, this);

        registerDao(MessageEntity.class, messageEntityDao);
    }
    public void clear() {
        // Empties the entity cache, so later loads read rows from the database again instead of
        // returning cached objects.
        messageEntityDaoConfig.getIdentityScope().clear();
    }

    public MessageEntityDao getMessageEntityDao() {
        return messageEntityDao;
    }

}
