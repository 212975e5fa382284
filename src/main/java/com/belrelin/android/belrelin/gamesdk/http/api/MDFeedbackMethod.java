/*
 * A feedback call to /user/suggest/post. getArgs copies the current uuid and suggest fields into
 * args, so set them before sending.
 */
package com.belrelin.android.belrelin.gamesdk.http.api;

import java.util.HashMap;

public class MDFeedbackMethod extends MDApiMethod {

	public MDFeedbackMethod() {
		method = "/user/suggest/post";
	}

	public String uuid = "";
	public String suggest = "";

	@Override
	public HashMap<String, String> getArgs() {
		args.put("uuid", uuid);
		args.put("suggest", suggest);
		return args;
	}
}
