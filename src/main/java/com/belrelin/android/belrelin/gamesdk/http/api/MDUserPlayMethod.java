/*
 * A call to /user/user/play whose getArgs adds nothing, so it sends only entries already in args.
 */
package com.belrelin.android.belrelin.gamesdk.http.api;

import java.util.HashMap;

public class MDUserPlayMethod extends MDApiMethod {

	public MDUserPlayMethod() {
		method = "/user/user/play";
	}
	
	@Override
	public HashMap<String, String> getArgs() {
		return args;
	}
}
