/*
 * Singleton facade that stores and reads String, int, long, float and boolean values by table and
 * key through ProviderUtil, and lets callers watch a key. Each save first tries an update and
 * inserts only when the update reports no changed rows. Each read returns a fixed fallback (null,
 * false or 0) when its arguments are invalid or the provider call throws. Listener variants build
 * a SharedInfoObserver, record it in the static providerMaps under the caller's Context, register
 * it on the key URI and then read the current value. UnregisterObservers, given the same Context,
 * later unregisters them and drops the entry, and getObserver finds a recorded observer by URI.
 */
package com.iqiyi.vr.processservice;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 轻量级多进程数据共享
 * 	1.使用ContentProvider,SQLite,ContentObserver实现
 * 	2.支持存储String,int,long,float,boolean.如果是其他格式,建议转成String再存放
 * 	3.支持数据观察者
 * 
 * 固定的字符串:
 * 默认的tableName:"defaultTable"
 */


public class ProcessService {

	private final String TAG = getClass().getSimpleName();
	/**
	 * Each Context that registered observers maps to its list of observers, kept in registration
	 * order. The field is static, and the private constructor replaces it with an empty map; the
	 * holder runs that constructor once.
	 */
	private static HashMap<Context, ArrayList<SharedInfoObserver>> providerMaps;
	
	private ProcessService() {
		super();
		providerMaps = new HashMap<Context, ArrayList<SharedInfoObserver>>();
	}
	
	/**
	 * Lazy holder idiom: InstanceHolder is initialised on the first getInstance call, and the
	 * JVM's class initialisation makes that happen once, even across threads.
	 */
	public static final ProcessService getInstance() {
		return InstanceHolder.instance;
	}

	private static class InstanceHolder {
		private static final ProcessService instance = new ProcessService();
	}
	/**
	 * Overloads without a table name pass "defaultTable", the only table DatabaseHelper.onCreate
	 * creates.
	 */
	public void saveSharedInfo(Context context, String sharedInfoKey,
			String string) {
		saveSharedInfo(context, "defaultTable", sharedInfoKey, string);

	}

	public void saveSharedInfo(Context context, String tableName,
			String sharedInfoKey, String string) {
		
		// Rejects a null context and null, empty or whitespace-only table names and keys (see
		// isValid). It logs through logError and writes nothing.
		if (!(isValid(tableName))
				|| !(isValid(sharedInfoKey)) || context == null) {
			LogUtil.logError(TAG,
					"saveSharedInfo error! fileName=" + tableName + ",key ="
							+ sharedInfoKey);
			return;
		}
		try {
			// Update-then-insert: the returned count is read as the number of rows changed for
			// this key. When it is 0, no row matched, so putString adds one. Example: the first
			// save of key "k" gets 0 and inserts; once a row exists and updateString reports 1, no
			// insert follows.
			int updCount = ProviderUtil.updateString(context, tableName, sharedInfoKey, string);
			if (updCount == 0) {
				ProviderUtil.putString(context, tableName, sharedInfoKey, string);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void saveSharedInfo(Context context, String sharedInfoKey,
			int interger) {
		saveSharedInfo(context, "defaultTable", sharedInfoKey, interger);
	}

	public void saveSharedInfo(Context context, String tableName,
			String sharedInfoKey, int interger) {
		
		if (!(isValid(tableName))
				|| !(isValid(sharedInfoKey)) || context == null) {
			LogUtil.logError(TAG, "saveSharedInfo error! fileName="
					+ tableName + ",key =" + sharedInfoKey);
			return;
		}
		try {
			// Same update-then-insert sequence as the String overload, with the int calls.
			int updCount = ProviderUtil.updateInt(context, tableName, sharedInfoKey, interger);
			if (updCount == 0) {
				ProviderUtil.putInt(context, tableName, sharedInfoKey, interger);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void saveSharedInfo(Context context, String sharedInfoKey,
			boolean bool) {
		saveSharedInfo(context, "defaultTable", sharedInfoKey, bool);
	}

	public void saveSharedInfo(Context context, String tableName,
			String sharedInfoKey, boolean bool) {
						
		if (!(isValid(tableName))
				|| !(isValid(sharedInfoKey)) || context == null) {
			LogUtil.logError(TAG, "saveSharedInfo error! fileName="
					+ tableName + ",key =" + sharedInfoKey);
			return;
		}
		try {
			int updCount = ProviderUtil.updateBool(context, tableName, sharedInfoKey, bool);
			if (updCount == 0) {
				ProviderUtil.putBool(context, tableName, sharedInfoKey, bool);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void saveSharedInfo(Context context, String sharedInfoKey,
			float value) {
		saveSharedInfo(context, "defaultTable", sharedInfoKey, value);
	}
	
	public void saveSharedInfo(Context context, String sharedInfoKey,
			long value) {
		saveSharedInfo(context, "defaultTable", sharedInfoKey, value);
	}

	public void saveSharedInfo(Context context, String tableName,
			String sharedInfoKey, float value) {
		
		if (!(isValid(tableName))
				|| !(isValid(sharedInfoKey)) || context == null) {
			LogUtil.logError(TAG, "saveSharedInfo error! fileName="
					+ tableName + ",key =" + sharedInfoKey);
			return;
		}
		try {
			int updCount = ProviderUtil.updateFloat(context, tableName, sharedInfoKey, value);
			if (updCount == 0) {
				ProviderUtil.putFloat(context, tableName, sharedInfoKey, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void saveSharedInfo(Context context, String tableName,
			String sharedInfoKey, long value) {
		
		if (!(isValid(tableName))
				|| !(isValid(sharedInfoKey)) || context == null) {
			LogUtil.logError(TAG, "saveSharedInfo error! fileName="
					+ tableName + ",key =" + sharedInfoKey);
			return;
		}
		try {
			int updCount = ProviderUtil.updateLong(context, tableName, sharedInfoKey, value);
			if (updCount == 0) {
				ProviderUtil.putLong(context, tableName, sharedInfoKey, value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public String getSharedInfoAsString(Context context,
			String sharedInfoKey) {
		return getSharedInfoAsString(context, "defaultTable",
				 sharedInfoKey);
	}

	public String getSharedInfoAsString(Context context, String tableName,
			String sharedInfoKey) {
		// Stays null on invalid arguments or when the query throws; otherwise it holds
		// queryString's result.
		String value = null;
		if (!(isValid(tableName))
				|| !(isValid(sharedInfoKey)) || context == null) {
			LogUtil.logError(TAG, "getSharedInfoAsString error! fileName="
					+ tableName + ",key =" + sharedInfoKey);
			return value;
		}
		try {
			value = ProviderUtil.queryString(context, tableName, sharedInfoKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public boolean getSharedInfoAsBool(Context context,
			String sharedInfoKey) {
		return getSharedInfoAsBool(context, "defaultTable",
				 sharedInfoKey);
		
	}
	
	public boolean getSharedInfoAsBool(Context context, String tableName,
			String sharedInfoKey) {
		// Despite its name, this variable is the result: false on invalid input or an exception,
		// otherwise queryBool's answer.
		boolean defaultValue = false;
		
		if (!(isValid(tableName))
				|| !(isValid(sharedInfoKey)) || context == null) {
			LogUtil.logError(TAG, "getSharedInfoAsBool error! fileName="
					+ tableName + ",key =" + sharedInfoKey);
			return defaultValue;
		}
		try {
			defaultValue = ProviderUtil.queryBool(context, tableName, sharedInfoKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public int getSharedInfoAsInt(Context context,
			String sharedInfoKey) {
		return getSharedInfoAsInt(context, "defaultTable",
				sharedInfoKey);
	}

	public int getSharedInfoAsInt(Context context, String tableName,
			String sharedInfoKey) {
		// Delegates with 0 as the fallback value.
		return getSharedInfoAsInt(context, tableName, sharedInfoKey, 0);
	}
	
	/**
	 * defaultValue is returned untouched on invalid arguments or an exception, and it is also
	 * handed to queryInt. Example: with a fallback of -1, a query that throws makes this return
	 * -1.
	 */
	public int getSharedInfoAsInt(Context context, String tableName,
			String sharedInfoKey, int defaultValue) {
		
		if (!(isValid(tableName))
				|| !(isValid(sharedInfoKey)) || context == null) {
			LogUtil.logError(TAG, "getSharedInfoAsInt error! fileName="
					+ tableName + ",key =" + sharedInfoKey);
			return defaultValue;
		}
		try {
			defaultValue = ProviderUtil.queryInt(context, tableName, sharedInfoKey, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}
	
	public float getSharedInfoAsFloat(Context context,
			String sharedInfoKey) {
		return getSharedInfoAsFloat(context, "defaultTable",
				sharedInfoKey);
	}
	
	public long getSharedInfoAsLong(Context context,
			String sharedInfoKey) {
		return getSharedInfoAsLong(context, "defaultTable",
				sharedInfoKey);
	}

	public float getSharedInfoAsFloat(Context context, String tableName,
			String sharedInfoKey) {
		// Float and long reads fall back to 0 in the same two cases.
		float value = 0;
		if (!(isValid(tableName))
				|| !(isValid(sharedInfoKey)) || context == null) {
			LogUtil.logError(TAG, "getSharedInfoAsFloat error! fileName="
					+ tableName + ",key =" + sharedInfoKey);
			return value;
		}
		try {
			value = ProviderUtil.queryFloat(context, tableName, sharedInfoKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public long getSharedInfoAsLong(Context context, String tableName,
			String sharedInfoKey) {
		long value = 0;
		if (!(isValid(tableName))
				|| !(isValid(sharedInfoKey)) || context == null) {
			LogUtil.logError(TAG, "getSharedInfoAsLong error! fileName="
					+ tableName + ",key =" + sharedInfoKey);
			return value;
		}
		try {
			value = ProviderUtil.queryLong(context, tableName, sharedInfoKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	public String getSharedInfoAsString(Context context,
			String sharedInfoKey, OnValueChangeListener onValueChangeListener) {
		return getSharedInfoAsString(context, "defaultTable",
				sharedInfoKey, onValueChangeListener);
	}
	
	public String getSharedInfoAsString(Context context, String tableName,
			String sharedInfoKey, OnValueChangeListener onValueChangeListener) {
		String value = null;
		if (!(isValid(tableName))
				|| !(isValid(sharedInfoKey)) || context == null) {
			LogUtil.logError(TAG, "getSharedInfoAsString error! "
					+ "tableName:fileName=" + tableName + ",key ="
					+ sharedInfoKey);
			return value;
		}
		
		Context applicationContext = context;
		// Each call builds and registers a new observer, so calling twice for one key leaves two
		// observers; both are removed only by UnregisterObservers.
		SharedInfoObserver observer = new SharedInfoObserver(applicationContext,
				tableName, sharedInfoKey, onValueChangeListener, 0);
		// Recorded before registration so that UnregisterObservers(context) and getObserver can
		// find it later.
		putObserver(context, observer);
		// notifyForDescendants is false, so changes reported on URIs below the key URI are not
		// delivered to this observer.
		context.getContentResolver().registerContentObserver(
				ProviderUtil.keyUri(tableName, sharedInfoKey), false, observer);
		
		// The initial value comes from the plain getter and shares its fallbacks; registration is
		// already in place when this read happens.
		value = getSharedInfoAsString(context, tableName, sharedInfoKey);
		return value;
	}
	
	public boolean getSharedInfoAsBool(Context context,
			String sharedInfoKey, OnValueChangeListener onValueChangeListener) {
		return getSharedInfoAsBool(context, "defaultTable",
				sharedInfoKey, onValueChangeListener);
	}
	
	public boolean getSharedInfoAsBool(Context context, String tableName,
			String sharedInfoKey, OnValueChangeListener onValueChangeListener) {
		boolean defaultValue = false;
		if (!(isValid(tableName))
				|| !(isValid(sharedInfoKey)) || context == null) {
			LogUtil.logError(TAG, "getSharedInfoAsBool error! "
					+ "tableName:fileName=" + tableName + ",key ="
					+ sharedInfoKey);
			return defaultValue;
		}
		
		Context applicationContext = context;
		// Same record, register and read sequence as the String variant; each typed listener
		// overload passes its own int to SharedInfoObserver (1 here).
		SharedInfoObserver observer = new SharedInfoObserver(applicationContext,
				tableName, sharedInfoKey, onValueChangeListener, 1);
		putObserver(context, observer);
		context.getContentResolver().registerContentObserver(
				ProviderUtil.keyUri(tableName, sharedInfoKey), false, observer);
		
		defaultValue = getSharedInfoAsBool(context, tableName, sharedInfoKey);
		return defaultValue;
		
	}
	
	public int getSharedInfoAsInt(Context context,
			String sharedInfoKey, OnValueChangeListener onValueChangeListener) {
		return getSharedInfoAsInt(context, "defaultTable",
				sharedInfoKey, onValueChangeListener);
	}
	
	public int getSharedInfoAsInt(Context context, String tableName,
			String sharedInfoKey, OnValueChangeListener onValueChangeListener) {
		int defaultValue = 0;
		if (!(isValid(tableName))
				|| !(isValid(sharedInfoKey)) || context == null) {
			LogUtil.logError(TAG, "getSharedInfoAsInt error! "
					+ "tableName:fileName=" + tableName + ",key ="
					+ sharedInfoKey);
			return defaultValue;
		}
		
		Context applicationContext = context;
		SharedInfoObserver observer = new SharedInfoObserver(applicationContext,
				tableName, sharedInfoKey, onValueChangeListener, 2);
		putObserver(context, observer);
		context.getContentResolver().registerContentObserver(
				ProviderUtil.keyUri(tableName, sharedInfoKey), false, observer);
		
		defaultValue = getSharedInfoAsInt(context, tableName, sharedInfoKey);
		return defaultValue;
		
	}
	
	public float getSharedInfoAsFloat(Context context,
			String sharedInfoKey, OnValueChangeListener onValueChangeListener) {
		return getSharedInfoAsFloat(context, "defaultTable",
				sharedInfoKey, onValueChangeListener);
	}
	
	public long getSharedInfoAsLong(Context context,
			String sharedInfoKey, OnValueChangeListener onValueChangeListener) {
		return getSharedInfoAsLong(context, "defaultTable",
				sharedInfoKey, onValueChangeListener);
	}
	
	public float getSharedInfoAsFloat(Context context, String tableName,
			String sharedInfoKey, OnValueChangeListener onValueChangeListener) {
		float value = 0;
		if (!(isValid(tableName))
				|| !(isValid(sharedInfoKey)) || context == null) {
			LogUtil.logError(TAG, "getSharedInfoAsFloat error! "
					+ "tableName:fileName=" + tableName + ",key ="
					+ sharedInfoKey);
			return value;
		}
		
		Context applicationContext = context;
		SharedInfoObserver observer = new SharedInfoObserver(applicationContext,
				tableName, sharedInfoKey, onValueChangeListener, 3);
		putObserver(context, observer);
		context.getContentResolver().registerContentObserver(
				ProviderUtil.keyUri(tableName, sharedInfoKey), false, observer);
		
		value = getSharedInfoAsFloat(context, tableName, sharedInfoKey);
		return value;
	}
	
	public long getSharedInfoAsLong(Context context, String tableName,
			String sharedInfoKey, OnValueChangeListener onValueChangeListener) {
		long value = 0;
		if (!(isValid(tableName))
				|| !(isValid(sharedInfoKey)) || context == null) {
			LogUtil.logError(TAG, "getSharedInfoAsLong error! "
					+ "tableName:fileName=" + tableName + ",key ="
					+ sharedInfoKey);
			return value;
		}
		
		Context applicationContext = context;
		SharedInfoObserver observer = new SharedInfoObserver(applicationContext,
				tableName, sharedInfoKey, onValueChangeListener, 4);
		putObserver(context, observer);
		context.getContentResolver().registerContentObserver(
				ProviderUtil.keyUri(tableName, sharedInfoKey), false, observer);
		
		value = getSharedInfoAsLong(context, tableName, sharedInfoKey);
		return value;
	}
	
	
	/**
	 * Passes the key to ProviderUtil.deleteKey on defaultTable without the isValid and context
	 * checks of the table-taking overload; exceptions are printed and swallowed.
	 */
	public void deleteSharedInfo(Context context, String sharedInfoKey) {
		try {
			ProviderUtil.deleteKey(context, "defaultTable",
					sharedInfoKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void deleteSharedInfo(Context context, String tableName,
			String sharedInfoKey) {
		
		if (!(isValid(tableName))
				|| !(isValid(sharedInfoKey)) || context == null) {
			LogUtil.logError(TAG, "deleteSharedInfo error! tableName:fileName="
					+ tableName + ",key =" + sharedInfoKey);
			return;
		}
		try {
			ProviderUtil.deleteKey(context, tableName, sharedInfoKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The table name goes to ProviderUtil.deleteTable as given, and exceptions are printed and
	 * swallowed.
	 */
	public void deleteShardFile(Context context, String tableName) {
		try {
			ProviderUtil.deleteTable(context, tableName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unregisters every observer recorded for this Context and then removes its entry, so a second
	 * call returns early. Lookup goes through providerMaps.get, so pass a Context equal to the one
	 * used when registering.
	 */
	public void UnregisterObservers(Context context) {
		if (context == null || providerMaps == null || providerMaps.get(context) == null) {
			return;
		}
		
		ArrayList<SharedInfoObserver> observers = providerMaps.get(context);
		for (int i = 0; i < observers.size(); i++) {
			context.getContentResolver().unregisterContentObserver(observers.get(i));
		}
		providerMaps.remove(context);
		
	}
	
	/**
	 * Appends to the Context's list and creates the list on first use. A null context or observer
	 * is ignored, and duplicates are kept.
	 */
	public void putObserver(Context context, SharedInfoObserver observer) {
		if (context == null || observer == null)
			return;
		if (providerMaps.get(context) != null) {
			providerMaps.get(context).add(observer);
		} else {
			ArrayList<SharedInfoObserver> observers = new ArrayList<SharedInfoObserver>();
			observers.add(observer);
			providerMaps.put(context, observers);
		}
	}
	
	/**
	 * Scans the Context's list in order and returns the first observer whose getUri() equals the
	 * given URI. It returns null when the context, its list or a match is absent. Example: with
	 * observers recorded for keys a and then b, asking with b's URI returns the second one.
	 */
	public SharedInfoObserver getObserver(Context context, Uri uri) {
		if (context == null || uri == null) {
			LogUtil.logMessage(TAG, "getObserver:error ! uri = " + uri);
			return null;
		}
		if (providerMaps == null || providerMaps.get(context) == null) {
			
			if (providerMaps == null) {
				LogUtil.logMessage(TAG, "getObserver:error !providerMaps = null, uri = " + uri);
			} else if (providerMaps.get(context) == null) {
				LogUtil.logMessage(TAG, "getObserver:error !providerMaps.get(context) = null, uri = " + uri);
			}
			LogUtil.logMessage(TAG, "getObserver:not found observer at uri = " + uri.toString());
			return null;
		}
		ArrayList<SharedInfoObserver> observers = providerMaps.get(context);
		LogUtil.logMessage(TAG, "getObserver:providerMaps.size = " + providerMaps.size() + ", uri = " + uri);
		
		if (observers == null) {
			return null;
		}
		LogUtil.logMessage(TAG, "getObserver:observers.size = " + observers.size() + ", uri = " + uri);
		
		for (int i = 0; i < observers.size(); i++) {
			LogUtil.logMessage(TAG, "getObserver:observer(" + i + ") uri = " + uri.toString());
			if (observers.get(i).getUri().equals(uri)) {
				LogUtil.logMessage(TAG, "getObserver:found observer at uri = " + uri.toString());
				return observers.get(i);
			}
		}
		LogUtil.logMessage(TAG, "getObserver:not found observer at uri = " + uri.toString());
		return null;
	}

	/**
	 * False for null, for the empty string and for whitespace-only strings such as "  ", since
	 * trim() empties them; "a b" passes.
	 */
	private boolean isValid(String s) {
		if (s == null || s.trim().equals(""))
			return false;
		return true;
	}

}
