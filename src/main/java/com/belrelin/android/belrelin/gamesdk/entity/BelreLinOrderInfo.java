/*
 * Holds the parameters of a payment order as public fields with getters and setters, and flattens
 * them into a string map for a request. getData copies every field into the shared data map and
 * adds the current user's uuid, which it fetches from the platform singleton. A user must
 * therefore be available from getUserInfo before getData is called. pay_money is a double and goes
 * into the map as its Java text form.
 */
package com.belrelin.android.belrelin.gamesdk.entity;

import com.belrelin.android.belrelin.gamesdk.BelreLinCommplatform;
import com.belrelin.android.belrelin.gamesdk.BelreLinGameSdkApplication;

import java.util.HashMap;

public class BelreLinOrderInfo extends BelreLinBaseEntity {

	private static final long serialVersionUID = -8999133412886911102L;

	public String game_order_id = "";
	public String server_id = "";
	public String role_name = "";
	public double pay_money = 0;
	public String desc = "";
	public String extra = "";

	/**
	 * This map is reused across calls. getData overwrites the same seven keys each time, so any
	 * other entries a caller put in earlier stay in the returned map.
	 */
	public HashMap<String, String> data = new HashMap<String, String>();

	public BelreLinOrderInfo() {

	}

	public String getGame_order_id() {
		return game_order_id;
	}

	public void setGame_order_id(String game_order_id) {
		this.game_order_id = game_order_id;
	}

	public String getServer_id() {
		return server_id;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public double getPay_money() {
		return pay_money;
	}

	public void setPay_money(double pay_money) {
		this.pay_money = pay_money;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public HashMap<String, String> getData() {
		data.put("game_order_id", this.game_order_id);
		data.put("uuid", BelreLinCommplatform.getInstance(BelreLinGameSdkApplication.getApplication()).getUserInfo().getUuid());
		data.put("server_id", this.server_id);
		data.put("role_name", this.role_name);
		// String concatenation uses Double.toString, so 12 becomes "12.0" and values of 10,000,000
		// and above come out in exponent form such as "1.0E7".
		data.put("pay_money", this.pay_money + "");
		data.put("desc", this.desc);
		data.put("extra", this.extra);
		return data;
	}
}
