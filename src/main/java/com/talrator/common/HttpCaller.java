package com.talrator.common;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Posts JSON to the TalraTor server.
 */
public class HttpCaller {

	/** Returns the response of a POST of json to url; an I/O failure goes to the caller. */
	public static HttpResponse makeRequest(String url, String json) throws IOException {
		HttpPost request = new HttpPost(url);
		// The body is sent as UTF-8 whatever the platform's default charset.
		request.setEntity(new StringEntity(json, "UTF-8"));
		request.setHeader("Accept", "application/json");
		request.setHeader("Content-type", "application/json");
		// A new client for each call; any HTTP status comes back as a response, only I/O failures
		// throw.
		return new DefaultHttpClient().execute(request);
	}
}
