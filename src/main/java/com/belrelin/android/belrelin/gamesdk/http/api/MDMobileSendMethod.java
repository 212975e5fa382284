/*
 * A call to /user/mobile/send whose only argument is the mobile field, which getArgs copies into
 * args.
 */
package com.belrelin.android.belrelin.gamesdk.http.api;

import java.util.HashMap;

public class MDMobileSendMethod extends MDApiMethod {
	public MDMobileSendMethod() {
		method = "/user/mobile/send";
	}

	public String mobile = "";

	@Override
	public HashMap<String, String> getArgs() {
		args.put("mobile", mobile);
		return args;
	}

}
