/*
 * Gives each session its own copy of the DownInfo DAO configuration, so identity caches are not
 * shared between sessions, and exposes the DAO built on it.
 */
package com.dorvono.peacebox.download;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig downInfoDaoConfig;

    private final DownInfoDao downInfoDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Throws NullPointerException if DownInfoDao was never registered in the map.
        downInfoDaoConfig = daoConfigMap.get(DownInfoDao.class).clone();
        downInfoDaoConfig.initIdentityScope(type);
        downInfoDao = new DownInfoDao(downInfoDaoConfig, this);
        registerDao(DownInfo.class, downInfoDao);
    }

    public void clear() {
        // Empties only this session's cache of loaded DownInfo entities; database rows stay.
        downInfoDaoConfig.clearIdentityScope();
    }

    public DownInfoDao getDownInfoDao() {
        return downInfoDao;
    }
}
