package com.dorvono.peacebox.download;

import java.util.Map;

import org.a.a.c.d;
import org.a.a.c_2;
import org.a.a.d.a_2;

public class DaoSession extends c_2 {

    private final a_2 downInfoDaoConfig;

    private final DownInfoDao downInfoDao;

    /**
     * daoConfigMap must hold an entry for DownInfoDao.class; otherwise Map.get returns null and
     * construction throws NullPointerException.
     */
    public DaoSession(org.a.a.b.a_2 db, d type,
                      Map<Class<? extends org.a.a.a_2<?, ?>>, a_2> daoConfigMap) {
        super(db);
        downInfoDaoConfig = daoConfigMap.get(DownInfoDao.class).a();
        downInfoDaoConfig.a(type);
        downInfoDao = new DownInfoDao(downInfoDaoConfig, this);
        registerDao(DownInfo.class, downInfoDao);
    }

    public void clear() {
        downInfoDaoConfig.c();
    }

    public DownInfoDao getDownInfoDao() {
        return downInfoDao;
    }
}
