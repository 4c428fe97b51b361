/*
 * Walks the catalogue API from initialisation down to a single album, backed by the shadowed
 * native library. It also checks that a play record saved through PlayRecordBridge is read back by
 * VrApiClient. Calls return 0 on success and 4 where the requested item is absent. The reset in
 * @Before starts each test with no catalogue and no records.
 */
package com.iqiyi.vr.tvapi.wrapper.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.common.playrecord.PlayRecordBridge;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.common.ShadowQiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.tvapi.wrapper.service.TvServiceFactory;
import com.iqiyi.vr.tvapi.wrapper.service.VideoCatalogApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.velreren.vr.app.VRApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = VRApplication.class)
public class ContentCatalogueTest {

    @Before
    public void emptyLibrary() {
        ShadowQiyiVideo.reset();
    }

    @Test
    public void theHomeCatalogueIsFetchedThenReadFromTheLibrarysCache() {
        TvServiceFactory api = MainApiImpl.getInstance();
        // initialize(3) must return 0 before the catalogue API is taken from the factory.
        assertEquals(0, api.initialize(3));
        VideoCatalogApi catalog = api.getVideoCatalogApi();
        assertFalse(catalog.hasCatalog());
        // The first load fetches the catalogue. The second load and the update must also return 0
        // once the catalogue is held.
        assertEquals(0, catalog.loadCatalog());
        assertTrue(catalog.hasCatalog());
        assertEquals(0, catalog.loadCatalog());
        assertEquals(0, catalog.updateCatalog());

        QiyiVideo.qv_column_info column = new QiyiVideo.qv_column_info();
        assertEquals(0, catalog.getColumnInfo(0, column));
        QiyiVideo.qv_page_info page = new QiyiVideo.qv_page_info();
        // The page id filled in here is used by the refresh, initialise, card and query calls that
        // follow, so this call must come first.
        assertEquals(0, catalog.getPageInfo(0, 0, page));
        assertEquals(0, catalog.refreshPageInfo(page.pageId, page));
        assertTrue(catalog.initialize(page.pageId));

        QiyiVideo.qv_card_info card = new QiyiVideo.qv_card_info();
        assertEquals(0, catalog.getCardInfo(page.pageId, 1, "", card));
        QiyiVideo.qv_query_count count = new QiyiVideo.qv_query_count();
        // Querying ten items from offset 0 must report four items found in all.
        assertEquals(0, catalog.queryCardContents(page.pageId, card.cardID, 1, 0, 10, count));
        assertEquals(4, count.allQueriedCount);
        UiAlbumAbstractNormal album = new UiAlbumAbstractNormal();
        assertEquals(0, catalog.getNormalAlbum(card.cardID, 0, album));
        // Index 7 lies past the four contents, so the call returns 4 instead of 0.
        assertEquals(4, catalog.getNormalAlbum(card.cardID, 7, album));
    }

    @Test
    public void aSavedPlayRecordIsReadBackForItsAlbum() {
        QiyiVideo.qv_record record = new QiyiVideo.qv_record();
        // Before any save, the lookup for album 1003 returns 4.
        assertEquals(4, VrApiClient.getInstance().getLatestEpisodeRecord(1003, record));
        record.qpId = 1003;
        record.episodeId = 2;
        record.cur_play_timestamp = 640;
        PlayRecordBridge.getInstance().savePlayRecord("", record);
        QiyiVideo.qv_record read = new QiyiVideo.qv_record();
        assertEquals(0, VrApiClient.getInstance().getLatestEpisodeRecord(1003, read));
        assertEquals(640, read.cur_play_timestamp);
        // The record was saved for episode 2, so asking for episode 1 of the same album returns 4.
        assertEquals(4, VrApiClient.getInstance().getEpisodeRecord(1003, 1, read));
    }
}
