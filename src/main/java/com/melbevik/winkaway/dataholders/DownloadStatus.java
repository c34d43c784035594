/*
 * Four download states, each carrying a fixed integer code set once by the constructor and exposed
 * by getStatusCode.
 */
package com.melbevik.winkaway.dataholders;

public enum DownloadStatus {
	IS_NOT_DOWNLOADED(0),
	IS_DOWNLOADED(254),
	IS_NEED_UPDATE(354),
	IS_DOWNLOADED_BUT_DISABLE_BY_USER(454);
	
	
	private int statusCode;
	
	private DownloadStatus(int code) {
	    statusCode = code;
	  }
	public int getStatusCode() {
		return statusCode;
	}
}
