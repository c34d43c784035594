/*
 * Holds one mutable string naming a wink resource; the constructor stores it through the setter,
 * so both paths assign the same field.
 */
package com.melbevik.winkaway.dataholders;

public class Wink {
	private String winkResourceIdName;

	public String getWinkResourceIdName() {
		return winkResourceIdName;
	}
	public void setWinkResourceIdName(String winkResourceIdName) {
		this.winkResourceIdName = winkResourceIdName;
	}
	
	
	public Wink(String winkResourceIdName){
		
		this.setWinkResourceIdName(winkResourceIdName);
	}
}
