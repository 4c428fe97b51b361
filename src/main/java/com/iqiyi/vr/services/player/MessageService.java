/*
 * Runs one background thread that repeatedly asks native code for the next message and hands each
 * key/payload pair to the listeners registered under that key. The thread starts the first time
 * getInstance is called and then loops for as long as running stays true. Listeners sit in a map
 * of sets, and every access to that map is synchronized on the map itself. dispatch copies the
 * matching set under the lock and calls the listeners after releasing it, so a listener may remove
 * itself from inside onMessage. Messages from native code reach listeners on the polling thread.
 */
package com.iqiyi.vr.services.player;

import android.util.Log;

import com.iqiyi.vr.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;

public class MessageService {
    public static interface MessageListener {
        void onMessage(String key, String msg);
    }

    // ----------
    private static String TAG = "PlayerMessageService";
    private static MessageService instance = null;

    /**
     * Synchronized, so concurrent first callers still create only one instance and therefore only
     * one polling thread.
     */
    public static synchronized MessageService getInstance() {
        if (instance == null) {
            instance = new MessageService();
        }
        return instance;
    }

    // ----------
    protected Thread thread = null;
    /**
     * Volatile so that a write from another thread is seen by the polling loop's next check.
     */
    protected volatile boolean running = false;
    /**
     * Maps each message key to its listeners. A set means registering the same listener twice
     * keeps only one entry.
     */
    protected HashMap<String, HashSet<MessageListener>> listenersByKey = new HashMap<String, HashSet<MessageListener>>();

    protected MessageService() {
        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                pollNativeMessages();
            }
        });
        thread.start();
    }

    /**
     * Blocks the polling thread for its whole life. Each native result is checked before dispatch:
     * {"0MessageKeySDKInit", "0"} is passed on, while null, a one- or three-element array, or an
     * empty key is dropped and the loop asks again.
     */
    protected void pollNativeMessages() {
        running = true;
        while (running) {
            Log.d(TAG, "nativeThreadFunc 00");
            String[] msg = HandleNativeMessage();
            Log.d(TAG, "nativeThreadFunc 11");
            if (msg != null && msg.length == 2 && !StringUtils.isEmpty(msg[0])) {
                Log.d(TAG, "nativeThreadFunc 22 : " + msg[0] + ", " + msg[1]);
                dispatch(msg[0], msg[1]);
            }
        }
    }

    /**
     * A key with no listeners, or an empty key, does nothing. Listeners run on the caller's
     * thread, which is the polling thread for native messages.
     */
    public void dispatch(String msgKey, String msgPayload) {
        if (!StringUtils.isEmpty(msgKey)) {
            MessageListener[] listeners = null;
            synchronized (listenersByKey) {
                HashSet<MessageListener> ls = listenersByKey.get(msgKey);
                if (ls != null) {
                    // The snapshot lets listeners add or remove entries during the loop without
                    // changing the set being iterated.
                    listeners = ls.toArray(new MessageListener[ls.size()]);
                }
            }
            if (listeners != null) {
                for (MessageListener l : listeners) {
                    if (l != null) {
                        l.onMessage(msgKey, msgPayload);
                    }
                }
            }
        }
    }

    /**
     * Ignores an empty key or a null listener. The set for a key is created on its first
     * registration.
     */
    public void addListener(String msgKey, MessageListener listener) {
        if (!StringUtils.isEmpty(msgKey) && listener != null) {
            synchronized (listenersByKey) {
                HashSet<MessageListener> ls = listenersByKey.get(msgKey);
                if (ls == null) {
                    ls = new HashSet<MessageListener>();
                    listenersByKey.put(msgKey, ls);
                }
                ls.add(listener);
            }
        }
    }

    /**
     * The set for the key stays in the map even after its last listener is removed.
     */
    public void removeListener(String msgKey, MessageListener listener) {
        if (!StringUtils.isEmpty(msgKey) && listener != null) {
            synchronized (listenersByKey) {
                HashSet<MessageListener> ls = listenersByKey.get(msgKey);
                if (ls != null) {
                    ls.remove(listener);
                }
            }
        }
    }

    // ----------
    protected native String[] HandleNativeMessage();

}
