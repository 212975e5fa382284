/*
 * Static helpers: reading the comment at the end of a zip file such as an apk, and a tap filter
 * whose one timestamp is shared by all callers.
 */
package com.belrelin.android.belrelin.gamesdk.util;

import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class MDCommonUtil {

	private static final int END_HEADER_SIZE = 22;
	private static final int END_SIGNATURE = 0x06054b50;
	private static long lastClickTime;

	/**
	 * 读取 zip（apk）文件末尾的注释；读不到时返回空串。
	 */
	public static String extractZipComment(File file) {
		try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
			long length = raf.length();
			// The end record is 22 bytes plus a comment of at most 0xffff bytes, so the scan never
			// looks further back than that. A file shorter than 22 bytes skips the loop and yields
			// "".
			long stop = Math.max(0, length - END_HEADER_SIZE - 0xffff);
			for (long pos = length - END_HEADER_SIZE; pos >= stop; pos--) {
				raf.seek(pos);
				// Zip fields are little-endian and RandomAccessFile reads big-endian, hence the
				// byte reversal here and for the comment length.
				if (Integer.reverseBytes(raf.readInt()) != END_SIGNATURE) {
					continue;
				}
				raf.seek(pos + END_HEADER_SIZE - 2);
				int commentLength = Short.reverseBytes(raf.readShort()) & 0xffff;
				// The comment must end exactly at the file's end. With length 1000 and a 10-byte
				// comment, the record sits at 968 and 968 + 22 + 10 = 1000. A signature match
				// anywhere else is skipped and the scan goes on backwards.
				if (pos + END_HEADER_SIZE + commentLength != length) {
					continue;
				}
				byte[] comment = new byte[commentLength];
				raf.readFully(comment);
				return new String(comment, StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			MDLogger.e("MDCommonUtil", e.getMessage());
		}
		return "";
	}

	/**
	 * 500 毫秒内的第二次点击算作重复点击
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = SystemClock.uptimeMillis();
		long delta = time - lastClickTime;
		// A repeat inside 500 ms returns true without moving the timestamp. Taps at 1000, 1300 and
		// 1600 ms therefore give false, true, false, since 1600 is measured against 1000.
		if (lastClickTime > 0 && 0 < delta && delta < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * The channel comment's own cipher is not part of this tree; the text is handed on unchanged,
	 * so a comment must already hold the plain JSON.
	 */
	public static String encrypt(String text) {
		return text;
	}
}
