/*
 * A call to /user/user/info whose getArgs copies the uuid field into args when the request is
 * built.
 */
package com.belrelin.android.belrelin.gamesdk.http.api;

import java.util.HashMap;

public class MDUserInfoMethod extends MDApiMethod {

	public MDUserInfoMethod() {
		method = "/user/user/info";
	}

	public String uuid = "";

	@Override
	public HashMap<String, String> getArgs() {
		args.put("uuid", uuid);
		return args;
	}

}
