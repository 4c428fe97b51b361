/*
 * Exercises the search screens under Robolectric against a stub server started before each test.
 * Each test either builds SearchResultActivity straight from an Intent carrying a "key_word" extra
 * or opens the entry screen's search tab and types into its input. It then polls with settle until
 * results, tabs, history or a "no results" text appear, and reads the next screen through started.
 * That helper is called once before the action and once after, so the second call is compared with
 * the action just taken.
 */
package com.iqiyi.vr.ui.features.search;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.ui.activity.EntryActivity;
import com.iqiyi.vr.ui.features.play.activity.VideoPlayActivity;
import com.iqiyi.vr.ui.features.search.result.ui.SearchPagerAdapter;
import com.iqiyi.vr.ui.features.search.view.SearchListView;
import com.iqiyi.vr.ui.features.search.view.SearchRecordView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.iqiyi.vr.ui.ScreenTestSupport.first;
import static com.iqiyi.vr.ui.ScreenTestSupport.onTop;
import static com.iqiyi.vr.ui.ScreenTestSupport.settle;
import static com.iqiyi.vr.ui.ScreenTestSupport.showsText;
import static com.iqiyi.vr.ui.ScreenTestSupport.started;
import static com.iqiyi.vr.ui.ScreenTestSupport.textView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Search: a keyword's results in their tabs, the keyword kept in the history shown on the search
 * tab with the catalogue's hot words, the history cleared, a search without results, and the input's
 * check on an empty keyword.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.iqiyi.vr.app.VRApplicationController.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        // The stub server is started anew for each test, so every test runs against the same stub
        // data.
        StubServer.start();
    }

    @Test
    public void keywordShowsItsResultsAndStaysInTheHistoryUntilCleared() {
        onTop(SearchResultActivity.class);
        Intent intent = new Intent().putExtra("key_word", "night");
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        View root = result.getWindow().getDecorView();
        assertTrue(settle(5000, () -> showsText(root, "Ocean Night Dive")));
        // The lower-case keyword must still find "Ocean Night Dive", while "Ocean Deep" lacks the
        // word and must stay out of the results.
        assertFalse(showsText(root, "Ocean Deep"));
        // the tabs show once the first tab has results
        assertEquals(View.VISIBLE, result.findViewById(R.id.magic_searchtab).getVisibility());
        // The panorama tab is looked up by its string resource, so the check follows whatever text
        // that resource holds.
        assertNotNull(textView(root, result.getString(R.string.search_tab_pano)));

        onTop(EntryActivity.class);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        entry.findViewById(R.id.id_tab_search).performClick();
        // A condition that is never true makes settle simply let 300 ms pass while the search tab
        // lays itself out.
        settle(300, () -> false);
        SearchRecordView history = (SearchRecordView) entry.findViewById(R.id.search_history);
        View hot = entry.findViewById(R.id.search_hot);
        // "Space" comes from the catalogue's hot words. "night" is there only because the search
        // run earlier in this test was kept in the history across activities.
        assertTrue(settle(5000, () -> showsText(hot, "Space") && showsText(history, "night")));

        // a history entry searches again
        started(entry);
        textView(history, "night").performClick();
        Intent next = started(entry);
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("night", next.getStringExtra("key_word"));

        // The clear control is found by its label text inside the history view.
        textView(history, "清空记录").performClick();
        assertTrue(history.isEmpty());
        // Clearing is checked twice: the view is empty at once, and the stored record list is
        // polled for up to two seconds until it reads null.
        assertTrue(settle(2000, () -> com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl.getInstance().getAlbumListApi().getRecordList(5) == null));
    }

    // the panorama tab keeps the results the app plays, the 3D tab asks for the 3D ones; a result plays
    @Test
    public void tabsHoldTheirResultsAndAResultPlays() {
        onTop(SearchResultActivity.class);
        // "ight" is part of "Night", "Flight" and "Lights", so the first tab lists all three. The
        // panorama tab keeps only "Ocean Night Dive" and the 3D tab only "City Lights", in the
        // order shown.
        Intent intent = new Intent().putExtra("key_word", "ight");
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        ViewPager pages = (ViewPager) result.findViewById(R.id.search_page);
        SearchPagerAdapter tabs = (SearchPagerAdapter) pages.getAdapter();
        assertTrue(settle(5000, () -> names(tabs, 0).equals("[Mountain Flight, City Lights, Ocean Night Dive]")));
        pages.setCurrentItem(1);
        assertTrue(settle(5000, () -> names(tabs, 1).equals("[Ocean Night Dive]")));
        pages.setCurrentItem(2);
        assertTrue(settle(5000, () -> names(tabs, 2).equals("[City Lights]")));

        started(result);
        SearchListView panorama = first(tabs.getFragment(1).getView(), SearchListView.class);
        // Item position 0 with id 0 stands for a tap on the first panorama result, "Ocean Night
        // Dive".
        panorama.performItemClick(panorama.getChildAt(0), 0, 0);
        assertEquals(VideoPlayActivity.class.getName(), started(result).getComponent().getClassName());
    }

    // a search that finds nothing names the words, and the tab where one is open
    @Test
    public void aSearchWithoutResultsNamesItsWordsAndTab() {
        onTop(SearchResultActivity.class);
        SearchResultActivity none = Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("key_word", "Zebra Quokka")).setup().get();
        // The expected text keeps the first eight characters of the keyword and then "...", so
        // "Zebra Quokka" shows as "Zebra Qu...".
        assertTrue(settle(5000, () -> textView(none.getWindow().getDecorView(), "No results for \"Zebra Qu...\"") != null));

        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, new Intent().putExtra("key_word", "Mountain")).setup().get();
        ViewPager pages = (ViewPager) result.findViewById(R.id.search_page);
        assertTrue(settle(5000, () -> showsText(result.getWindow().getDecorView(), "Mountain Flight")));
        pages.setCurrentItem(1);
        View panorama = ((SearchPagerAdapter) pages.getAdapter()).getFragment(1).getView();
        // "Mountain" finds "Mountain Flight" on the first tab but nothing on the panorama tab.
        // That tab's message names the tab, and the two spaces must match exactly.
        assertTrue(settle(5000, () -> textView(panorama, "No Panorama  results for \"Mountain\"") != null));
    }

    /**
     * Collects the album names of the first SearchListView in a tab's fragment view, in list
     * order. The result is returned as List.toString, for example "[Ocean Night Dive]", so a test
     * can compare the whole ordered list with one string.
     */
    private static String names(SearchPagerAdapter tabs, int tab) {
        List<String> names = new ArrayList<>();
        for (UiAlbumAbstractNormal album : first(tabs.getFragment(tab).getView(), SearchListView.class).getDataList()) {
            names.add(album.name);
        }
        return names.toString();
    }

    @Test
    public void emptyKeywordStartsNoSearch() {
        onTop(EntryActivity.class);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        entry.findViewById(R.id.id_tab_search).performClick();
        settle(500, () -> false);
        EditText input = (EditText) entry.findViewById(R.id.input_edit);
        started(entry);
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With an empty keyword the search action must start no screen, so started yields null.
        assertNull(started(entry));

        // The same input with a real keyword starts a screen carrying that keyword as "key_word".
        input.setText("Space");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = started(entry);
        assertNotNull(next);
        assertEquals("Space", next.getStringExtra("key_word"));
    }

    // a debug command typed with its comma but no value yet is ignored, and the search tab stays
    @Test
    public void aDebugCommandWithoutItsValueStartsNothing() {
        onTop(EntryActivity.class);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        entry.findViewById(R.id.id_tab_search).performClick();
        settle(500, () -> false);
        EditText input = (EditText) entry.findViewById(R.id.input_edit);
        started(entry);
        // The text has the debug prefix and its comma but no value. The search action must start
        // nothing, and the input must remain on screen.
        input.setText("dbg:sta.mode,");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(started(entry));
        assertTrue(input.isShown());
    }
}
