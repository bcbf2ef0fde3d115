/*
 * Gives out one shared DbDownUtil through getInstance and stores DownInfo records with greenDAO.
 * Every save, update or query first calls getSession, which opens the session or reopens it for
 * the current App context. All three data methods therefore share one DaoSession.
 */
package com.dorvono.peacebox.download.util;

import android.content.Context;

import com.dorvono.peacebox.App;
import com.dorvono.peacebox.download.DaoMaster;
import com.dorvono.peacebox.download.DaoSession;
import com.dorvono.peacebox.download.DownInfo;

import java.util.List;

/**
 * Stores the download records (greenDAO, database "peacebox_down_db").
 */
public class DbDownUtil {
    private static DbDownUtil db;
    private static final String DB_NAME = "peacebox_down_db";
    private Context context;
    private DaoSession daoSession;

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both saw null from creating two instances.
     */
    public static DbDownUtil getInstance() {
        if (db == null) {
            synchronized (DbDownUtil.class) {
                if (db == null) {
                    db = new DbDownUtil();
                }
            }
        }
        return db;
    }

    /**
     * Opened for the current application context, so a new Application gets its own database.
     */
    private synchronized DaoSession getSession() {
        if (daoSession == null || context != App.getContext()) {
            context = App.getContext();
            daoSession = DaoMaster.newDevSession(context, DB_NAME);
        }
        return daoSession;
    }

    /**
     * insertOrReplace rather than insert, so saving a record whose key already exists overwrites
     * that row instead of failing.
     */
    public void save(DownInfo info) {
        getSession().getDownInfoDao().insertOrReplace(info);
    }

    public void update(DownInfo info) {
        getSession().getDownInfoDao().update(info);
    }

    public List<DownInfo> queryDownAll() {
        return getSession().getDownInfoDao().loadAll();
    }
}
