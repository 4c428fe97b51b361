/*
 * Sends one message by trying a queue of endpoints in order on a dispatcher thread. run takes the
 * next TaskParams, passes the URL with its scheme to the listener's startSendMsg, and then spins
 * while mLock is set. The listener either finishes the task with complete or moves on with
 * sendNext; if it does neither within 30 seconds, run calls sendNext itself. complete calls
 * endSendMsg at most once, empties the queue and stops the loop.
 */
package com.baidu.duersdk.message.imcheck;

import android.util.Log;

import java.util.concurrent.BlockingQueue;

public class SendMessageTask extends Task {
	private static final int TIMEOUT = 30;
	private SendMsgObject mSendObject;
	private SendMsgListener mListener;
	private boolean isFirst = true;
	private volatile boolean mIsRuning = true;
	private volatile boolean mLock = false;
	private volatile long waiteTime = 0;
	private BlockingQueue<TaskParams> mQueue;
	private volatile boolean mQuit;
	private TaskParams params;
    private int debugHttpImMode=0;
 
    /**
     * Ordered by higher priority ordinal first, then by the smaller sequence number. Since
     * getPriority always returns NORMAL, params come out in sequence order.
     */
    public static class TaskParams implements Comparable<TaskParams> {
		public String url;
		public String type;
        private Integer mSequence;

        public void setSequence(Integer sequence){
            this.mSequence=sequence;
        }

		public Priority getPriority() {
			return Priority.NORMAL;
		}
		@Override
        public int compareTo(TaskParams other) {
            Priority left = getPriority();
            Priority right = other.getPriority();

            return left == right ?
                    mSequence - other.mSequence :
                    right.ordinal() - left.ordinal();
        }
	}
	
	public SendMessageTask(BlockingQueue<TaskParams> queue) {
		mQueue = queue;
	}

    public boolean isFirst(){
        return isFirst;
    }

    public int getDebugHttpImMode() {
        return debugHttpImMode;
    }

    public void setDebugHttpImMode(int debugHttpImMode) {
        this.debugHttpImMode = debugHttpImMode;
    }

    public SendMsgObject getSendObject() {
		return mSendObject;
	}
	
	private void sendMessage(TaskParams param) {
		Log.v("jianchuanli,im","sendMessageTask,sendmessage");
		mLock = true;
		waiteTime = System.currentTimeMillis();
		if (mListener != null) {
			String type = "https://";
			String url;
			String real = getType();
			if ("https".equals(real)) {
				type = "https://";
			} else if ("http".equals(real)) {
				type = "http://";
			}
			url = type + param.url;
			mListener.startSendMsg(this, url, param.type, mSendObject);
		} else {
			mLock = false;
		}
	}
	
	public void setListener(SendMsgListener mListener) {
		this.mListener = mListener;
	}

	public TaskParams getParams(){
		return params;
	}
	public String getType() {
		return params != null ? params.type : "";
	}

	public String getUrl() {
		String type = "https://";
		String url = "";
		if (params != null) {
			String real = getType();
			if ("https".equals(real)) {
				type = "https://";
			} else if ("http".equals(real)) {
				type = "http://";
			}

			url = type + params.url;
		}
		return url;
	}
	@Override
	public void run() {
		Log.v("jianchuanli,im","sendMessageTask,run:"+mIsRuning+","+mLock);
		// If the queue is empty and no send is pending, the loop simply exits; endSendMsg is
		// called only through complete.
		while (mIsRuning && !mQuit) {
			if (!mLock) {
				try {
					if (mQueue.size() != 0) {
						Log.v("jianchuanli,im","mQueue:"+mQueue.size());
						params = mQueue.take();
						if(params==null){
							Log.v("jianchuanli,im","sendMessageTask,params,null");
						}
						if (params != null) {
							Log.v("jianchuanli,im","sendMessageTask,params");
							sendMessage(params);
							if (isFirst) {
								isFirst = false;
							}
						}
					} else {
						break;
					}
				} catch (Exception e) {
					Log.v("jianchuanli,im","sendMessageTask,run:error");
					mQuit=true;
					mIsRuning=false;
					mLock=false;
					mListener=null;
					continue;
				}
			} else if (waiteTime > 0) {
				long send = System.currentTimeMillis();
				long interval = (send - waiteTime) / 1000;
				// Example: a send started at 0 ms with no reply is abandoned at 30,000 ms. The
				// next endpoint is then tried, or complete(false) is called if none remain.
				if (interval >= TIMEOUT) {
                    Log.v("timeout,jianchuani",interval+",type:"+params.type+",url:"+params.url);
					if (!sendNext()) {//发送消息
						break;
					}
				}
			}
		}
	}

	/**
	 * Returns false after complete(false) when no endpoint is left. Otherwise it restarts the
	 * timer and clears the lock so that run takes the next endpoint.
	 */
	public boolean sendNext() {
		boolean result = false;
		if (mQueue.size() == 0) {
			complete(false);
		} else {
			waiteTime = System.currentTimeMillis();
			mLock = false;
			result = true;
		}
		return result;
	}

	public boolean isRuning() {
		return mIsRuning;
	}

	public void setSendObject(SendMsgObject mSendObject) {
		this.mSendObject = mSendObject;
	}

	/**
	 * Synchronized, so a listener callback and a dispatcher's quit cannot run it at the same time.
	 * Setting mListener to null makes any later call skip endSendMsg.
	 */
	public synchronized void complete(boolean isSaveMsg) {
		if (mListener != null) {
			mListener.endSendMsg(this, isSaveMsg);
		}
		mQueue.clear();
		mQuit=true;
		waiteTime = 0;
		mIsRuning = false;
		mListener = null;
	}

	public void stop() {
		mIsRuning = false;
		mQuit = true;
	}

	public BlockingQueue<TaskParams> getQueue() {
		return mQueue;
	}
}
