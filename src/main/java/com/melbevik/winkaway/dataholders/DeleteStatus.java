/*
 * Three deletion states, each paired with a fixed integer code read back through getStatusCode.
 */
package com.melbevik.winkaway.dataholders;

public enum DeleteStatus {
	IS_IN_DEACTIVE(0),
	IS_DEACTIVE_BY_USER(254),
	IS_IN_ACTIVE(354);
	
	
	private int statusCode;
	
	private DeleteStatus(int code) {
	    statusCode = code;
	  }
	public int getStatusCode() {
		return statusCode;
	}
}
