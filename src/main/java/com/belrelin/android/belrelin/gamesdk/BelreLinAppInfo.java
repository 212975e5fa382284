/*
 * Holds the game's startup settings that BelreLinCommplatform reads: screen orientation (portrait
 * by default), whether the floating toolbar service is used (on by default), and whether update
 * prompts are skipped (off by default).
 */
package com.belrelin.android.belrelin.gamesdk;

import com.belrelin.android.belrelin.gamesdk.util.BelreLinConstants;

public class BelreLinAppInfo {


	private int screenOrientation = BelreLinConstants.SCREEN_PORTRAIT;
	private boolean isNeedToolbar = true;
	private boolean isIgnoreUpdate;
	
	public int getScreenOrientation() {
		return screenOrientation;
	}
	/**
	 * <p>只须设置ActivityInfo中的常量</p>
	 * @param screenOrientation
	 */
	public void setScreenOrientation(int screenOrientation) {
		this.screenOrientation = screenOrientation;
	}
	public boolean isNeedToolbar() {
		return isNeedToolbar;
	}
	public void setNeedToolbar(boolean isNeedToolbar) {
		this.isNeedToolbar = isNeedToolbar;
	}
	public boolean isIgnoreUpdate() {
		return isIgnoreUpdate;
	}
	public void setIgnoreUpdate(boolean isIgnoreUpdate) {
		this.isIgnoreUpdate = isIgnoreUpdate;
	}
}
