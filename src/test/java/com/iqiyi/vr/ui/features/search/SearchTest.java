package com.iqiyi.vr.ui.features.search;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.iqiyi.ivrcinema.cb.R;
import com.iqiyi.vr.ui.activity.EntryActivity;
import com.iqiyi.vr.ui.features.search.view.SearchRecordView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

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
 * tab with the catalogue's hot words, the history cleared, and the input's check on an empty keyword.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = com.iqiyi.vr.app.VRApplicationController.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void keywordShowsItsResultsAndStaysInTheHistoryUntilCleared() {
        onTop(SearchResultActivity.class);
        Intent intent = new Intent().putExtra("key_word", "night");
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        View root = result.getWindow().getDecorView();
        assertTrue(settle(5000, () -> showsText(root, "Ocean Night Dive")));
        assertFalse(showsText(root, "Ocean Deep"));
        // the tabs show once the first tab has results
        assertEquals(View.VISIBLE, result.findViewById(R.id.magic_searchtab).getVisibility());
        assertNotNull(textView(root, result.getString(R.string.search_tab_pano)));

        onTop(EntryActivity.class);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        entry.findViewById(R.id.id_tab_search).performClick();
        settle(300, () -> false);
        SearchRecordView history = (SearchRecordView) entry.findViewById(R.id.search_history);
        View hot = entry.findViewById(R.id.search_hot);
        assertTrue(settle(5000, () -> showsText(hot, "Space") && showsText(history, "night")));

        // a history entry searches again
        started(entry);
        textView(history, "night").performClick();
        Intent next = started(entry);
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("night", next.getStringExtra("key_word"));

        textView(history, "清空记录").performClick();
        assertTrue(history.isEmpty());
        assertTrue(settle(2000, () -> com.iqiyi.vr.tvapi.wrapper.api.MainApiImpl.getInstance().getAlbumListApi().getRecordList(5) == null));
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
        assertNull(started(entry));

        input.setText("Space");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = started(entry);
        assertNotNull(next);
        assertEquals("Space", next.getStringExtra("key_word"));
    }
}
