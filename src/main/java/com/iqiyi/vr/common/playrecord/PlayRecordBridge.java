/*
 * Bridges play-record saves and syncs between the remote API and other processes. savePlayRecord
 * and syncPlayRecord call VrApiClient, then write a JSON record or a server time under keys of the
 * shared "playrecord" file through ProcessService. The constructor hands one listener per key to
 * ProcessService. A listener ignores changes flagged as its own (selfChange). Otherwise it repeats
 * the work: it parses the JSON and saves it with reserved01 set to 1, or it starts a thread that
 * syncs with flag 1. getInstance must set appContext before constructing, because the
 * constructor's registrations pass it on.
 */
package com.iqiyi.vr.common.playrecord;

import android.content.Context;

import com.velreren.vr.app.VRApplication;
import com.iqiyi.vr.common.logging.Logger;
import com.iqiyi.vr.common.passport.PassportManager;
import com.iqiyi.vr.processservice.OnValueChangeListener;
import com.iqiyi.vr.processservice.ProcessService;
import com.iqiyi.vr.tvapi.wrapper.common.QiyiVideo;
import com.iqiyi.vr.tvapi.wrapper.common.VrApiClient;
import com.json.core.JsonObject;
import com.json.core.JsonUtils;

public class PlayRecordBridge {

	private static String TAG = PlayRecordBridge.class.getSimpleName();

	/**
	 * Created once by getInstance and reused by every later call.
	 */
	private static PlayRecordBridge instance = null;
	private static Context appContext;

	/**
	 * The file name and both keys are shared by the register and notify methods, so changing one
	 * side alone breaks the link between writers and listeners.
	 */
	private static String InfoFileName = "playrecord";
	private static String InfoKeySavePlayRecord = "InfoKeySavePlayRecord";
	private static String InfoKeySyncPlayRecords = "InfoKeySyncPlayRecords";
	
	private PlayRecordCallback callback = null;

	private boolean isSavePlayRecordObserverEnabled = true;
	private boolean isSyncPlayRecordsObserverEnabled = true;

	protected PlayRecordBridge() {
		Logger.debug(TAG, "PlayRecordBridge()");

		registerSavePlayRecordObserver(new OnValueChangeListener() {
			@Override
			public void onChange(boolean selfChange, Object value) {
				Logger.info(TAG, "savePlayRecordObserver onChange enter");

				Logger.verbose(TAG, "savePlayRecordObserver onChange: jsonRecord=" + value);

				if (!selfChange) {
					Logger.info(TAG, "savePlayRecordObserver onChange: key");

					// Parses into a fresh record. The parse status is only logged, and the record
					// is still sent on failure, holding whatever fields were read before the
					// failing key.
					QiyiVideo.qv_record qvRecord = new QiyiVideo.qv_record();
					int error = ParsePlayRecord((String) value, qvRecord);

					Logger.verbose(TAG, "savePlayRecordObserver onChange: ParsePlayRecord, status=" + error);

					// Overrides whatever reserved01 the JSON carried.
					qvRecord.reserved01 = 1;
					String authcookie = PassportManager.getAuthCookie();

					Logger.verbose(TAG, ": savePlayRecordObserver onChange: authcookie=***");
					Logger.verbose(TAG, ": savePlayRecordObserver onChange: qpId=" + qvRecord.qpId + ", reserved01=" + qvRecord.reserved01);

					VrApiClient.getInstance().saveRecord(authcookie, qvRecord);
				}
			}
		});

		registerSyncPlayRecordsObserver(new OnValueChangeListener() {
			@Override
			public void onChange(boolean selfChange, Object value) {
				Logger.info(TAG, "syncPlayRecordsObserver onChange enter");

				Logger.verbose(TAG, "syncPlayRecordsObserver onChange: " + value);

				if (!selfChange) {
					Logger.info(TAG, "syncPlayRecordsObserver onChange: key");

					// The sync call runs on its own thread rather than on the thread that delivers
					// the change.
					class SyncRecordsThread extends Thread {
						@Override
						public void run() {
							String authcookie = PassportManager.getAuthCookie();

							Logger.verbose(TAG, ": syncPlayRecordsObserver onChange: authcookie=***");

							VrApiClient.getInstance().syncRecords(authcookie, 1);
						}
					}

					new SyncRecordsThread().start();
				}
			}
		});
	}

	/**
	 * Synchronized so concurrent first calls build only one instance. appContext is assigned
	 * before the constructor runs because the constructor's observer registrations hand it to
	 * ProcessService.
	 */
	public static synchronized PlayRecordBridge getInstance() {
		if (instance == null) {
			appContext = VRApplication.getInstance().getApplicationContext();
			instance = new PlayRecordBridge();
		}

		return instance;
	}

	/**
	 * Only logs, since the constructor already registers the observers.
	 */
	public void registerObservers() {
		Logger.debug(TAG, "registerObservers");
	}

	public void setCallback(PlayRecordCallback cb) {
		Logger.debug(TAG, ": setCallback");

		callback = cb;
	}

	/**
	 * Saves through the API in this process first, then publishes the record as JSON so the save
	 * listener can rebuild it with ParsePlayRecord.
	 */
	public void savePlayRecord(String authcookie, QiyiVideo.qv_record record) {
		Logger.info(TAG, "savePlayRecord enter");

		Logger.debug(TAG, ": savePlayRecord: qpId=" + record.qpId + ", year=" + record.year + ", month=" + record.month + ", day=" + record.day + ", hour=" + record.hour + ", minute=" + record.minute + ", second=" + record.second);

		VrApiClient.getInstance().saveRecord(authcookie, record);

		Logger.verbose(TAG, ": savePlayRecord: pos1");

		String jsonRecord = AssembleJsonPlayRecord(record);

		Logger.verbose(TAG, ": savePlayRecord: jsonRecord=" + jsonRecord);

		notifySavePlayRecord(jsonRecord);
	}

	/**
	 * Syncs here with flag 0, then publishes server_time as a string. The listener only logs that
	 * value and syncs with flag 1.
	 */
	public void syncPlayRecord(String authcookie, long server_time) {
		Logger.info(TAG, "syncPlayRecord enter");

		Logger.verbose(TAG, ": syncPlayRecord: authcookie=***");

		VrApiClient.getInstance().syncRecords(authcookie, 0);

		Logger.verbose(TAG, ": syncPlayRecord: pos1");

		notifySyncPlayRecords(server_time);
	}

	/**
	 * Same sync as syncPlayRecord using the stored auth cookie, but publishes nothing through
	 * ProcessService.
	 */
	public void syncPlayRecordSingleProcess() {
		String authcookie = PassportManager.getAuthCookie();
		Logger.verbose(TAG, ": syncPlayRecordSingleProcess: authcookie=***");

		VrApiClient.getInstance().syncRecords(authcookie, 0);
	}

	/**
	 * A null listener is skipped without error.
	 */
	private synchronized void registerSavePlayRecordObserver(OnValueChangeListener listener) {
		Logger.verbose(TAG, "registerSavePlayRecordObserver");

		if (listener != null) {
			ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, InfoKeySavePlayRecord, listener);
		}
	}

	private synchronized void registerSyncPlayRecordsObserver(OnValueChangeListener listener) {
		Logger.verbose(TAG, "registerSyncPlayRecordsObserver");

		if (listener != null) {
			ProcessService.getInstance().getSharedInfoAsString(appContext, InfoFileName, InfoKeySyncPlayRecords, listener);
		}
	}

	private void notifySavePlayRecord(String jsonRecord) {
		Logger.verbose(TAG, "notifySavePlayRecord: " + jsonRecord);

		ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, InfoKeySavePlayRecord, jsonRecord);
	}

	private void notifySyncPlayRecords(long server_time) {
		Logger.verbose(TAG, "notifySyncPlayRecords: " + server_time);

		ProcessService.getInstance().saveSharedInfo(appContext, InfoFileName, InfoKeySyncPlayRecords, String.valueOf(server_time));
	}

	/**
	 * ParsePlayRecord reads keys named after the record's fields, such as qpId and
	 * cur_play_timestamp.
	 */
	private String AssembleJsonPlayRecord(QiyiVideo.qv_record record) {
		return JsonUtils.toJson(record);
	}

	/**
	 * Returns 0 on success and 1 on any exception. Fields are assigned in order, so a failure
	 * leaves the earlier ones set. For example, if reading "year" throws, chnId, qpId and
	 * episodeId are already filled, the rest keep their prior values, and 1 is returned.
	 */
	private int ParsePlayRecord(String jsonRecord, QiyiVideo.qv_record record) {
		try {
			JsonObject json = JsonUtils.parse(jsonRecord);
			record.chnId = json.getInt("chnId");
			record.qpId = json.getLong("qpId");
			record.episodeId = json.getInt("episodeId");
			record.year = json.getInt("year");
			record.month = json.getInt("month");
			record.day = json.getInt("day");
			record.hour = json.getInt("hour");
			record.minute = json.getInt("minute");
			record.second = json.getInt("second");
			record.cur_play_timestamp = json.getInt("cur_play_timestamp");
			record.stream = json.getInt("stream");
			record.tvId = json.getLong("tvId");
			record.reserved01 = json.getLong("reserved01");
			record.reserved02 = json.getLong("reserved02");
			record.reserved03 = json.getLong("reserved03");
		} catch (Exception e) {
			Logger.verbose(TAG, "ParsePlayRecord exception");

			return 1;
		}

		return 0;
	}
}
