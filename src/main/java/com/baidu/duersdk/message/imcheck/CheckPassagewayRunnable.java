/*
 * Walks a private copy of the channel list one entry at a time on a dispatcher thread. For each
 * entry it calls the listener's readyCheck, then spins until the listener calls checkNext or 30
 * seconds pass. mLock marks an outstanding probe, cur is the current position and waitStartTime
 * times the wait. complete reports the stopping index once and then detaches the listener.
 */
package com.baidu.duersdk.message.imcheck;

import java.util.LinkedList;

public final class CheckPassagewayRunnable extends Task {
	private static final int TIMEOUT=30;
	private volatile boolean isRuning = true;
	private volatile boolean mLock = false;// 是否需要等待
	private CheckPassagewayListener listener;
	private LinkedList<Passageway> linkedList = new LinkedList<Passageway>();
	private volatile int cur;
	private Passageway mPassageway;
	private long waitStartTime = 0;
    private boolean mQuit;
	/**
	 * Copying means later changes to the caller's list do not affect this walk.
	 */
	public CheckPassagewayRunnable(LinkedList<Passageway> linkedList) {
		this.linkedList.clear();
		this.linkedList.addAll(linkedList);
	}

	/**
	 * A null entry or a missing listener advances cur at once, with no wait.
	 */
	public void sendMessage() {
		mLock = true;// 发送后等待
		if (cur >= linkedList.size()) {// 执行完所有的操作
			complete();
			return;
		} else {
			mPassageway = linkedList.get(cur);
			if (mPassageway != null) {
				if (listener != null) {
					listener.readyCheck(this, mPassageway);
				} else {
					cur++;
					mLock = false;
				}
			} else {
				cur++;
				mLock = false;// 解锁，准备下一轮检测
			}
		}
	}
	
	public boolean isRuning(){
		return isRuning;
	}

	@Override
	public void run() {
		waitImRes();
		try {
			while (isRuning) {// 线程运行
                if(mQuit){
                    break;
                }
				if (!mLock) {// 不需要等待
					sendMessage();
				} else if (waitStartTime > 0) {// 检测是否超时
					// Whole seconds, truncated: 29,999 ms counts as 29, so the timeout fires at
					// 30,000 ms.
					long interval = (System.currentTimeMillis() - waitStartTime) / 1000;
					if (interval >= TIMEOUT) {// 线程超时
						checkNext();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void checkNext(){
		if (cur >= linkedList.size()) {
			complete();
			return;
		} else {
			cur++;
			waitStartTime=System.currentTimeMillis();
			mLock = false;// 查看下一个是否需要超时
		}
	}
	
	public void waitImRes() {
		waitStartTime=System.currentTimeMillis();
	}
	
	public void complete(){
		isRuning = false;
		waitStartTime=0;
		if(listener!=null){
			// Reports 0 once every entry has been tried; otherwise it reports the index where the
			// walk stopped.
			if(cur >= linkedList.size()){
				cur=0;
			}
			listener.checkComplete(cur);
			linkedList.clear();
			listener = null;
		}
	}
	
	public Passageway getPassageway(){
		return mPassageway;
	}
	
	public String getType(){
		return mPassageway!=null?mPassageway.getType():"";
	}
	
	public String getUrl(){
		String type = "https://";
		String url="";
		if(mPassageway!=null){
			String real = getType();
			if("https".equals(real)){
				type = "https://";
			}else if("http".equals(real)){
				type = "http://";
			}
			
			url = type+mPassageway.getHost()+mPassageway.getDetectPath();
		}
		return url;
	}
	
	public LinkedList<Passageway> getLinkedList(){
		return linkedList;
	}

    public void quit(){
        isRuning = false;
        mQuit=true;
    }


    public int getCur() {
        return cur;
    }

    public void setListener(CheckPassagewayListener listener) {
		this.listener = listener;
	}
	
	
}
