/*
 * Builds and registers the single PushDataDao for one database connection, giving it its own copy
 * of the shared DAO configuration.
 */
package com.miterix.sunbar.bean.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig pushDataDaoConfig;


    private final PushDataDao pushDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the config held in the shared
        // map; the map must contain an entry for PushDataDao.class.
        pushDataDaoConfig = daoConfigMap.get(PushDataDao.class).clone();
        pushDataDaoConfig.initIdentityScope(type);

        pushDataDao = new PushDataDao(pushDataDaoConfig, this);


        registerDao(PushData.class, pushDataDao);
    }

    public void clear() {
        // Empties the cached PushData objects so later loads read their rows from the database
        // again.
        pushDataDaoConfig.clearIdentityScope();

    }

    public PushDataDao getPushDataDao() {
        return pushDataDao;
    }

}
