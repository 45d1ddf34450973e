/*
 * Each post opens a new HttpURLConnection, writes the whole form, then reads the whole reply as
 * one JSON object. The connection is disconnected in finally, whether post returns or throws.
 */
package com.garnetix.network;

import com.garnetix.utils.GarnetixString;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;

public class NetworkClient {
	/**
	 * Posts the params, but for null values, as a form to the server's action, and answers its JSON
	 * reply. Throws when the request or the reply fails.
	 */
	public JSONObject post(String action, Map<String, String> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getValue() != null) {
				// The first pair written gets no "&", so {appId="a b", userId=null, event="OPEN"}
				// becomes appId=a+b&event=OPEN; map order is form order.
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(GarnetixString.server_url + action).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// The \\A delimiter makes next() return the entire body. An empty body throws
			// NoSuchElementException, and an HTTP error status makes getInputStream throw
			// IOException.
			return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		} finally {
			connection.disconnect();
		}
	}
}
