/*
 * Holds one DAO per entity for a single database and identity scope type. The constructor copies
 * each DAO's config from the DaoMaster map, scopes the copy, builds the DAO and registers it under
 * its entity class. The base session's generic calls, such as insert or load on an entity, then
 * reach the matching DAO. Getters expose the download and statistic DAOs directly.
 */
package com.iqiyi.vr.common.greendao.gen;

import java.util.Map;

import com.iqiyi.vr.common.greendao.DownloadItem;
import com.iqiyi.vr.common.greendao.SearchItem;
import com.iqiyi.vr.common.greendao.StatisticEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * A session is a lexical scope for a group of DAO objects.
 */
public class DaoSession extends AbstractDaoSession {
    private final DownloadItemDao downloadItemDao;
    private final SearchItemDao searchItemDao;
    private final StatisticEntryItemDao statisticEntryItemDao;

    private final DaoConfig downloadItemScope;
    private final DaoConfig searchItemScope;
    private final DaoConfig statisticEntryItemScope;


    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>,
                              DaoConfig> daoConfigMap) {
        super(db);
        // each DAO gets its own copy of the config, set to this session's identity scope type
        downloadItemScope = daoConfigMap.get(DownloadItemDao.class).clone();
        downloadItemScope.initIdentityScope(type);
        searchItemScope = daoConfigMap.get(SearchItemDao.class).clone();
        searchItemScope.initIdentityScope(type);
        statisticEntryItemScope = daoConfigMap.get(StatisticEntryItemDao.class).clone();
        statisticEntryItemScope.initIdentityScope(type);

        // Each DAO receives its own scoped config together with this session, so DAOs from
        // different sessions do not share identity caches.
        downloadItemDao = new DownloadItemDao(downloadItemScope, this);
        searchItemDao = new SearchItemDao(searchItemScope, this);
        statisticEntryItemDao = new StatisticEntryItemDao(statisticEntryItemScope, this);

        // Registration is keyed by entity class, so a call such as session.insert(downloadItem) is
        // routed to downloadItemDao.
        registerDao(DownloadItem.class, downloadItemDao);
        registerDao(SearchItem.class, searchItemDao);
        registerDao(StatisticEntry.class, statisticEntryItemDao);
    }

    public DownloadItemDao getDownloadItemDao() {
        return downloadItemDao;
    }

    public StatisticEntryItemDao getStatisticEntryItemDao() {
        return statisticEntryItemDao;
    }
}
