/*
 * Holds one version-check answer: the update mode, a version code, a download address, a size and
 * a name as text, and an update log. String fields start as "", so a getter returns null only
 * after a setter passes null. versionCode, size and versionName can be set but have no getter
 * here.
 */
package com.belrelin.android.belrelin.gamesdk.entity;

public class BelreLinVersionInfo extends BelreLinBaseEntity {

	private static final long serialVersionUID = 1L;

	/** 0 不更新，1 强制更新，2 可选更新 */
	private int forceUpdate;
	private int versionCode;
	private String downloadUrl = "";
	private String size = "";
	private String versionName = "";
	private String updateLog = "";

	public int getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}
}
