package com.iqiyi.vr.ui.features.recommend;

import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractBase;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.ui.features.recommend.cards.modules.Module54Handler;
import com.iqiyi.vr.ui.features.recommend.cards.modules.RecommendModuleThree;
import com.iqiyi.vr.ui.features.recommend.cards2.CardItem;
import com.iqiyi.vr.ui.features.recommend.cards2.PosterCard;
import com.iqiyi.vr.ui.features.recommend.cards2.RowGroupCard;
import com.iqiyi.vr.ui.features.recommend.cards2.TitleCard;
import com.iqiyi.vr.ui.features.recommend.fragment.RecommendDataLoader;
import com.iqiyi.vr.ui.features.recommend.viewholder.ModuleType;
import com.velreren.vr.app.VRApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The recommend tab's card handlers (on the cards2 classes) and its offline tab list. The app's
 * base application is enough here (the handlers only log through it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VRApplication.class)
public class RecommendCardsTest {

    private static ArrayList<UiAlbumAbstractBase> albums(int count) {
        ArrayList<UiAlbumAbstractBase> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            UiAlbumAbstractNormal album = new UiAlbumAbstractNormal();
            album.qpId = 3000000000L + i;
            album.name = "album " + i;
            list.add(album);
        }
        return list;
    }

    @Test
    public void posterModuleNeedsSixAlbumsAndTitlesOnlyLaterModules() {
        RecommendModuleThree tooFew = new RecommendModuleThree();
        tooFew.load(1, "Movies", albums(5));
        assertTrue(tooFew.getItems().isEmpty());

        RecommendModuleThree first = new RecommendModuleThree();
        first.load(0, "Movies", albums(6));
        ArrayList<CardItem> items = first.getItems();
        assertEquals(6, items.size());
        assertTrue(items.get(0) instanceof PosterCard);
        // three posters fill a row of 6 spans
        assertEquals(2, items.get(0).getSpanCount());
        assertEquals(Long.valueOf(3000000000L), items.get(0).getQpid());

        RecommendModuleThree later = new RecommendModuleThree();
        later.load(2, "Movies", albums(6));
        items = later.getItems();
        assertEquals(7, items.size());
        assertTrue(items.get(0) instanceof TitleCard);
        assertEquals(ModuleType.Module_Three_Title_31, items.get(0).getSource());
    }

    @Test
    public void horizontalModuleIsOneRowOfAllAlbums() {
        Module54Handler handler = new Module54Handler();
        handler.load(3, "Live", albums(4));
        ArrayList<CardItem> items = handler.getItems();
        assertEquals(1, items.size());
        assertTrue(items.get(0) instanceof RowGroupCard);
        assertEquals(4, ((RowGroupCard) items.get(0)).getChildren().size());
        assertEquals(3, items.get(0).getPosition());
    }

    @Test
    public void offlineTabsComeFromTheAssetFile() {
        ArrayList<RecommendDataLoader.TabInfo> tabs = RecommendDataLoader.loadTabInfos(RuntimeEnvironment.getApplication(), null);
        assertEquals(3, tabs.size());
        assertEquals(0, tabs.get(0).id);
        assertEquals("Recommend", tabs.get(0).name);
    }
}
