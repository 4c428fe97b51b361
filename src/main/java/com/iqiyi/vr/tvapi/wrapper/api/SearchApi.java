/*
 * Keyword search over VrApiClient covering paged album results, stored search keys and hot words,
 * each read by asking the client for a count and then fetching items one index at a time into
 * output wrappers. Search paging checks the overall total, triggers a fetch when too few albums
 * are loaded, and then copies each loaded abstract into a UiAlbumAbstractNormal. Client calls go
 * through reportFailure, except the hot-word item reads and clearRecords.
 */
package com.iqiyi.vr.tvapi.wrapper.api;

import android.util.Log;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.tvapi.convert.TvApiUtil;
import com.iqiyi.vr.tvapi.wrapper.albums.UiAlbumAbstractNormal;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.iqiyi.vr.tvapi.wrapper.service.AlbumListApi;

import java.util.ArrayList;
import java.util.List;

class SearchApi extends ApiBase implements AlbumListApi {

	private static volatile AlbumListApi searchInstance = null;

	private SearchApi() {}

	/**
	 * Double-checked locking on the volatile field creates one instance even when threads race on
	 * the first call.
	 */
	static AlbumListApi getSearchApi() {
		if (searchInstance == null) {
			synchronized (SearchApi.class) {
				if(searchInstance == null) {
					searchInstance = new SearchApi();
				}
			}
		}
		return searchInstance;
	}

	@Override
	public List<UiAlbumAbstractNormal> searchAlbums(int pageNo, int pageSize, String keyword, int count) {
	    // Null marks a rejected request, meaning a bad pageNo or a page past the total. An
	    // accepted request returns a list, which may be empty.
	    List<UiAlbumAbstractNormal> result = null;
	    if (pageNo < 1) {
	        Logger.error(TAG, "querySearchAlbums >>> pageNo must be >= 1");
	        return result;
	    }
        // Rejects a page whose first index lies past the server total. A negative error code from
        // getSearchAlbumCount makes any page past the first rejected. Example: pageSize 20, total 35:
        // page 2 starts at 20 and passes, page 3 starts at 40 and is rejected.
        if ((pageNo - 1) * pageSize > getSearchAlbumCount(keyword, count)) {
            Logger.error(TAG, "querySearchAlbums >>> already exceed limited !!!");
            return result;
        }

	    // search for more albums if fewer than the requested pages are loaded
		int total = getSearchAlbumCount(keyword);
		// The check uses the count already loaded, not the overall total. fetchSearchAlbums is
		// asked for pageNo * pageSize albums, its code is not read, and the count is read again
		// afterwards.
		if (total < pageNo * pageSize) {
			fetchSearchAlbums(keyword, pageNo * pageSize, count);
			total = getSearchAlbumCount(keyword);
		}

		Log.e("SearchApi", "QuerySearchAlbums-------total = " + total + ",pageNo = " + pageNo);
        result = new ArrayList<>();
		// read the requested page -- clipped by total
        int end = Math.min(total, pageNo * pageSize);
        // For example, pageNo 2, pageSize 20 and total 35 read indices 20 to 34, giving 15 albums.
        // A negative total makes end negative, and the list comes back empty.
        for (int i = (pageNo - 1) * pageSize; i < end; i++) {
            QiyiVideo.qv_album_abstract albumAbstract = new QiyiVideo.qv_album_abstract();
            // Entries whose abstract cannot be read are dropped rather than added empty.
            if (getSearchAlbumAbstract(keyword, i, albumAbstract) == 0) {
                UiAlbumAbstractNormal uiAlbumAbstract = new UiAlbumAbstractNormal();
                TvApiUtil.copyNormalAlbum(albumAbstract, uiAlbumAbstract);
                result.add(uiAlbumAbstract);
            }
        }
        Log.e("SearchApi", "QuerySearchAlbums-------total = " + total);
	    return result;
	}

    @Override
    public int getSearchAlbumCount(String keyword, int count) {
        QiyiVideo.qv_int_value value = new QiyiVideo.qv_int_value();
        int ret = VrApiClient.getInstance().getTotalSearchAlbumCount(keyword, value, count);
        reportFailure(ret, "QiyiVideo.qvGetTotalSearchAlbumCount");
        // Returns the count when the code is 0; otherwise it returns the negated client code.
        return ret == 0 ? value.intValue : -ret;
    }

    private int fetchSearchAlbums(String keyWord, int pagesize,int count) {
        int ret = VrApiClient.getInstance().searchAlbums(keyWord, pagesize,count);
        reportFailure(ret, "QiyiVideo.qvSearchAlbums");
        return ret;
	}

	/**
	 * Counts the albums loaded for the keyword through a different client call than the public
	 * two-argument overload, with the same count-or-negated-code return.
	 */
	private int getSearchAlbumCount(String keyword) {
        QiyiVideo.qv_int_value value = new QiyiVideo.qv_int_value();
        int ret = VrApiClient.getInstance().getSearchAlbumCount(keyword, value);
        reportFailure(ret, "QiyiVideo.qvGetSearchAlbumCount");
        return ret == 0 ? value.intValue : -ret;
	}

    private int getSearchAlbumAbstract(String keywords,int index, QiyiVideo.qv_album_abstract albumAbstract) {
        int ret = VrApiClient.getInstance().getSearchAlbumAbstract(keywords, index, albumAbstract);
        reportFailure(ret, "QiyiVideo.qvGetSearchAlbumAbstract");
        return ret;
    }

    @Override
    public List<String> getRecordList(int count) {
        List<String> result = null;
        int realCount = getSearchKeyCount();
        Logger.info(TAG, "getSearchKeys --- request = " + count + ", real = " + realCount);
        // A count of 0 or below yields null rather than an empty list.
        if (realCount > 0) {
            result = new ArrayList<>();
            for (int i = 0; i < realCount; i++) {
                String key = getSearchKey(i);
                // Null and empty keys are skipped and do not count toward the limit.
                if (key != null && !key.isEmpty()) {
                    result.add(key);
                    // The limit is checked only after an add, so a count of 0 or less still
                    // returns the first non-empty key.
                    if (result.size() >= count) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    private int getSearchKeyCount() {
        QiyiVideo.qv_int_value value = new QiyiVideo.qv_int_value();
        int ret = VrApiClient.getInstance().getSearchKeyCount(value);
        reportFailure(ret, "QiyiVideo.qvGetSearchKeyCount");
        return ret == 0 ? value.intValue : -ret;
    }

    private String getSearchKey(int index) {
        String result = null;
        QiyiVideo.qv_pchar_wrapper word = new QiyiVideo.qv_pchar_wrapper();
        int ret = VrApiClient.getInstance().getSearchKey(index, word);
        reportFailure(ret, "QiyiVideo.qvGetSearchKey");
        if (ret == 0) {
            result = word.pchar;
        }
        return result;
    }

    @Override
    public int clearSearchKey() {
        // Clears the stored search keys and returns the client's code.
        int ret = VrApiClient.getInstance().clearSearchKey();
        reportFailure(ret, "QiyiVideo.qvClearSearchKey");
        return ret;
    }

    @Override
    public List<String> getHotList(int totalSize) {
        QiyiVideo.qv_int_value value = new QiyiVideo.qv_int_value();
        // value is both input and output: it carries the requested size in and the size reported
        // by the client out. The loop uses that value whatever code the call returned.
        value.intValue = totalSize;
        int ret = VrApiClient.getInstance().querySearchHotWords(value);
        reportFailure(ret, "QiyiVideo.qvQuerySearchHotWords");
        List<String> result = new ArrayList<>();
        int realSize = value.intValue;
        QiyiVideo.qv_pchar_wrapper word = new QiyiVideo.qv_pchar_wrapper();
        for (int i = 0; i < realSize; i++) {
            // One wrapper is reused for every index, and items are added without the null and
            // empty filter that getRecordList applies.
            if (VrApiClient.getInstance().getSearchHotWord(i, word) == 0) {
                result.add(word.pchar);
                // As in getRecordList, the limit test comes after the add, so a totalSize of 0
                // still returns one word when any is read.
                if (result.size() >= totalSize) {
                    break;
                }
            }
        }
        Logger.info(TAG, "---------querySearchHotWords --- real = " + value.intValue + ", request = " + totalSize + ", list = " + result.size());
        return result;
    }

    @Override
    public void clearRecords() {
        // Makes the same client call as clearSearchKey, but the code is neither reported nor
        // returned.
        VrApiClient.getInstance().clearSearchKey();
    }
}
