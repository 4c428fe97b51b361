/*
 * Loads a barrage file for a URL and hands the parsed BarrageInfo list to a ParseCallback.
 * loadBarrage reuses the cached copy in the barrage directory if it is under a day old; otherwise
 * it downloads the file through UrlDownloadManager from a main-thread post. Both paths end in
 * parseBarrageFile, which runs on the ThreadTaskManager executor. There inflateFile expands the
 * whole file into memory and parseXmlString feeds it to a SAX parser with a BarrageXmlParser
 * handler. The failures checked here are reported through onError with a message rather than
 * thrown.
 */
package com.iqiyi.vr.ui.features.play.barrage;

import android.content.Context;
import android.util.Log;

import com.iqiyi.vr.common.download.DownloadItem;
import com.iqiyi.vr.common.download.DownloadStatus;
import com.iqiyi.vr.common.download.DownloadTask;
import com.iqiyi.vr.common.download.UrlDownloadManager;
import com.iqiyi.vr.common.handler.MainThreadHandler;
import com.iqiyi.vr.common.task.Task2;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.ui.features.other.ThreadTaskManager;
import com.iqiyi.vr.utils.compressUtils.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class BarrageParser {
	//解析getBarrageDirectory路径下弹幕文件，并回调

	static {
		// Runs once, when the class is loaded, so the org.xml.sax.driver system property is set
		// for the whole process before any parse call here.
		System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
	}

	public static void loadBarrage(Context context, String url, ParseCallback parseCallback) {
		// Without a callback there is nowhere to report anything, so the call is dropped silently;
		// the argument checks below report through onError on the calling thread.
		if (null == parseCallback) {
			return;
		}
		if (null == url || url.isEmpty()) {
			parseCallback.onError("parameter invalid!!!");
			Logger.error("BarrageParser", "parameter invalid!!!");
			return;
		}

		String[] urlStrs = url.split("/");
		if(urlStrs.length < 1){
			parseCallback.onError("url invalid!!!");
			Logger.error("BarrageParser", "url invalid!!!");
			return;
		}


		// The cache file is named after the last path segment of the URL, for example a/b/list.z
		// gives list.z.
		final String fileName = urlStrs[urlStrs.length - 1];
		final String directory = getBarrageDirectory(context);
		// getBarrageDirectory ends its path with a separator, so plain concatenation forms the
		// full file path.
		File file = new File(directory + fileName);
		if (file.exists()) {
			long duration = System.currentTimeMillis() - file.lastModified();
			Logger.info("BarrageParser", "duration: " + duration);
			// 24*60*60*1000 is 86,400,000 ms, one day; a file last modified before that is deleted
			// and fetched again, while a newer one is parsed straight from disk.
			if (duration > 24*60*60*1000) {
				if (file.delete()) {
					downloadBarrageFile(getBarrageDirectory(context), url, fileName, parseCallback);
				} else {
					Logger.error("BarrageParser", "delete out of date barrage file failed.");
					parseCallback.onError("delete out of date barrage file failed.");
				}
			}else {
				parseBarrageFile(file, parseCallback);
			}

		} else {
			downloadBarrageFile(getBarrageDirectory(context), url, fileName, parseCallback);
		}

	}

	private static void downloadBarrageFile(final String directory, String url, final String fileName, final
	ParseCallback parseCallback) {
		Logger.info("BarrageParser", "downloadBarrageFile: " + url);
		// The download task is created and started inside a post to MainThreadHandler, so
		// loadBarrage returns before the download begins and the callback fires later.
		new MainThreadHandler().post(new Runnable() {
			@Override
			public void run() {
				DownloadItem item = new DownloadItem();
				item.setUrl(url);
				item.setPath(directory);
				item.setName(fileName);
				UrlDownloadManager.getInstance().addTask(item, new DownloadTask.Listener() {
					@Override
					public void onUpdate(DownloadTask task) {
						// Statuses other than COMPLETE, ERROR and PAUSED fall through with no
						// action, leaving the task registered until one of these arrives.
						if (task.getInfo().getStatus() == DownloadStatus.COMPLETE) {
							Logger.error("BarrageParser", "download complete");
							//解析弹幕文件

							File file = new File(directory + fileName);
							// A COMPLETE status is still checked against the file on disk, and a
							// missing file is reported as a download failure.
							if (file.exists()) {
								parseBarrageFile(file, parseCallback);
							} else {
								parseCallback.onError("download failed.");
								Logger.error("BarrageParser", "download failed.");
							}

							// The task is removed after COMPLETE here and after ERROR or PAUSED
							// below, so a paused download counts as failed and this listener does
							// not pick it up again.
							UrlDownloadManager.getInstance().removeTask(task);
						} else if (task.getInfo().getStatus() == DownloadStatus.ERROR || task.getInfo().getStatus() ==
								DownloadStatus.PAUSED) {
							Logger.error("BarrageParser", "download failed");
							parseCallback.onError("download failed.");
							Logger.error("BarrageParser", "download failed.");
							UrlDownloadManager.getInstance().removeTask(task);
						}
					}
				}).start();
			}
		});
	}

	public interface ParseCallback {
		void onSuccess(ArrayList<BarrageInfo> infos);

		void onError(String msg);
	}

	private static void parseBarrageFile(final File file, final ParseCallback callback) {
		Logger.info("BarrageParser", "parseBarrageFile: " + file.getPath());
		ThreadTaskManager.getInstance().getTaskExecutor().execute(new Task2("parse barrage", new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				Logger.verbose("BarrageParser", "parseBarrageFile: " + file);
				// A null stream makes call return null, which onTaskFinish reports as "parse xml
				// failed.".
				InputStream iStream = inflateFile(file);
				if (iStream == null) {
					return null;
				}
				return parseXmlString(iStream);
			}
		}, 0, new Task2.TaskCallback() {
			@Override
			public void onTaskFinish(boolean isSuccess, Object extra) {
				// The instanceof test also rejects null; the cast below is unchecked and relies on
				// parseXmlString returning ArrayList<BarrageInfo>.
				if (isSuccess && extra != null && extra instanceof ArrayList) {

					ArrayList<BarrageInfo> bullets = (ArrayList<BarrageInfo>) extra;
					callback.onSuccess(bullets);
				} else {
					callback.onError("parse xml failed.");
				}
			}
		}));
	}

	private static ArrayList<BarrageInfo> parseXmlString(InputStream iStream) {
		ArrayList<BarrageInfo> items = null;
		Logger.error("BarrageParser", "parseXmlString");
		try {

			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			BarrageXmlParser handler = new BarrageXmlParser();
			// getBullets is read only after parse has consumed the whole stream.
			parser.parse(new InputSource(iStream), handler);
			items = handler.getBullets();
			Log.e("BarrageParser", "items size: " + items.size());
		} catch (Exception e) {
			Logger.error("BarrageParser", "parseXmlString exception: " + e.getMessage());
			e.printStackTrace();
			items = null;
		}
		return items;
	}

	private static String getBarrageDirectory(Context mContext) {
		String generatedPath = "";
		try {
			File vrBaseDir;
			// getExternalFilesDir returns null when shared storage is unavailable, and the app's
			// internal files directory is then used instead.
			vrBaseDir = mContext.getApplicationContext().getExternalFilesDir("Resources");
			if (vrBaseDir == null) {
				vrBaseDir = mContext.getFilesDir();
			}
			generatedPath = vrBaseDir.getPath() + File.separator + "Barrage" + File.separator;
			File external = new File(generatedPath);
			// mkdir creates only the final Barrage level; its parent is the directory obtained
			// from the Context above.
			if (!external.exists()) {
				external.mkdir();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the empty string is returned, so a caller's concatenation yields just the
			// file name.
			generatedPath = "";
		}
		return generatedPath;
	}


	/**
	 * @Purpose 解压文件
	 */
	private static InputStream inflateFile(File file) {
		FileInputStream is = null;
		InflaterInputStream iis = null;
		ByteArrayOutputStream bos = null;
		ByteArrayInputStream bis = null;

		try {
			is = new FileInputStream(file);
			bos = new ByteArrayOutputStream(10 * 1024);
			// The file is read as zlib-wrapped deflate data and fully expanded into memory, 1 KiB
			// per read into an output buffer that starts at 10 KiB and grows as needed.
			iis = new InflaterInputStream(is);
			int size = 0;
			byte[] mBuffer = new byte[1024];
			// read returns -1 at the end of the compressed data, which ends the loop.
			while ((size = iis.read(mBuffer, 0, mBuffer.length)) > 0) {
				bos.write(mBuffer, 0, size);
			}
			bos.flush();
			byte[] contents = bos.toByteArray();
			// Returning a ByteArrayInputStream over the expanded bytes lets the finally block
			// close the file streams before parsing starts.
			bis = new ByteArrayInputStream(contents);
			return bis;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				IoUtils.closeQuietly(is);
			}
			if (bos != null) {
				IoUtils.closeQuietly(bos);
			}
			if (iis != null) {
				IoUtils.closeQuietly(iis);
			}
		}
		// Reached only after an exception; the null makes the parse task return null.
		return null;
	}
}
