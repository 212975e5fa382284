/*
 * A status report call to /user/user/record. Set ssid and uuid before calling setStatusArgs,
 * because it copies their current values into args.
 */
package com.belrelin.android.belrelin.gamesdk.http.api;

public class MDAppStatusMethod extends MDApiMethod {

	public MDAppStatusMethod() {
		method = "/user/user/record";
	}

	public String ssid = "";
	public String uuid = "";

	public void setStatusArgs(String status) {
		args.put("ssid", ssid);
		args.put("status", status);
		args.put("uuid", uuid);
	}
}
