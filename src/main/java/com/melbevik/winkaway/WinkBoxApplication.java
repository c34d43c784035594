/*
 * Sets up the ActiveAndroid database at process start, then loads the AsyncTask class on the main
 * thread.
 */
package com.melbevik.winkaway;

import android.app.Application;

import com.activeandroid.ActiveAndroid;

public class WinkBoxApplication extends Application  {
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		ActiveAndroid.initialize(this);
		
		try {
	        Class.forName("android.os.AsyncTask");
	    } catch(Throwable ignore) {}
	}
	

}
