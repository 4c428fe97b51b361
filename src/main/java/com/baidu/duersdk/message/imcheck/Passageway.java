/*
 * One candidate channel: its host, its type (im, https or http), the query and detect paths, and
 * the raw detect-interval text. CheckPassageway.createPassageways fills these fields, and
 * getOptimalPassageway copies them.
 */
package com.baidu.duersdk.message.imcheck;

public class Passageway implements Cloneable {
	private String detectInterval;
	private String queryPath;
	private String detectPath;
	private String host;
	private String type;

	/**
	 * @return the detectPath
	 */
	public String getDetectPath() {
		return detectPath;
	}

	/**
	 * @param detectPath the detectPath to set
	 */
	public void setDetectPath(String detectPath) {
		this.detectPath = detectPath;
	}

	/**
	 * @return the queryPath
	 */
	public String getQueryPath() {
		return queryPath;
	}

	/**
	 * @param queryPath the queryPath to set
	 */
	public void setQueryPath(String queryPath) {
		this.queryPath = queryPath;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDetectInterval() {
		return detectInterval;
	}

	public void setDetectInterval(String detectInterval) {
		this.detectInterval = detectInterval;
	}

	/**
	 * Object.clone makes a shallow copy. Every field is an immutable String, so the copies share
	 * no state that can change.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
