/*
 * A call to /user/mobile/bind that carries mobile, code, uuid and confirm. getArgs copies the
 * fields' current values into args, so assign them before get or getUrl.
 */
package com.belrelin.android.belrelin.gamesdk.http.api;

import java.util.HashMap;

public class MDMobileBindOrLoginMethod extends MDApiMethod {
	public MDMobileBindOrLoginMethod() {
		method = "/user/mobile/bind";
	}

	public String mobile = "";
	public String code = "";
	public String uuid = "";
	public String confirm = "";

	@Override
	public HashMap<String, String> getArgs() {
		args.put("mobile", mobile);
		args.put("code", code);
		args.put("uuid", uuid);
		args.put("confirm", confirm);
		return args;
	}

}
