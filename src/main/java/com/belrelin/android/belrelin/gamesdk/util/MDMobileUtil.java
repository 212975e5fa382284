/*
 * Gathers device, app, screen, storage, keyboard and network details, mostly through the
 * application object from BelreLinGameSdkApplication. Version, package, system-version, SD-path
 * and MAC values are kept in static fields once read. Screen size, network type, IP and the device
 * UUID are read fresh on each call. makeRquest in MDHttpUtil draws on several of these (IP, MAC,
 * device UUID, model, system version) to fill request fields.
 */
package com.belrelin.android.belrelin.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.belrelin.android.belrelin.gamesdk.BelreLinGameSdkApplication;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class MDMobileUtil {

	/*************************** 手机信息 *******************************/

	/**
	 * 1.1.手机操作系统
	 */
	private static String systemVersion = null;

	/**
	 * 1.2.应用版本号
	 */
	private static int versionCode = 0;
	/**
	 * A versionCode of 0 and null names mean not loaded yet; setVersionInfo fills all three
	 * together.
	 */
	private static String versionName = null;

	/**
	 * 1.3.包名
	 */
	private static String packageName = null;

	/**
	 * 1.4.屏幕宽度
	 */
	private static int screenWidthIntPx = 0;

	/**
	 * 1.5.屏幕高度
	 */
	private static int screenHeightIntPx = 0;

	/**
	 * 1.6.SD卡路径
	 */
	private static String sdCardPath = null;
	/**
	 * Public and mutable: 20 MiB, that is 20,971,520 bytes, the free-space threshold used by
	 * isSDCardFull.
	 */
	public static int dataSize = 1024 * 1024 * 20;

	/** 生成手机全局ID */
	private static String tmDevice = null;
	private static String tmSerial = null;
	private static String tmPhone = null;
	private static String androidId = null;
	private static String blankTag = "";
	private static final String IMEIKEY = "sohuclient";

	/**
	 * Read once; holds the text "null" when Wi-Fi reports no address.
	 */
	private static String mac = null;

	/*************************** 操作系统 *******************************/

	public static String getSystemVersion() {
		// Read once from Build and kept for later calls.
		if (null == systemVersion) {
			systemVersion = Build.VERSION.RELEASE;
			MDLogger.i("System Version = ", systemVersion);
		}
		return systemVersion;
	}

	/*************************** 软件版本号 *******************************/

	public static int getVersionCode() {
		// Zero is the not-loaded marker, so a real version code of 0, or a failed lookup, makes
		// every call reload.
		if (0 == versionCode) {
			setVersionInfo();
		}
		return versionCode;
	}

	public static String getVersionName() {
		if (null == versionName) {
			setVersionInfo();
		}
		return versionName;
	}

	public static String getPackageName() {
		if (null == packageName) {
			setVersionInfo();
		}
		return packageName;
	}

	/**
	 * Loads package name, version code and version name in one go. If the lookup fails, only
	 * packageName is set and the version fields keep their defaults, so their getters retry on
	 * later calls.
	 */
	public static void setVersionInfo() {
		try {
			packageName = BelreLinGameSdkApplication.getApplication()
					.getPackageName();
			PackageInfo packageInfo = BelreLinGameSdkApplication.getApplication()
					.getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
			MDLogger.i("Version Code = ", versionCode + "");
			MDLogger.i("Version Name = ", versionName);

		} catch (PackageManager.NameNotFoundException e) {
			MDLogger.e("Exception:", e.getMessage());
		}

	}

	public static String getStringVersionCode() {
		int versionCode = getVersionCode();
		// At least three digits, so 5 reads "0.0.5".
		StringBuffer strVersionCode = new StringBuffer(String
				.format(Locale.US, "%03d", versionCode));
		// The dot goes before the last digit first, then three places back from the new end: 1234
		// gives "123.4", then "12.3.4". Only the last two digits become separate parts.
		strVersionCode.insert(strVersionCode.length() - 1, ".");
		strVersionCode.insert(strVersionCode.length() - 3, ".");
		return strVersionCode.toString();
	}

	/*************************** 屏幕尺寸 *******************************/

	public static int getScreenWidthIntPx() {
		// Re-reads the display on every call instead of caching, so the values follow the current
		// orientation.
		setScreenSize();
		return screenWidthIntPx;
	}

	public static int getScreenHeightIntPx() {
		setScreenSize();
		return screenHeightIntPx;
	}

	/**
	 * 获取手机屏幕分辨率
	 */
	public static void setScreenSize() {

		WindowManager windowsManager = (WindowManager) BelreLinGameSdkApplication.getApplication().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = windowsManager.getDefaultDisplay();
		screenWidthIntPx = display.getWidth();
		screenHeightIntPx = display.getHeight();
	}

	/**
	 * 获取设备分辨率
	 */
	public static DisplayMetrics getDeviceDisplayMetrics(Context context) {

		WindowManager windowsManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowsManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Fills a fresh metrics object from the default display of the given context.
		display.getMetrics(displayMetrics);
		return displayMetrics;

	}

	/**
	 * dp转换成px
	 */
	public static int dpToPx(int dp) {

		DisplayMetrics displayMetrics = getDeviceDisplayMetrics(BelreLinGameSdkApplication.getApplication());
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// plus 0.5 gives 5 px.
		return (int) (dp * displayMetrics.density + 0.5f);

	}

	/**
	 * 锁屏影响
	 */
	public static boolean isUserOrientationMode() {
		SharedPreferences preference = BelreLinGameSdkApplication.getApplication().getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		// Defaults to true when the setting was never stored.
		return preference.getBoolean(
				"is_user_orientation_mode", true);
	}

	/*************************** SD卡 *******************************/

	/**
	 * 获取SD卡根路径
	 */
	public static String getSdCardPath() {

		// Computed once and always ends with a separator, so /storage/emulated/0 becomes
		// /storage/emulated/0/.
		if (sdCardPath == null || sdCardPath.equals("")) {

			sdCardPath = Environment.getExternalStorageDirectory().getPath();
			String lastChar = sdCardPath
					.substring(sdCardPath.length() - 1);
			if (!lastChar.equals(File.separator)) {
				sdCardPath = sdCardPath + File.separator;
			}

		}

		return sdCardPath;

	}

	/**
	 * 获取SD卡是否存在
	 */
	public static boolean isSDCardExists() {
		// True only when external storage is mounted with read-write access.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 检测SD剩余容量是否足够
	 */
	public static boolean isSDCardFull() {
		boolean isFull = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = Environment.getExternalStorageDirectory();
			String sdCard = dir.getPath();
			StatFs statFs = new StatFs(sdCard);
			long blocSize = statFs.getBlockSize();
			long availaBlock = statFs.getAvailableBlocks();
			// Free bytes are block size times available blocks. For example, 4096 × 1000 =
			// 4,096,000 is below 20,971,520, so the card counts as full. An unmounted card returns
			// false.
			long spareSize = blocSize * availaBlock;
			if (dataSize > spareSize) {
				isFull = true;
			}
		}

		return isFull;
	}

	/**
	 * 检测SD剩余容量是否足够
	 */
	public static boolean isSDCardRealFull(int dataSize) {
		// Same test as isSDCardFull, but the dataSize parameter shadows the static field, so the
		// caller's byte count is used.
		boolean isFull = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = Environment.getExternalStorageDirectory();
			String sdCard = dir.getPath();
			StatFs statFs = new StatFs(sdCard);
			long blocSize = statFs.getBlockSize();
			long availaBlock = statFs.getAvailableBlocks();
			long spareSize = blocSize * availaBlock;
			if (dataSize > spareSize) {
				isFull = true;
			}
		}

		return isFull;
	}

	/*************************** 生产商 *******************************/

	public static String getManufacturer() {

		return Build.MANUFACTURER;
	}

	/*************************** sdk level *******************************/

	/**
	 * 获取手机sdk级别
	 */
	public static int getSystemSdk() {

		return Build.VERSION.SDK_INT;
	}

	/*************************** 手机型号 *******************************/

	public static String getProductType() {
		return Build.MODEL;
	}

	public static void hideKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token, so nothing is hidden.
		if (activity.getCurrentFocus() != null) {
			IBinder windowToken = activity.getCurrentFocus()
					.getWindowToken();
			inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
		}
	}

	/**
	 * 打开键盘
	 */
	public static void showKeyboard(Activity activity) {
		if (activity != null) {
			InputMethodManager m = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's state, so if the keyboard is already showing,
			// this call hides it.
			m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Measures a view that has not been laid out yet, so its measured size can be read afterwards.
	 * Missing layout params default to MATCH_PARENT width and WRAP_CONTENT height.
	 */
	public static void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// Passing spec 0 treats the parent as UNSPECIFIED: a fixed width stays exact, while
		// MATCH_PARENT or WRAP_CONTENT leave the width unbounded.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// Only a positive pixel height is enforced exactly; 0, MATCH_PARENT or WRAP_CONTENT (the
		// last two are negative) measure with no height limit.
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public static String getMobileType() {
		TelephonyManager iPhoneManager = (TelephonyManager) BelreLinGameSdkApplication.getApplication()
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		String iNumeric = iPhoneManager.getSimOperator();

		String mobileName = "unknown";
		// getSimOperator gives the SIM's operator code; an empty code or any code not listed here
		// yields "unknown".
		if (iNumeric.length() > 0) {
			if (iNumeric.equals("46000") || iNumeric.equals("46002")) {
				mobileName = "ChinaMobile";
			} else if (iNumeric.equals("46001")) {
				mobileName = "ChinaUnicom";
			} else if (iNumeric.equals("46003")) {
				mobileName = "ChinaTelecom";
			}
		}

		return mobileName;
	}

	public static String getNetType() {
		String mobileName = "unknown";
		TelephonyManager tm = (TelephonyManager) BelreLinGameSdkApplication.getApplication().getSystemService(
				Context.TELEPHONY_SERVICE);// 获取系统管理的服务 获取当前的网络接入类型
		int type = tm.getNetworkType();
		MDLogger.d("type=", type+"");
		// Only the listed types are mapped; any other type, such as HSUPA, HSPA or
		// NETWORK_TYPE_UNKNOWN, stays "unknown".
		switch (type) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				mobileName = "2G";
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
				mobileName = "3G";
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				mobileName = "4G";
				break;			

		}
		return mobileName;
	}

	/*************************** 全局设备唯一标识 *******************************/

	public static String getUniqueID(Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE); // 取出IMEI
		// Returns whatever TelephonyManager reports as the device id, with no caching.
		return tm.getDeviceId();
	}

	public static String getPhoneNum(Context context) {

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE); // 取出手机号
		return tm.getLine1Number();
	}

	/**
	 * Recomputed on each call, and it stores its three inputs in the shared static fields; the
	 * same inputs always give the same UUID.
	 */
	public static String getDeviceUUID() {
		TelephonyManager tm = (TelephonyManager) BelreLinGameSdkApplication.getApplication()
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		tmDevice = blankTag + tm.getDeviceId();
		tmSerial = blankTag + tm.getSimSerialNumber();
		androidId = blankTag
				+ Settings.Secure.getString(BelreLinGameSdkApplication.getApplication()
						.getApplicationContext().getContentResolver(),
						Settings.Secure.ANDROID_ID);

		// The Android ID hash fills the high 64 bits. The low 64 bits put the device-id hash in
		// the upper half and OR in the SIM-serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		return deviceUuid.toString();
	}

	public static String getClientIP() {
		WifiManager wm = (WifiManager) BelreLinGameSdkApplication.getApplication().getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		// The Wi-Fi IPv4 address is held as an int and formatted as dotted text; without a Wi-Fi
		// address the int is 0, which formats as 0.0.0.0.
		return Formatter.formatIpAddress(wm.getConnectionInfo()
				.getIpAddress());
	}

	/** 获取MAC地址 */
	public static String getMac() {
		// Reads Wi-Fi once; later calls return the stored value even if Wi-Fi changes.
		if (null == mac) {
			setMac();
		}
		return mac;
	}

	/**
	 * 获取MAC地址
	 */
	private static void setMac() {
		WifiManager wifiManager = (WifiManager) BelreLinGameSdkApplication.getApplication()
				.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Stores the text "null" rather than null, so the check in getMac stops retrying and
		// makeRquest still includes mac in the signature.
		if (null != wifiInfo.getMacAddress()) {
			mac = wifiInfo.getMacAddress();
		} else {
			mac = "null";
		}
	}

}
