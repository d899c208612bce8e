package com.talrivan.warrantyist.webservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The HTTP client behind WS_Call. It uses a plain java.net.HttpURLConnection, so Java's
 * http.proxyHost/http.proxyPort settings route it.
 */
public class Check_WebService {

	public static enum RequestMethod {
		POST, GET
	}

	/**
	 * Sends the form-urlencoded params (in the body for POST, in the query for GET) and returns
	 * the response body as UTF-8 text. An HTTP status other than 200 throws.
	 */
	public static String execute(RequestMethod method, String url, String params) throws IOException {
		if (method == RequestMethod.GET) {
			url = url + "?" + params;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(60000);
			if (method == RequestMethod.POST) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(params.getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
