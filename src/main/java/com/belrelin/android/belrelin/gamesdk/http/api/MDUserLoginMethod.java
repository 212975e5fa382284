/*
 * A call to /user/user/login whose getArgs copies the ssid and uuid fields into args when the URL
 * is built.
 */
package com.belrelin.android.belrelin.gamesdk.http.api;

import java.util.HashMap;

public class MDUserLoginMethod extends MDApiMethod {

	public MDUserLoginMethod() {
		method = "/user/user/login";
	}

	public String ssid = "";
	public String uuid = "";

	@Override
	public HashMap<String, String> getArgs() {
		args.put("ssid", ssid);
		args.put("uuid", uuid);
		return args;
	}
}
