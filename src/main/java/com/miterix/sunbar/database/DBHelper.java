package com.miterix.sunbar.database;

import com.miterix.androidhelper.utils.LogUtils;
import com.miterix.sunbar.bean.db.PushData;
import com.miterix.sunbar.bean.db.PushDataDao;
import com.miterix.sunbar.constans.Config;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * Stored push notifications. Every read and the read marks cover only the rows of the signed-in
 * user (the myId column); the newest row comes first.
 */
public class DBHelper {

    private static final String TAG = "DBHelper";

    /**
     * Stores one notification. A parsed push carries no row key (nid 0), so it gets the next free
     * one.
     */
    public static void addPushData(PushData pushData) {
        PushDataDao dao = DBServer.getPushDataDao();
        PushData last = dao.queryBuilder().orderDesc(PushDataDao.Properties.Nid).limit(1).unique();
        pushData.setNid(last == null ? 1L : last.getNid() + 1);
        dao.insert(pushData);
        LogUtils.d(TAG, "addPushData: " + pushData.getNid());
    }

    public static void deletePushData(PushData pushData) {
        DBServer.getPushDataDao().delete(pushData);
    }

    /**
     * One page of the user's notifications, newest first; page 0 is the first page.
     */
    public static List<PushData> loadPushDataPage(int page, int pageSize) {
        return mine().orderDesc(PushDataDao.Properties.Nid)
                .offset(page * pageSize)
                .limit(pageSize)
                .list();
    }

    public static void setAllRead() {
        List<PushData> list = mine().where(PushDataDao.Properties.IsRead.eq(false)).list();
        for (PushData pushData : list) {
            pushData.setIsRead(true);
        }
        DBServer.getPushDataDao().updateInTx(list);
    }

    public static int getUnReadNum() {
        return (int) mine().where(PushDataDao.Properties.IsRead.eq(false)).count();
    }

    private static QueryBuilder<PushData> mine() {
        QueryBuilder<PushData> builder = DBServer.getPushDataDao().queryBuilder();
        String myId = Config.getMyId();
        if (myId == null) {
            builder.where(PushDataDao.Properties.MyId.isNull());
        } else {
            builder.where(PushDataDao.Properties.MyId.eq(myId));
        }
        return builder;
    }
}
