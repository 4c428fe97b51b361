package com.iqiyi.vr.tvapi.wrapper.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QiyiVideoContentTest {
    private final QiyiVideo qv = QiyiVideo.getInstance();

    @Before
    public void emptyLibrary() {
        // the library's state lives as long as the test process
        ShadowQiyiVideo.reset();
    }

    @Test
    public void catalogueIsReadFromTheCacheOnlyAfterAFetch() {
        QiyiVideo.qv_int_value count = new QiyiVideo.qv_int_value();
        QiyiVideo.qv_int_value cached = new QiyiVideo.qv_int_value();
        qv.qvQueryNavigateInfo(1, 0, 0, count, cached);
        assertEquals(0, cached.intValue);
        assertEquals(8, qv.qvQueryNavigateInfo(0, 0, 0, count, cached));
        assertEquals(0, qv.qvQueryNavigateInfo(0, 0, 1, count, cached));
        assertEquals(2, count.intValue);

        QiyiVideo.qv_column_info column = new QiyiVideo.qv_column_info();
        assertEquals(0, qv.qvGetColumnInfo(0, column));
        assertEquals(2, column.pageCount);
        QiyiVideo.qv_page_info page = new QiyiVideo.qv_page_info();
        assertEquals(0, qv.qvGetColumnPageInfo(0, 1, page));
        assertEquals(102, page.pageId);

        assertEquals(8, qv.qvGetQueryPageInfo(0, 101, 0, page, cached));
        assertEquals(0, qv.qvGetQueryPageInfo(0, 101, 1, page, cached));
        QiyiVideo.qv_card_info card = new QiyiVideo.qv_card_info();
        assertEquals(0, qv.qvGetPageCardInfo(101, 1, "", card));
        assertEquals("c1002", card.cardID);

        QiyiVideo.qv_query_count queryCount = new QiyiVideo.qv_query_count();
        assertEquals(0, qv.qvQueryContents(0, 0, card.cardID, 1, 2, 10, 1, queryCount, cached));
        assertEquals(4, queryCount.allQueriedCount);
        assertEquals(2, queryCount.curQueriedCount);
        QiyiVideo.qv_album_abstract album = new QiyiVideo.qv_album_abstract();
        assertEquals(0, qv.qvGetContentAlbum(card.cardID, 0, album));
        assertEquals("Space Station", album.name);
        assertEquals(4, qv.qvGetContentAlbum(card.cardID, 9, album));
    }

    @Test
    public void albumsEpisodesAndPlayMenu() {
        QiyiVideo.qv_album_info info = new QiyiVideo.qv_album_info();
        QiyiVideo.qv_int_value chn = new QiyiVideo.qv_int_value();
        assertEquals(0, qv.qvGetAlbumInfo(1001, info, chn));
        assertEquals(3, info.tvsets);
        assertEquals(4, qv.qvGetAlbumInfo(424242, info, chn));

        QiyiVideo.qv_episode_info episode = new QiyiVideo.qv_episode_info();
        assertEquals(0, qv.qvGetEpisodeInfo(1001, 2, episode));
        assertEquals(100103, episode.qpId);
        assertEquals(5, qv.qvGetEpisodeInfo(1001, 3, episode));

        QiyiVideo.qv_int_value count = new QiyiVideo.qv_int_value();
        qv.qvQueryPlayMenuItems(1001, 1, 2);
        qv.qvGetPlayMenuItemCount(1001, count);
        assertEquals(2, count.intValue);
        QiyiVideo.qv_play_menu_item item = new QiyiVideo.qv_play_menu_item();
        assertEquals(5, qv.qvGetPlayMenuItem(1001, 2, item));
        assertEquals(0, qv.qvGetPlayMenuItem(1001, 1, item));
        assertEquals("Ocean Deep 2", item.name);
    }

    @Test
    public void searchMatchesNamesAndKeepsTheHistoryUntilCleared() {
        assertEquals(0, qv.qvSearchAlbums("ocean", 0, 20));
        assertEquals(0, qv.qvSearchAlbums("space", 0, 20));
        assertEquals(0, qv.qvSearchAlbums("ocean", 0, 20));
        QiyiVideo.qv_count count = new QiyiVideo.qv_count();
        qv.qvGetSearchAlbumCount("ocean", count);
        assertEquals(2, count.count);
        QiyiVideo.qv_album_abstract album = new QiyiVideo.qv_album_abstract();
        qv.qvGetSearchAlbumAbstract("ocean", 1, album);
        assertEquals("Ocean Night Dive", album.name);

        qv.qvGetSearchKeyCount(count);
        assertEquals(2, count.count);
        QiyiVideo.qv_pchar_wrapper key = new QiyiVideo.qv_pchar_wrapper();
        qv.qvGetSearchKey(0, key);
        assertEquals("ocean", key.pchar);
        qv.qvClearSearchKey();
        qv.qvGetSearchKeyCount(count);
        assertEquals(0, count.count);
    }

    @Test
    public void playRecordsAreKeptPerAlbum() {
        QiyiVideo.qv_record record = new QiyiVideo.qv_record();
        assertEquals(4, qv.qvGetLatestEpisodeRecord(1003, record));
        record.qpId = 1003;
        record.episodeId = 2;
        record.cur_play_timestamp = 640;
        assertEquals(0, qv.qvSaveRecord("100302", record));
        QiyiVideo.qv_record read = new QiyiVideo.qv_record();
        assertEquals(0, qv.qvGetLatestEpisodeRecord(1003, read));
        assertEquals(640, read.cur_play_timestamp);
        assertEquals(4, qv.qvGetEpisodeRecord(1003, 1, read));
        assertEquals(41, qv.qvSyncRecords("", 1));
        assertEquals(0, qv.qvSyncRecords("cookie", 1));
    }

    @Test
    public void bootAnswersHideTheDecryptionKeyAndFollowTheClientVersion() {
        assertEquals("", qv.GetDecrypKey());
        QiyiVideo.qv_api_key_info key = new QiyiVideo.qv_api_key_info();
        assertEquals(1, qv.qvGetApiKey(key));
        QiyiVideo.qv_init_param param = new QiyiVideo.qv_init_param();
        param.path = "/data";
        param.dev_id = "dev";
        param.ptid = "ptid";
        param.version = "1.9.3";
        assertEquals(0, qv.qvInit(param));
        assertEquals(0, qv.qvGetApiKey(key));
        assertTrue(key.api_key.length() > 0);
        QiyiVideo.qv_upgrade_info upgrade = new QiyiVideo.qv_upgrade_info();
        qv.qvGetUpgradeInfo(upgrade);
        assertEquals(1, upgrade.type);
        param.version = "2.0.0";
        qv.qvGetUpgradeInfo(upgrade);
        assertEquals(0, upgrade.type);
    }

    @Test
    public void withoutANetworkFetchesFailAsUnreachable() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        QiyiVideo.qv_int_value count = new QiyiVideo.qv_int_value();
        assertEquals(11, qv.qvQueryNavigateInfo(0, 0, 1, count, new QiyiVideo.qv_int_value()));
        assertEquals(11, qv.qvSearchAlbums("ocean", 0, 20));
    }

    @Test
    public void billingAnswersUnpaidAndFeedbackNeedsItsTicket() {
        QiyiVideo.qv_count coupons = new QiyiVideo.qv_count();
        qv.qvQueryAvailableCouponCount("qypid", 1, coupons);
        assertEquals(0, coupons.count);
        assertEquals(1, qv.qvConsumeCoupon("1001", 1, "qypid", "cookie"));

        QiyiVideo.qv_game_buy_param buy = new QiyiVideo.qv_game_buy_param();
        buy.product_id = 3001;
        buy.order_money = 100;
        QiyiVideo.qv_game_order order = new QiyiVideo.qv_game_order();
        assertEquals(3, qv.qvGMGetBuyOrder(buy, order));
        buy.order_money = 600;
        assertEquals(0, qv.qvGMGetBuyOrder(buy, order));
        assertEquals(0, order.no_need_pay);
        buy.product_id = 9999;
        assertEquals(4, qv.qvGMGetBuyOrder(buy, new QiyiVideo.qv_game_order()));

        QiyiVideo.qv_feedback_info feedback = new QiyiVideo.qv_feedback_info();
        feedback.ticket.data = "made-up";
        assertEquals(3, qv.qvSaveFeedback(feedback));
        QiyiVideo.qv_ticket_info ticket = new QiyiVideo.qv_ticket_info();
        assertEquals(0, qv.qvGetFeedbackTicket(ticket));
        feedback.ticket.data = ticket.ticket;
        assertEquals(0, qv.qvSaveFeedback(feedback));
    }

    @Test
    public void headsetsAreListedByVendorAndLookedUpById() {
        assertEquals(0, qv.qvQueryHeadDisplayManufactures());
        QiyiVideo.qv_head_display_manufacture_abstract vendor = new QiyiVideo.qv_head_display_manufacture_abstract();
        assertEquals(0, qv.qvGetHeadDisplayManufactureAbstract(0, vendor));
        QiyiVideo.qv_count count = new QiyiVideo.qv_count();
        qv.qvGetHeadDisplayAdaptCount(vendor.id, count);
        assertEquals(2, count.count);
        QiyiVideo.qv_head_display_adapt_abstract adapt = new QiyiVideo.qv_head_display_adapt_abstract();
        qv.qvGetHeadDisplayAdaptAbstract(vendor.id, 1, adapt);
        QiyiVideo.qv_head_display_adapt_info info = new QiyiVideo.qv_head_display_adapt_info();
        assertEquals(0, qv.qvGetHeadDisplayAdaptInfo(adapt.id, info));
        assertEquals(64, info.lensSpacing);
        assertEquals(4, qv.qvGetHeadDisplayAdaptInfo(99, info));
    }
}
