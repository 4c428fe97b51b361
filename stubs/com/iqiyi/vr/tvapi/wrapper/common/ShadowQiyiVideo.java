// Stand-in for the native content library behind QiyiVideo (libqiyivideo): answers from stubs/qiyivideo/catalogue.json.
package com.iqiyi.vr.tvapi.wrapper.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The library keeps what it fetched from its server (the catalogue) in a cache: a read from the
 * cache before a fetch answers "no local cache", a fetch without a network answers "network
 * unreachable", an unknown id answers "no record". Search history and play records are kept.
 */
@Implements(QiyiVideo.class)
public class ShadowQiyiVideo {
    private static final int OK = QiyiVideo.QiyiVideoStatus.QV_STATUS_OK;
    private static final int FAIL = QiyiVideo.QiyiVideoStatus.QV_STATUS_FAIL;
    private static final int NO_RECORD = QiyiVideo.QiyiVideoStatus.QV_STATUS_NO_RECORD;
    private static final int NO_MORE_EPISODE = QiyiVideo.QiyiVideoStatus.QV_STATUS_NO_MORE_ALBUM_EPISODE;
    private static final int NO_LOCAL_CACHE = QiyiVideo.QiyiVideoStatus.QV_STATUS_NO_LOCAL_CACHE;
    private static final int NETWORK_UNREACHABLE = QiyiVideo.QiyiVideoStatus.QV_STATUS_NETWORK_UNREACHABLE;

    private static JsonObject catalogue;
    private static QiyiVideo.qv_init_param initParam;
    private static boolean navigationCached;
    private static final Set<Integer> cachedPages = new HashSet<>();
    private static final Set<String> cachedCards = new HashSet<>();
    private static final LinkedList<String> searchKeys = new LinkedList<>();
    private static final Map<Long, Integer> loadedMenuItems = new HashMap<>();
    private static final Map<Long, QiyiVideo.qv_record> records = new HashMap<>();
    private static final List<String> feedbackTickets = new ArrayList<>();
    private static final List<String> feedback = new ArrayList<>();
    private static final List<QiyiVideo.qv_barrage_info> barrages = new ArrayList<>();
    private static final Map<String, QiyiVideo.qv_game_buy_param> gameOrders = new java.util.LinkedHashMap<>();
    private static int fetchedAdapts;

    @Resetter
    public static void reset() {
        initParam = null;
        navigationCached = false;
        cachedPages.clear();
        cachedCards.clear();
        searchKeys.clear();
        loadedMenuItems.clear();
        records.clear();
        feedbackTickets.clear();
        feedback.clear();
        barrages.clear();
        gameOrders.clear();
        fetchedAdapts = 0;
    }

    private static synchronized JsonObject catalogue() {
        if (catalogue == null) {
            catalogue = JsonParser.parseReader(new InputStreamReader(
                    ShadowQiyiVideo.class.getResourceAsStream("/qiyivideo/catalogue.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return catalogue;
    }

    private static boolean online() {
        ConnectivityManager cm;
        try {
            // Any reflection failure counts as offline, so every call that checks the network then
            // answers NETWORK_UNREACHABLE.
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (ReflectiveOperationException e) {
            return false;
        }
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static JsonObject find(String list, String key, String value) {
        for (JsonElement e : catalogue().getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    // a fetch from the server fills the cache; a read finds it there or not at all
    private static int load(boolean fromServer, boolean cached) {
        if (fromServer) {
            return online() ? OK : NETWORK_UNREACHABLE;
        }
        return cached ? OK : NO_LOCAL_CACHE;
    }

    @Implementation
    protected int qvInit(QiyiVideo.qv_init_param param) {
        if (param == null || param.path == null) {
            return QiyiVideo.QiyiVideoStatus.QV_STATUS_INVALID_ARGUMENT;
        }
        initParam = param;
        return OK;
    }

    @Implementation
    protected int qvUninit() {
        initParam = null;
        return OK;
    }

    // the key the server hands this device: derived from the device and client ids it was given
    @Implementation
    protected int qvGetApiKey(QiyiVideo.qv_api_key_info info) {
        if (initParam == null) {
            return FAIL;
        }
        info.api_key = Integer.toHexString((initParam.dev_id + "|" + initParam.ptid).hashCode());
        return OK;
    }

    // the key to a value the app hides: none
    @Implementation
    protected String GetDecrypKey() {
        return "";
    }

    // the server's clock: the real time, not the test's clock (which starts at 1970)
    @Implementation
    protected int qvGetSystemTime(QiyiVideo.qv_system_time time) {
        time.timestamp = (int) java.time.Instant.now().getEpochSecond();
        return OK;
    }

    @Implementation
    protected int qvQueryNavigateInfo(int checkOnly, int unused, int fromServer, QiyiVideo.qv_int_value count, QiyiVideo.qv_int_value cached) {
        if (checkOnly == 1) {
            cached.intValue = navigationCached ? 1 : 0;
            return OK;
        }
        int status = load(fromServer == 1, navigationCached);
        if (status == OK) {
            navigationCached = true;
            count.intValue = catalogue().getAsJsonArray("columns").size();
        }
        return status;
    }

    @Implementation
    protected int qvGetColumnInfo(int columnId, QiyiVideo.qv_column_info info) {
        JsonObject column = find("columns", "id", String.valueOf(columnId));
        if (!navigationCached) {
            return NO_LOCAL_CACHE;
        }
        if (column == null) {
            return NO_RECORD;
        }
        info.name = str(column, "name");
        info.columnType = num(column, "type");
        info.pageCount = column.getAsJsonArray("pages").size();
        return OK;
    }

    private static void fillPage(JsonObject page, QiyiVideo.qv_page_info info) {
        info.name = str(page, "name");
        info.pageId = num(page, "id");
        info.pic = str(page, "pic");
        info.type = num(page, "type");
        info.cardCount = page.getAsJsonArray("cards").size();
    }

    @Implementation
    protected int qvGetColumnPageInfo(int columnId, int pageIndex, QiyiVideo.qv_page_info info) {
        if (!navigationCached) {
            return NO_LOCAL_CACHE;
        }
        JsonObject column = find("columns", "id", String.valueOf(columnId));
        if (column == null || pageIndex < 0 || pageIndex >= column.getAsJsonArray("pages").size()) {
            return NO_RECORD;
        }
        fillPage(find("pages", "id", column.getAsJsonArray("pages").get(pageIndex).getAsString()), info);
        // A column's pages come down with the navigation, so they are cached with it.
        cachedPages.add(info.pageId);
        return OK;
    }

    @Implementation
    protected int qvGetQueryPageInfo(int checkOnly, int pageId, int fromServer, QiyiVideo.qv_page_info info, QiyiVideo.qv_int_value cached) {
        JsonObject page = find("pages", "id", String.valueOf(pageId));
        if (page == null) {
            return NO_RECORD;
        }
        if (checkOnly == 1) {
            cached.intValue = cachedPages.contains(pageId) ? 1 : 0;
            return OK;
        }
        int status = load(fromServer == 1, cachedPages.contains(pageId));
        if (status == OK) {
            cachedPages.add(pageId);
            fillPage(page, info);
        }
        return status;
    }

    @Implementation
    protected int qvGetPageCardInfo(int pageId, int cardIndex, String cardId, QiyiVideo.qv_card_info info) {
        JsonObject page = find("pages", "id", String.valueOf(pageId));
        if (page == null || !cachedPages.contains(pageId)) {
            return page == null ? NO_RECORD : NO_LOCAL_CACHE;
        }
        JsonArray cards = page.getAsJsonArray("cards");
        if (cardIndex < 0 || cardIndex >= cards.size()) {
            return NO_RECORD;
        }
        JsonObject card = find("cards", "id", cards.get(cardIndex).getAsString());
        info.cardID = str(card, "id");
        info.name = str(card, "name");
        info.type = num(card, "type");
        info.module = num(card, "module");
        info.dataLayout = num(card, "dataLayout");
        info.block = str(card, "block");
        return OK;
    }

    @Implementation
    protected int qvQueryContents(int dataLayout, int checkOnly, String cardId, int cardIndex, int offset, int count,
                                  int fromServer, QiyiVideo.qv_query_count queryCount, QiyiVideo.qv_int_value cached) {
        JsonObject card = find("cards", "id", cardId);
        if (card == null) {
            return NO_RECORD;
        }
        if (checkOnly == 1) {
            cached.intValue = cachedCards.contains(cardId) ? 1 : 0;
            return OK;
        }
        int status = load(fromServer == 1, cachedCards.contains(cardId));
        if (status == OK) {
            cachedCards.add(cardId);
            int total = card.getAsJsonArray("items").size();
            queryCount.allQueriedCount = total;
            queryCount.serverCount = total;
            queryCount.curQueriedCount = Math.max(0, Math.min(count <= 0 ? total : count, total - offset));
        }
        return status;
    }

    private static JsonObject cardItem(String cardId, int index, String list, String key) {
        JsonObject card = find("cards", "id", cardId);
        if (card == null || !cachedCards.contains(cardId) || index < 0 || index >= card.getAsJsonArray("items").size()) {
            return null;
        }
        return find(list, key, card.getAsJsonArray("items").get(index).getAsString());
    }

    private static void fillAbstract(JsonObject album, QiyiVideo.qv_album_abstract info) {
        info.qpId = album.get("qpId").getAsLong();
        info.chnId = num(album, "chnId");
        info.name = str(album, "name");
        info.score = str(album, "score");
        info.pic = str(album, "pic");
        info.promptDesc = str(album, "desc");
        info.payMark = str(album, "payMark");
        info.is3D = num(album, "is3D");
        info.isLive = num(album, "isLive");
        info.albumSourceType = num(album, "albumSourceType");
        info.tvsets = album.getAsJsonArray("episodes").size();
        info.episodesNum = info.tvsets;
        info.tvCount = info.tvsets;
        info.len = num(album.getAsJsonArray("episodes").get(0).getAsJsonObject(), "len");
        info.type = 1;
        copyNumbers(album, info);
    }

    // the catalogue's numbers under the struct's own field names (videoType, isSeries, panoType, live times)
    private static void copyNumbers(JsonObject source, Object info) {
        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            try {
                java.lang.reflect.Field field = info.getClass().getField(entry.getKey());
                if (field.getType() == int.class) {
                    field.setInt(info, entry.getValue().getAsInt());
                } else if (field.getType() == long.class) {
                    field.setLong(info, entry.getValue().getAsLong());
                }
            } catch (NoSuchFieldException e) {
                // a catalogue key the struct doesn't carry
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Implementation
    protected int qvGetContentAlbum(String cardId, int index, QiyiVideo.qv_album_abstract info) {
        JsonObject album = cardItem(cardId, index, "albums", "qpId");
        if (album == null) {
            return NO_RECORD;
        }
        fillAbstract(album, info);
        return OK;
    }

    // a game's fields under their own names in the catalogue (its id and name under "id" and
    // "name"); a field the catalogue leaves out stays empty, as the library hands strings over
    private static void fillGame(JsonObject game, Object info) {
        for (java.lang.reflect.Field field : info.getClass().getFields()) {
            String key = field.getName().equals("gameId") ? "id" : field.getName().equals("gameName") ? "name" : field.getName();
            try {
                if (field.getType() == String.class) {
                    field.set(info, str(game, key));
                } else if (field.getType() == int.class) {
                    field.setInt(info, num(game, key));
                } else if (field.getType() == long.class) {
                    field.setLong(info, game.has(key) ? game.get(key).getAsLong() : 0);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Implementation
    protected int qvGetContentGame(String cardId, int index, QiyiVideo.qv_game_abstract info) {
        JsonObject game = cardItem(cardId, index, "games", "id");
        if (game == null) {
            return NO_RECORD;
        }
        fillGame(game, info);
        return OK;
    }

    @Implementation
    protected int qvQueryGameInfo(int gameId, QiyiVideo.qv_game_info info) {
        JsonObject game = find("games", "id", String.valueOf(gameId));
        if (game == null) {
            return NO_RECORD;
        }
        fillGame(game, info);
        return OK;
    }

    private static JsonObject album(long qpId) {
        return find("albums", "qpId", String.valueOf(qpId));
    }

    // the album holding the video of that id among its episodes (a topic's menu item), or null
    private static JsonObject albumOfEpisode(long qpId) {
        for (JsonElement album : catalogue().getAsJsonArray("albums")) {
            for (JsonElement episode : album.getAsJsonObject().getAsJsonArray("episodes")) {
                if (episode.getAsJsonObject().get("qpId").getAsLong() == qpId) {
                    return album.getAsJsonObject();
                }
            }
        }
        return null;
    }

    // an album's id answers the album; an episode's id answers that video alone, of its album's kind
    @Implementation
    protected int qvGetAlbumInfo(long qpId, QiyiVideo.qv_album_info info, QiyiVideo.qv_int_value chnId) {
        JsonObject own = album(qpId);
        JsonObject album = own != null ? own : albumOfEpisode(qpId);
        if (album == null) {
            return NO_RECORD;
        }
        info.chnId = num(album, "chnId");
        info.name = str(album, "name");
        info.score = str(album, "score");
        info.pic = str(album, "pic");
        info.desc = str(album, "desc");
        info.payMark = str(album, "payMark");
        info.is3D = num(album, "is3D");
        info.albumSourceType = num(album, "albumSourceType");
        info.tvsets = album.getAsJsonArray("episodes").size();
        info.episodesNum = info.tvsets;
        info.tvCount = info.tvsets;
        info.type = 1;
        copyNumbers(album, info);
        info.qpId = qpId;
        if (own == null) {
            for (JsonElement episode : album.getAsJsonArray("episodes")) {
                if (episode.getAsJsonObject().get("qpId").getAsLong() == qpId) {
                    info.name = str(episode.getAsJsonObject(), "name");
                    info.len = num(episode.getAsJsonObject(), "len");
                }
            }
            info.isSeries = 0;
        }
        if (chnId != null) {
            chnId.intValue = info.chnId;
        }
        return OK;
    }

    @Implementation
    protected int qvQueryEpisode(long qpId, int pageIndex) {
        // pageIndex is ignored in this stub: any album of the catalogue answers OK, and its
        // episodes are read straight from the catalogue.
        return album(qpId) == null ? NO_RECORD : OK;
    }

    @Implementation
    protected int qvGetEpisodeInfo(long qpId, int index, QiyiVideo.qv_episode_info info) {
        JsonObject album = album(qpId);
        if (album == null) {
            return NO_RECORD;
        }
        JsonArray episodes = album.getAsJsonArray("episodes");
        if (index < 0 || index >= episodes.size()) {
            return NO_MORE_EPISODE;
        }
        JsonObject episode = episodes.get(index).getAsJsonObject();
        info.order = index + 1;
        info.qpId = episode.get("qpId").getAsLong();
        info.vid = str(episode, "qpId");
        info.name = str(episode, "name");
        info.len = num(episode, "len");
        info.pic = str(album, "pic");
        info.is3D = num(album, "is3D");
        info.payMark = str(album, "payMark");
        info.albumSourceType = num(album, "albumSourceType");
        info.videoType = num(album, "videoType");
        info.type = 1;
        return OK;
    }

    @Implementation
    protected int qvQueryTotalPlayMenuItemCount(long qpId, QiyiVideo.qv_int_value count) {
        JsonObject album = album(qpId);
        if (album == null) {
            return NO_RECORD;
        }
        count.intValue = album.getAsJsonArray("episodes").size();
        return OK;
    }

    // loads the menu items from index (1-based) on, reqNum of them (all when 0); a page that
    // starts past the last item finds no more
    @Implementation
    protected int qvQueryPlayMenuItems(long qpId, int index, int reqNum) {
        JsonObject album = album(qpId);
        if (album == null) {
            return NO_RECORD;
        }
        int total = album.getAsJsonArray("episodes").size();
        if (reqNum > 0 && index > total) {
            return NO_MORE_EPISODE;
        }
        int loaded = loadedMenuItems.containsKey(qpId) ? loadedMenuItems.get(qpId) : 0;
        // Example: 10 episodes, index 9, reqNum 4 gives end min(10, 12) = 10, and index 0 counts
        // as 1; the loaded count for an album only grows.
        int end = reqNum <= 0 ? total : Math.min(total, Math.max(index, 1) - 1 + reqNum);
        loadedMenuItems.put(qpId, Math.max(loaded, end));
        return OK;
    }

    @Implementation
    protected int qvGetPlayMenuItemCount(long qpId, QiyiVideo.qv_int_value count) {
        if (album(qpId) == null) {
            return NO_RECORD;
        }
        count.intValue = loadedMenuItems.containsKey(qpId) ? loadedMenuItems.get(qpId) : 0;
        return OK;
    }

    @Implementation
    protected int qvGetPlayMenuItem(long qpId, int index, QiyiVideo.qv_play_menu_item item) {
        JsonObject album = album(qpId);
        if (album == null) {
            return NO_RECORD;
        }
        int loaded = loadedMenuItems.containsKey(qpId) ? loadedMenuItems.get(qpId) : 0;
        if (index < 0 || index >= loaded) {
            return NO_MORE_EPISODE;
        }
        JsonObject episode = album.getAsJsonArray("episodes").get(index).getAsJsonObject();
        item.qpId = episode.get("qpId").getAsLong();
        item.vid = str(episode, "qpId");
        item.name = str(episode, "name");
        item.len = num(episode, "len");
        item.order = index + 1;
        item.pic = str(album, "pic");
        item.chnId = num(album, "chnId");
        item.episodesNum = album.getAsJsonArray("episodes").size();
        item.tvsets = item.episodesNum;
        item.payMark = str(album, "payMark");
        item.score = str(album, "score");
        item.latesttime = str(episode, "latesttime");
        item.videoType = num(album, "videoType");
        item.type = 1;
        return OK;
    }

    private static List<JsonObject> matches(String keyword) {
        List<JsonObject> result = new ArrayList<>();
        if (keyword == null || keyword.trim().isEmpty()) {
            return result;
        }
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        // "3D" after the words asks for the 3D videos among them
        boolean only3D = key.length() > 2 && key.endsWith("3d");
        key = only3D ? key.substring(0, key.length() - 2).trim() : key;
        for (JsonElement e : catalogue().getAsJsonArray("albums")) {
            if (str(e.getAsJsonObject(), "name").toLowerCase(Locale.ROOT).contains(key) && (!only3D || num(e.getAsJsonObject(), "is3D") == 1)) {
                result.add(e.getAsJsonObject());
            }
        }
        return result;
    }

    // a search is kept in the history, newest first, once per keyword
    @Implementation
    protected int qvSearchAlbums(String keyword, int index, int reqNum) {
        // index and reqNum are ignored in this stub; counts and abstracts recompute the matches
        // from the catalogue, so a search only records the keyword.
        if (keyword == null || keyword.trim().isEmpty()) {
            return QiyiVideo.QiyiVideoStatus.QV_STATUS_INVALID_ARGUMENT;
        }
        if (!online()) {
            return NETWORK_UNREACHABLE;
        }
        searchKeys.remove(keyword);
        searchKeys.addFirst(keyword);
        return OK;
    }

    @Implementation
    protected int qvGetSearchAlbumCount(String keyword, QiyiVideo.qv_count count) {
        count.count = matches(keyword).size();
        return OK;
    }

    @Implementation
    protected int qvGetTotalSearchAlbumCount(String keyword, QiyiVideo.qv_count count, int liveFlag) {
        // liveFlag is ignored in this stub; the total is the same count qvGetSearchAlbumCount
        // gives.
        count.count = matches(keyword).size();
        return OK;
    }

    @Implementation
    protected int qvGetSearchAlbumAbstract(String keyword, int index, QiyiVideo.qv_album_abstract info) {
        List<JsonObject> found = matches(keyword);
        if (index < 0 || index >= found.size()) {
            return NO_RECORD;
        }
        fillAbstract(found.get(index), info);
        return OK;
    }

    @Implementation
    protected int qvQuerySearchHotWords(QiyiVideo.qv_int_value count) {
        if (!online()) {
            return NETWORK_UNREACHABLE;
        }
        count.intValue = catalogue().getAsJsonArray("hotWords").size();
        return OK;
    }

    @Implementation
    protected int qvGetSearchHotWord(int index, QiyiVideo.qv_pchar_wrapper word) {
        JsonArray words = catalogue().getAsJsonArray("hotWords");
        if (index < 0 || index >= words.size()) {
            return NO_RECORD;
        }
        word.pchar = words.get(index).getAsString();
        return OK;
    }

    @Implementation
    protected int qvGetSearchKeyCount(QiyiVideo.qv_count count) {
        count.count = searchKeys.size();
        return OK;
    }

    @Implementation
    protected int qvGetSearchKey(int index, QiyiVideo.qv_pchar_wrapper key) {
        if (index < 0 || index >= searchKeys.size()) {
            return NO_RECORD;
        }
        key.pchar = searchKeys.get(index);
        return OK;
    }

    @Implementation
    protected int qvClearSearchKey() {
        searchKeys.clear();
        return OK;
    }

    @Implementation
    protected int qvSaveRecord(String vid, QiyiVideo.qv_record record) {
        // vid is ignored in this stub; records are keyed by qpId alone, so a later save for the
        // same qpId replaces the earlier one.
        if (record == null || album(record.qpId) == null && albumOfEpisode(record.qpId) == null) {
            return NO_RECORD;
        }
        QiyiVideo.qv_record copy = new QiyiVideo.qv_record();
        copy.chnId = record.chnId;
        copy.qpId = record.qpId;
        copy.episodeId = record.episodeId;
        copy.year = record.year;
        copy.month = record.month;
        copy.day = record.day;
        copy.hour = record.hour;
        copy.minute = record.minute;
        copy.second = record.second;
        copy.cur_play_timestamp = record.cur_play_timestamp;
        copy.stream = record.stream;
        copy.tvId = record.tvId;
        records.put(record.qpId, copy);
        return OK;
    }

    @Implementation
    protected int qvGetLatestEpisodeRecord(long qpId, QiyiVideo.qv_record record) {
        QiyiVideo.qv_record saved = records.get(qpId);
        if (saved == null) {
            return NO_RECORD;
        }
        record.chnId = saved.chnId;
        record.qpId = saved.qpId;
        record.episodeId = saved.episodeId;
        record.year = saved.year;
        record.month = saved.month;
        record.day = saved.day;
        record.hour = saved.hour;
        record.minute = saved.minute;
        record.second = saved.second;
        record.cur_play_timestamp = saved.cur_play_timestamp;
        record.stream = saved.stream;
        record.tvId = saved.tvId;
        return OK;
    }

    @Implementation
    protected int qvGetEpisodeRecord(long qpId, int pos, QiyiVideo.qv_record record) {
        QiyiVideo.qv_record saved = records.get(qpId);
        if (saved == null || saved.episodeId != pos) {
            return NO_RECORD;
        }
        return qvGetLatestEpisodeRecord(qpId, record);
    }

    @Implementation
    protected int qvGetStartPicCount(QiyiVideo.qv_count count) {
        count.count = catalogue().getAsJsonArray("startPictures").size();
        return OK;
    }

    @Implementation
    protected int qvGetStartPicInfo(int index, QiyiVideo.qv_start_pic info) {
        JsonArray pictures = catalogue().getAsJsonArray("startPictures");
        if (index < 0 || index >= pictures.size()) {
            return NO_RECORD;
        }
        JsonObject picture = pictures.get(index).getAsJsonObject();
        info.startTime = picture.get("startTime").getAsLong();
        info.endTime = picture.get("endTime").getAsLong();
        info.types = str(picture, "types");
        info.startPicUrls = str(picture, "url");
        info.qpIds = str(picture, "qpIds");
        return OK;
    }

    // type 1 when the client's version is older than the latest one, 0 when it is current or the
    // client named none; the library answers only once initialised with the client's version
    @Implementation
    protected int qvGetUpgradeInfo(QiyiVideo.qv_upgrade_info info) {
        if (initParam == null) {
            return FAIL;
        }
        JsonObject upgrade = catalogue().getAsJsonObject("upgrade");
        String current = initParam.version == null ? "" : initParam.version;
        boolean older = !current.isEmpty() && compareVersions(current, str(upgrade, "version")) < 0;
        info.type = older ? 1 : 0;
        info.msg = older ? str(upgrade, "msg") : "";
        info.url = older ? str(upgrade, "url") : "";
        return OK;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A part that is not all digits, or is missing, counts as 0; for example "1.10" is
            // newer than "1.9", since 10 > 9.
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    @Implementation
    protected int qvQueryDynamicConfig() {
        // Nothing is fetched in this stub; qvGetDynamicConfig reads the catalogue whether or not
        // this query ran.
        return online() ? OK : NETWORK_UNREACHABLE;
    }

    @Implementation
    protected int qvGetDynamicConfig(QiyiVideo.qv_dynamic_config config) {
        JsonObject c = catalogue().getAsJsonObject("dynamicConfig");
        config.local_video = num(c, "local_video");
        config.video_download = num(c, "video_download");
        config.eye_buffer = num(c, "eye_buffer");
        config.welcome_picture = num(c, "welcome_picture");
        config.blue_tooth_api = num(c, "blue_tooth_api");
        config.high_quality_asset_bundle = num(c, "high_quality_asset_bundle");
        config.movie_hall = num(c, "movie_hall");
        config.game_dist = num(c, "game_dist");
        config.async_image_decoding = num(c, "async_image_decoding");
        config.yuv_gpu_conversion = num(c, "yuv_gpu_conversion");
        config.media_surface_based_gles2 = num(c, "media_surface_based_gles2");
        config.ios_album_video = num(c, "ios_album_video");
        config.iap_test_mode_disable = num(c, "iap_test_mode_disable");
        return OK;
    }

    @Implementation
    protected int qvGetPrivacyProtection(QiyiVideo.qv_privacy_protection info) {
        JsonObject privacy = catalogue().getAsJsonObject("privacy");
        info.h5url = str(privacy, "h5url");
        info.updated = str(privacy, "updated");
        return OK;
    }

    @Implementation
    protected int qvQueryHeadDisplayManufactures() {
        return online() ? OK : NETWORK_UNREACHABLE;
    }

    @Implementation
    protected int qvGetHeadDisplayManufactureCount(QiyiVideo.qv_count count) {
        count.count = catalogue().getAsJsonArray("headDisplays").size();
        return OK;
    }

    @Implementation
    protected int qvGetHeadDisplayManufactureAbstract(int index, QiyiVideo.qv_head_display_manufacture_abstract info) {
        JsonArray vendors = catalogue().getAsJsonArray("headDisplays");
        if (index < 0 || index >= vendors.size()) {
            return NO_RECORD;
        }
        JsonObject vendor = vendors.get(index).getAsJsonObject();
        info.id = num(vendor, "id");
        info.name = str(vendor, "name");
        info.initial = info.name.substring(0, 1);
        info.count = vendor.getAsJsonArray("adapts").size();
        return OK;
    }

    // maker 0 stands for every maker: the headsets fetched so far
    @Implementation
    protected int qvGetHeadDisplayAdaptCount(int manufacture, QiyiVideo.qv_count count) {
        if (manufacture == 0) {
            // The count for maker 0 is the number fetched so far by qvQueryHeadDisplayAdapts, not
            // the catalogue total.
            count.count = fetchedAdapts;
            return OK;
        }
        JsonObject vendor = find("headDisplays", "id", String.valueOf(manufacture));
        if (vendor == null) {
            return NO_RECORD;
        }
        count.count = vendor.getAsJsonArray("adapts").size();
        return OK;
    }

    @Implementation
    protected int qvGetHeadDisplayAdaptAbstract(int manufacture, int index, QiyiVideo.qv_head_display_adapt_abstract info) {
        JsonObject vendor = find("headDisplays", "id", String.valueOf(manufacture));
        if (vendor == null || index < 0 || index >= vendor.getAsJsonArray("adapts").size()) {
            return NO_RECORD;
        }
        JsonObject adapt = vendor.getAsJsonArray("adapts").get(index).getAsJsonObject();
        info.id = num(adapt, "uuid");
        info.name = str(adapt, "name");
        return OK;
    }

    // the library keeps no sign-in of its own: the passport signs users in
    @Implementation
    protected int qvGetAuthCookie(QiyiVideo.qv_authcookie cookie) {
        return QiyiVideo.QiyiVideoStatus.QV_STATUS_NEED_LOGIN;
    }

    // billing answers unpaid: nothing is bought, no coupon is left
    @Implementation
    protected int qvGetBatchAuthentication(QiyiVideo.qv_batch_authent_params params, int count, QiyiVideo.qv_batch_authent_info info) {
        // count is ignored in this stub; one item is built from params.aids, with both numbers 0.
        info.batchAuthentInfoItem = new QiyiVideo.qv_batch_authent_info_item(params == null ? "" : params.aids, 0, 0);
        return OK;
    }

    @Implementation
    protected int qvQueryAvailableCouponCount(String qypid, int platform, QiyiVideo.qv_count count) {
        // qypid and platform are ignored in this stub; the count is always 0.
        count.count = 0;
        return OK;
    }

    @Implementation
    protected int qvConsumeCoupon(String aid, int platform, String qypid, String authCookie) {
        // Every coupon use fails in this stub.
        return FAIL;
    }

    // the games of the user's orders that billing holds as paid, each once
    @Implementation
    protected int qvGMGetBoughtList(QiyiVideo.qv_game_query_info query, QiyiVideo.qv_int_value count,
                                    ArrayList<QiyiVideo.qv_game_Bought_info> boughtList, QiyiVideo.qv_int_value result) {
        Set<Integer> games = new HashSet<>();
        for (Map.Entry<String, QiyiVideo.qv_game_buy_param> order : gameOrders.entrySet()) {
            QiyiVideo.qv_game_buy_param param = order.getValue();
            if (param.user_id == query.uid && stubserver.PayRoutes.isPaid(order.getKey()) && games.add(param.product_id)) {
                QiyiVideo.qv_game_Bought_info bought = new QiyiVideo.qv_game_Bought_info();
                bought.product_id = param.product_id;
                bought.uid = param.user_id;
                boughtList.add(bought);
            }
        }
        count.intValue = boughtList.size();
        // result is always 0 in this stub.
        result.intValue = 0;
        return OK;
    }

    // the catalogue holds no show rooms
    @Implementation
    protected int qvGetContentQixiu(String cardId, int index, QiyiVideo.qv_qixiu_abstract info) {
        return NO_RECORD;
    }

    // an entrance leads to the page named by its entityID
    @Implementation
    protected int qvGetContentEntrances(String cardId, int index, QiyiVideo.qv_entrance_info info) {
        JsonObject entrance = cardItem(cardId, index, "entrances", "id");
        if (entrance == null) {
            return NO_RECORD;
        }
        info.name = str(entrance, "name");
        info.pic = str(entrance, "pic");
        info.entityID = entrance.get("entityID").getAsLong();
        info.rpage = str(entrance, "rpage");
        info.type = num(entrance, "type");
        return OK;
    }

    // feedback is taken with a ticket handed out before
    @Implementation
    protected int qvGetFeedbackTicket(QiyiVideo.qv_ticket_info info) {
        if (!online()) {
            return NETWORK_UNREACHABLE;
        }
        info.ticket = "ticket-" + (feedbackTickets.size() + 1);
        feedbackTickets.add(info.ticket);
        return OK;
    }

    @Implementation
    protected int qvSaveFeedback(QiyiVideo.qv_feedback_info info) {
        if (info.ticket == null || !feedbackTickets.contains(info.ticket.data)) {
            return QiyiVideo.QiyiVideoStatus.QV_STATUS_INVALID_ARGUMENT;
        }
        feedback.add(info.content == null ? "" : info.content.data);
        return OK;
    }

    // an order for a game of the catalogue at its price; paying it is the cashier's business
    @Implementation
    protected int qvGMGetBuyOrder(QiyiVideo.qv_game_buy_param param, QiyiVideo.qv_game_order order) {
        JsonObject game = param == null ? null : find("games", "id", String.valueOf(param.product_id));
        if (game == null) {
            return NO_RECORD;
        }
        if (param.order_money != num(game, "price")) {
            return QiyiVideo.QiyiVideoStatus.QV_STATUS_INVALID_ARGUMENT;
        }
        order.code = 0;
        order.no_need_pay = param.order_money == 0 ? 1 : 0;
        // Example: product 7, user 42, timestamp 1000 give "vr7-42-1000"; the same three values
        // give the same id and replace the earlier order.
        order.order_id = "vr" + param.product_id + "-" + param.user_id + "-" + param.timestamp;
        // the game server places the order with the billing server for the fee the app ordered
        stubserver.PayRoutes.placeOrder(order.order_id, param.order_money);
        gameOrders.put(order.order_id, param);
        return OK;
    }

    // fetches count headsets of all makers from index on
    @Implementation
    protected int qvQueryHeadDisplayAdapts(int index, int count) {
        if (!online()) {
            return NETWORK_UNREACHABLE;
        }
        // Example: 5 headsets, 2 fetched, index 0 and count 3 give min(5, max(2, 3)) = 3; the
        // fetched count never falls.
        fetchedAdapts = Math.min(allAdapts().size(), Math.max(fetchedAdapts, index + count));
        return OK;
    }

    private static List<JsonObject> allAdapts() {
        List<JsonObject> adapts = new ArrayList<>();
        for (JsonElement vendor : catalogue().getAsJsonArray("headDisplays")) {
            for (JsonElement adapt : vendor.getAsJsonObject().getAsJsonArray("adapts")) {
                adapts.add(adapt.getAsJsonObject());
            }
        }
        return adapts;
    }

    @Implementation
    protected int qvGetRecommendHeadDisplayAdaptCount(QiyiVideo.qv_count count) {
        count.count = allAdapts().size();
        return OK;
    }

    @Implementation
    protected int qvGetRecommendHeadDisplayAdaptAbstract(int index, QiyiVideo.qv_head_display_adapt_abstract info) {
        List<JsonObject> adapts = allAdapts();
        if (index < 0 || index >= adapts.size()) {
            return NO_RECORD;
        }
        info.id = num(adapts.get(index), "uuid");
        info.name = str(adapts.get(index), "name");
        return OK;
    }

    @Implementation
    protected int qvGetHeadDisplayAdaptInfo(int uuid, QiyiVideo.qv_head_display_adapt_info info) {
        for (JsonObject adapt : allAdapts()) {
            if (num(adapt, "uuid") == uuid) {
                info.pic = str(adapt, "pic");
                info.lensSpacing = num(adapt, "lensSpacing");
                return OK;
            }
        }
        return NO_RECORD;
    }

    // barrages are on for every video of the catalogue
    @Implementation
    protected int qvBSQueryCloudControlInfo(int aDat, long qpId, int value, QiyiVideo.qv_bs_colud_ctrl_info info) {
        // aDat and value are ignored in this stub.
        if (album(qpId) == null && albumOfEpisode(qpId) == null) {
            return NO_RECORD;
        }
        info.contentDisplayEnable = 1;
        info.inputBoxEnable = 1;
        return OK;
    }

    // a signed-in user's barrage is kept for its video; the catalogue has no barrage files
    @Implementation
    protected int qvSendBarrage(QiyiVideo.qv_barrage_info info) {
        if (info.authcookie == null || info.authcookie.isEmpty()) {
            return QiyiVideo.QiyiVideoStatus.QV_STATUS_NEED_LOGIN;
        }
        barrages.add(info);
        return OK;
    }

    @Implementation
    protected int qvGetBarrageUrl(QiyiVideo.qv_pchar_wrapper url, long tvId, int index, int seconds) {
        // Always NO_RECORD in this stub, so no barrage file is ever found.
        return NO_RECORD;
    }

    /** The barrages sent so far. */
    public static List<QiyiVideo.qv_barrage_info> sentBarrages() {
        return barrages;
    }

    // records are synchronised for a signed-in user only
    @Implementation
    protected int qvSyncRecords(String authCookie, int needAllInfo) {
        if (authCookie == null || authCookie.isEmpty()) {
            return QiyiVideo.QiyiVideoStatus.QV_STATUS_NEED_LOGIN;
        }
        // needAllInfo is ignored in this stub, and no records are exchanged.
        return online() ? OK : NETWORK_UNREACHABLE;
    }
}
