/*
 * A version check call to /user/version/check. Each getArgs call refreshes the version argument
 * from MDMobileUtil.getVersionCode before the URL is built.
 */
package com.belrelin.android.belrelin.gamesdk.http.api;

import com.belrelin.android.belrelin.gamesdk.util.MDMobileUtil;

import java.util.HashMap;

public class MDCheckUpdateMethod extends MDApiMethod {

	public MDCheckUpdateMethod() {
		method = "/user/version/check";
	}

	@Override
	public HashMap<String, String> getArgs() {
		args.put("version", MDMobileUtil.getVersionCode() + "");
		return args;
	}
}
