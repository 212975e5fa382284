/*
 * Plain holder for one account's state: a login flag, uuid, ssid, user name, whether a phone is
 * bound and which number, an expiry time and a coin count. String fields start as "" rather than
 * null, so readers see an empty string until a setter runs. Every field has a setter, but
 * expireTime has no getter here.
 */
package com.belrelin.android.belrelin.gamesdk.entity;

public class BelreLinUserInfo extends BelreLinBaseEntity {

	private static final long serialVersionUID = 1L;

	private boolean login;
	private String uuid = "";
	private String ssid = "";
	private String userName = "";
	private boolean hasMobile;
	private String bindPhoneNum = "";
	private long expireTime;
	private int coin;

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isHasMobile() {
		return hasMobile;
	}

	public void setHasMobile(boolean hasMobile) {
		this.hasMobile = hasMobile;
	}

	public String getBindPhoneNum() {
		return bindPhoneNum;
	}

	public void setBindPhoneNum(String bindPhoneNum) {
		this.bindPhoneNum = bindPhoneNum;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}
}
