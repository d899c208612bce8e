package com.talrivan.warrantyist.webservice;

import java.net.URLEncoder;
import java.util.ArrayList;

import android.content.Context;
import android.util.Log;

import com.talrivan.warrantyist.webservice.Check_WebService.RequestMethod;

/**
 * One call to the web service: collect params with AddParam, run Execute, then read
 * getResponse.
 */
public class WS_Call {

	private String url;
	private ArrayList<String[]> params = new ArrayList<String[]>();
	private String response;

	public WS_Call(Context context, String url) {
		this.url = url;
	}

	/**
	 * A null value is sent as an empty one.
	 */
	public void AddParam(String name, String value) {
		params.add(new String[] { name, value == null ? "" : value });
	}

	/**
	 * The response is kept only when the call succeeds, so after a failure getResponse still
	 * gives null.
	 */
	public void Execute(RequestMethod method) throws Exception {
		StringBuilder body = new StringBuilder();
		for (String[] param : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(param[1], "UTF-8"));
		}
		Log.d("WS_Call", url);
		response = Check_WebService.execute(method, url, body.toString());
	}

	public String getResponse() {
		return response;
	}
}
