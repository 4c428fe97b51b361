/*
 * Checks that statistic entries written through the greenDAO session can be counted, found by key
 * and deleted. The test sets up the manager with the Robolectric application, clears the table,
 * inserts two entries, then queries one entry, deletes it and reloads the rest.
 */
package com.iqiyi.vr.common.greendao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.iqiyi.vr.common.greendao.gen.DaoSession;
import com.iqiyi.vr.common.greendao.gen.StatisticEntryItemDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsStoreTest {

    private StatisticEntry entry(String key, String content, int type) {
        StatisticEntry entry = new StatisticEntry();
        entry.setKey(key);
        entry.setContent(content);
        entry.setType(type);
        return entry;
    }

    @Test
    public void entriesAreStoredFoundByKeyAndRemoved() {
        GreenDaoManager.getInstance().init(RuntimeEnvironment.getApplication());
        DaoSession session = GreenDaoManager.getInstance().getDaoSession();
        StatisticEntryItemDao dao = session.getStatisticEntryItemDao();
        // the session lives as long as the test process
        dao.deleteAll();
        // The two keys differ so that unique() on the second key matches exactly one row. Type 4
        // on the second entry shows the lookup did not return the first entry.
        dao.insert(entry("1700000000r1", "{\"t\":\"20\"}", 0));
        dao.insert(entry("1700000001r2", "{\"t\":\"21\"}", 4));
        assertEquals(2, dao.count());

        StatisticEntry found = dao.queryBuilder().where(StatisticEntryItemDao.Properties.KeyStr.eq("1700000001r2")).build().unique();
        assertEquals(4, found.getType());
        assertEquals("{\"t\":\"21\"}", found.getContent());
        dao.delete(found);
        assertNull(dao.queryBuilder().where(StatisticEntryItemDao.Properties.KeyStr.eq("1700000001r2")).build().unique());
        // After the delete only the first entry is left, so index 0 of loadAll must be that entry.
        assertEquals("1700000000r1", dao.loadAll().get(0).getKeyStr());
    }
}
