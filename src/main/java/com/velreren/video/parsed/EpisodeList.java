/*
 * Holds a titled list of episodes for one album and site, parsed from JSON, and can cut it into
 * fixed-size pages. Two lists are compared after any pending pagination is applied, then by
 * albumId, then episode by episode.
 */
package com.velreren.video.parsed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpisodeList extends ParsedItem {
	public static class Episode {
		public String name;
		public String poster;
		public String site;
		public boolean  isAlbum;
		public boolean  isStar = false;
		public String id;
		public String subId = "";
		public int epi;
		public int payMark;
		public int size;
		public boolean finished;
		public int channel;
		public String docId;

		/**
		 * Episodes match on isAlbum, isStar and id, and subId is compared only for album entries.
		 * Name, poster and the other fields are ignored.
		 */
		public boolean matchesEpisode(Episode other) {
			return other != null && this.isAlbum == other.isAlbum &&
							this.isStar == other.isStar &&
							this.id.equals(other.id) &&
							(!this.isAlbum || this.subId.equals(other.subId));
		}
	}

	public String  title;
	public List<Episode>  episodes = new ArrayList<>();
	public String  albumId;
	public String siteId;
	public List<String> queries = new ArrayList<>();
	/**
	 * A pageSize of zero or less means the list is not paged; pageNum counts from 1.
	 */
	public int pageSize = -1;
	public int pageNum = 1;	// start from 1
	public int pageCount = 1;

	protected EpisodeList(float score) {
		init(3, score);
	}

	/**
	 * A list built this way gets type 3 and a fixed score of 70, which callers such as paginate
	 * overwrite with setScore.
	 */
	public EpisodeList(String title, String albumId, String siteId) {
		init(3, 70f);
		this.title = title;
		this.albumId = albumId;
		this.siteId = siteId;
	}

	public void setPageSize(int size) {
		this.pageSize = size;
	}

	/**
	 * Rounds up. For example, 25 episodes with pageSize 10 gives 25 / 10 = 2, and 2 * 10 = 20 < 25
	 * raises it to 3. It needs pageSize greater than zero, which paginate checks before calling
	 * it.
	 */
	public void computePageCount() {
		this.pageCount = episodes.size() / pageSize;
		if (this.pageCount * pageSize < episodes.size())
			this.pageCount++;
	}

	/**
	 * Returns this list unchanged when paging is off. Otherwise it returns a new list holding only
	 * the episodes of pageNum, and it updates pageCount and possibly pageNum on this object as
	 * well.
	 */
	public EpisodeList paginate() {
		EpisodeList retval = this;

		if (this.pageSize > 0) {
			// compute total page count first
			this.computePageCount();
			retval = new EpisodeList(this.title, this.albumId, this.siteId);
			// The copy shares the same queries list object, so changes through either list are
			// seen by both.
			retval.queries = this.queries;
			retval.setScore(this.getScore());
			// With a pageSize of -1, calling paginate on the copy returns the copy itself, which
			// also ends the recursion in isSameAs.
			retval.setPageSize(-1); // prevent nested pagination
			retval.pageNum = this.pageNum;
			retval.pageCount = this.pageCount;
			// fill in episodes of current page
			for (int i = (this.pageNum - 1) * this.pageSize;
						i < this.pageNum * this.pageSize && i < episodes.size(); i++) {
				if (i >= 0 && i < this.episodes.size()) {
					retval.episodes.add(this.episodes.get(i));
				}
			}

			// An empty page steps back one page and retries, and this lowers pageNum here for
			// good. With 25 episodes, pageSize 10 and pageNum 5, the indices 40 to 49 hold
			// nothing, page 4 is empty too, and page 3 returns indices 20 to 24.
			if (retval.episodes.size() == 0 && this.pageNum > 1) {
				// current page has no episodes, retry with the previous page
				this.pageNum--;
				retval = this.paginate();
			}
		}
		return retval;
	}

	@Override
	protected void parseJson(String json) throws JSONException {
		// Queries and episodes are appended to the lists as they stand, without clearing them, and
		// empty query strings are skipped.
		JSONObject jRoot = new JSONObject(json);
		title = jRoot.optString("title", "");
		albumId = jRoot.optString("albumid", "");
		siteId = jRoot.optString("siteid", "");
		JSONArray jQueries = jRoot.optJSONArray("queries");
		if (jQueries != null) {
			for (int i = 0; i < jQueries.length(); i++) {
				String query = jQueries.optString(i, "");
				if (query != null && query.length() > 0) {
					queries.add(query);
				}
			}
		}
		JSONArray jEpisodes = jRoot.optJSONArray("episodes");
		if (jEpisodes != null) {
			for (int i = 0; i < jEpisodes.length(); i++) {
				JSONObject jEpisode = jEpisodes.getJSONObject(i);
				Episode episode = new Episode();
				episode.name = jEpisode.optString("name", "");
				episode.poster = jEpisode.optString("poster", "");
				episode.site = jEpisode.optString("site", "iqiyi");
				// Missing is_album and is_star read as false, while a missing finished reads as
				// true.
				episode.isAlbum = jEpisode.optBoolean("is_album");
				episode.isStar = jEpisode.optBoolean("is_star");
				episode.id = jEpisode.optString("id", "");
				episode.subId = jEpisode.optString("sub_id", "");
				episode.epi = jEpisode.optInt("epi", 0);
				episode.payMark = jEpisode.optInt("paymark", 0);
				episode.size = jEpisode.optInt("size", 0);
				episode.finished = jEpisode.optBoolean("finished", true);
				episode.channel = jEpisode.optInt("channel", 0);
				episode.docId = jEpisode.optString("docid", "");
				episodes.add(episode);
			}

			// The paging fields are read only when an episodes array is present; otherwise they
			// keep their current values.
			this.pageSize = jRoot.optInt("page_size", -1);
			this.pageNum = jRoot.optInt("page_num", 1);
			this.pageCount = jRoot.optInt("page_count", 1);
		}
	}

	@Override
	protected boolean isSameAs(ParsedItem item) {
		// not comparing names here
		boolean result = false;
		if (item != null && item instanceof EpisodeList) {
			// first apply pagination to the other instance
			EpisodeList that = (EpisodeList)item;
			// Either side with paging on is paginated first, and the copy is compared instead.
			// Because the copy has pageSize -1, the recursion reaches the plain checks on the next
			// call.
			if (that.pageSize > 0) {
				result = this.isSameAs(that.paginate());
			} else if (this.pageSize > 0) {
				result = this.paginate().isSameAs(item);
			} else if (this.albumId != null && this.albumId.length() > 0) {
				result = this.albumId.equals(that.albumId);
			} else if (that.albumId == null || that.albumId.length() <= 0) {
				// compare episode ids
				if (this.episodes.size() == that.episodes.size()) {
					result = true;
					for (int i = 0; i < this.episodes.size(); i++) {
						Episode epi1 = this.episodes.get(i);
						Episode epi2 = that.episodes.get(i);
						if (epi1 == null && epi2 == null)
							continue;
						if (!epi1.matchesEpisode(epi2)) {
							result = false;
							break;
						}
					}
				}
			}
		}
		return result;
	}
}
