package com.iqiyi.vr.common.greendao.gen;

import java.util.Map;

import com.iqiyi.vr.common.greendao.DownloadItem;
import com.iqiyi.vr.common.greendao.SearchItem;
import com.iqiyi.vr.common.greendao.StatisticEntry;

import org.greenrobot.a.b.d_2;
import org.greenrobot.a.c_2;

/**
 * A session is a lexical scope for a group of DAO objects.
 */
public class DaoSession extends c_2 {
    /**
     * One DAO per entity, built once per session. Getters exist for the download and statistic
     * DAOs but not for the search one.
     */
    private final DownloadItemDao downloadItemDao;
    private final SearchItemDao searchItemDao;
    private final StatisticEntryItemDao statisticEntryItemDao;

    private final org.greenrobot.a.c.a_2 downloadItemScope;
    private final org.greenrobot.a.c.a_2 searchItemScope;
    private final org.greenrobot.a.c.a_2 statisticEntryItemScope;


    public DaoSession(org.greenrobot.a.a.a_2 db, d_2 type,
                      Map<Class<? extends org.greenrobot.a.a_2<?, ?>>,
                              org.greenrobot.a.c.a_2> daoConfigMap) {
        super(db);
        // each DAO gets its own copy of the config, set to this session's identity scope type
        downloadItemScope = daoConfigMap.get(DownloadItemDao.class).a();
        downloadItemScope.a(type);
        searchItemScope = daoConfigMap.get(SearchItemDao.class).a();
        searchItemScope.a(type);
        statisticEntryItemScope = daoConfigMap.get(StatisticEntryItemDao.class).a();
        statisticEntryItemScope.a(type);

        // Each DAO receives its own copied config, so the scope type set above applies only to
        // this session.
        downloadItemDao = new DownloadItemDao(downloadItemScope, this);
        searchItemDao = new SearchItemDao(searchItemScope, this);
        statisticEntryItemDao = new StatisticEntryItemDao(statisticEntryItemScope, this);

        // Links each entity class to its DAO. StatisticEntry goes to StatisticEntryItemDao despite
        // the differing names.
        a(DownloadItem.class, downloadItemDao);
        a(SearchItem.class, searchItemDao);
        a(StatisticEntry.class, statisticEntryItemDao);
    }

    public DownloadItemDao getDownloadItemDao() {
        return downloadItemDao;
    }

    public StatisticEntryItemDao getStatisticEntryItemDao() {
        return statisticEntryItemDao;
    }
}
