/*
 * Keeps decoded bitmaps in memory under a key that joins the URL with the corner radius, width and
 * height, so one source at different sizes or roundings gets separate entries. Values are soft
 * references, which lets the garbage collector reclaim bitmaps under memory pressure. getImage
 * drops an entry whose bitmap was reclaimed or recycled. putImage trims the map first and then
 * stores a bitmap only when no live bitmap is held for that key, so the first bitmap stored for a
 * key stays.
 */
package com.iqiyi.vr.common.image;

import android.graphics.Bitmap;

import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.utils.StringUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapMemoryCache {
	private final String tag = this.getClass().getSimpleName();

	private HashMap<String, SoftReference<Bitmap>> cache;
	final private int maxSize = 100;
	private static BitmapMemoryCache instance = null;
	
	final private boolean enabled = true;
	
	public BitmapMemoryCache()
	{
		cache = new HashMap<String, SoftReference<Bitmap>>();
	}
	
	public static synchronized BitmapMemoryCache getInstance() {
		if (null == instance) {
			instance = new BitmapMemoryCache();
		}
		return instance;
	}

	public Bitmap getImage(String url, int round, int width, int height) {
		if (!enabled) {
			return null;
		}

		if (StringUtils.isNotEmpty(url)) {
			if (null == cache)
				cache = new HashMap<String, SoftReference<Bitmap>>();

			// Example key: url "a" with round 5, width 100 and height 50 gives
			// "a&round=5&width=100&height=50"; putImage builds the key the same way, so both sides
			// must change together.
			String tmpUrl = url + "&round=" +  round + "&width=" + width + "&height=" + height;
			if (cache.containsKey(tmpUrl)) {
				SoftReference<Bitmap> reference = cache.get(tmpUrl);
				if (reference != null && reference.get() != null && !reference.get().isRecycled())
				{
					return reference.get();
				}
				else
				{
					cache.remove(tmpUrl);
				}
			}
		}
		return null;
	}

	public void putImage(String url, int round, int width, int height, Bitmap _bitmap) {
		if (!enabled) {
			return;
		}
		Logger.verbose(tag, "putImage:url = " + url);
		
		if (StringUtils.isNotEmpty(url)) {
			trimCache();

			String tmpUrl = url + "&round=" +  round + "&width=" + width + "&height=" + height;
			if (!cache.containsKey(tmpUrl) || cache.get(tmpUrl) == null || cache.get(tmpUrl).get() == null) {
				cache.put(tmpUrl, new SoftReference<Bitmap>(_bitmap));
			}
		}
	}
	
	/**
	 * Empties the whole map once it holds more than 100 entries. This runs before the insert, so
	 * the map can reach 101 entries, and the next put clears it and leaves one.
	 */
	private void trimCache() {
		if (null != cache && cache.size() > maxSize)
		{
			cache.clear();
		}
	}
}
