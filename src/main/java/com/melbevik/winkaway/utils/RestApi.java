package com.melbevik.winkaway.utils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/*
 * 
 * Rest class to call rest service
 * 
 * */

public class RestApi {

	/**
	 * Every request URL is this base plus methodName, so the base must keep its trailing slash.
	 * The system property winkaway.server points it at another server.
	 */
	public static String serverIp = System.getProperty("winkaway.server", "http://203.0.113.10:8088/");

	/*
	 * methodName: name of web service to call datajson: Data in json string
	 * format context: Context reference
	 */
	public static String ServerCall(String methodName, String datajson,
			Context context) {
		// Every failure, including a network, I/O or encoding error, is logged and turned into a
		// null return, so callers must check for null.
		try {
			HttpClient httpclient = new DefaultHttpClient();
			// Preparing Http Context
			HttpContext httpContext = new BasicHttpContext();
			// Http Post request with url of web service and url parameters
			HttpPost httpPost = new HttpPost(serverIp + methodName);

			// Adding data parameters in name value pairs to send to web method
			// to http request
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			// Adding data parameters (json string) with name "data" to http post
			// request
			nameValuePairs.add(new BasicNameValuePair("data", datajson));

			// The JSON is sent form-encoded as the single field "data", not as a raw JSON body.
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs);

			httpPost.setEntity(ent);
			// executing web service

			HttpResponse response = httpclient.execute(httpPost, httpContext);

			// fetching http success response from web service

			HttpEntity entity = response.getEntity();

			return Utils.getASCIIContentFromEntity(entity);

		} catch (Exception e) {
			// Log.d requires a non-null message, and some exceptions have no message.
			Log.d("SERVER CALL ERROR", String.valueOf(e.getMessage()));
			return null;
		}
	}
}
