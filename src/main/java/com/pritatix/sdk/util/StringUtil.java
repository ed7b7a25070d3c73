/*
 * Static helpers that turn bytes into upper-case hex text, read a UTF-8 stream into one string,
 * and test strings for blankness. toHexString and toLowerHex both build on byte2hex: the first
 * joins the pairs with colons, the second joins them with no separator and lower-cases the result.
 */
package com.pritatix.sdk.util;

import com.hack.AntilazyLoad;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class StringUtil {

	public StringUtil()
	{
		// A class literal is never null, so nothing is printed; the constructor only refers to
		// AntilazyLoad.
		if(AntilazyLoad.class == null)
			System.out.println(AntilazyLoad.class);
	}
	public static String byte2hex(byte b) {
		char[] Digit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'A', 'B', 'C', 'D', 'E', 'F' };
		char[] out = new char[2];
		// Masking with 0xF0 before the shift keeps the index in 0..15 even for negative bytes; for
		// example, (byte)0xAB gives 'A' then 'B', so the result is "AB".
		out[0] = Digit[(b & 0xF0) >> 4];
		out[1] = Digit[b & 0x0F];
		return String.valueOf(out[0]) + String.valueOf(out[1]);

	}


	public static String is2Str(InputStream inputStream) {
		String result = "";
		try {
			StringBuilder sb = new StringBuilder();
			BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
			String line = "";
			// readLine drops line terminators, so "a\nb" becomes "ab". Any exception leaves the
			// result as "" instead of returning partial text.
			while ((line = rd.readLine()) != null) {
				sb.append(line);
			}
			rd.close();


			result = sb.toString();
		} catch (Exception e) {
		}
		return result;
	}

	public static boolean isEmpty(String value) {
		// Whitespace-only strings such as "  " also count as empty.
		if (value == null || "".equals(value.trim())) {
			return true;
		}
		return false;
	}

	public static String toHexString(byte[] bytes) {
		StringBuffer fingerprint = new StringBuffer();
		int len = bytes.length;
		for (int i = 0; i < len; i++) {
			fingerprint.append(StringUtil.byte2hex(bytes[i]));
			// The colon goes only between pairs: {0x01, 0xFF} gives "01:FF", and an empty array
			// gives "".
			if (i < len - 1)
				fingerprint.append(":");
		}
		return fingerprint.toString();
	}

	/**
	 * Joins bytes as lower-case hex pairs with no separator, e.g. {0x0A, 0xFF} gives "0aff".
	 */
	public static String toLowerHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(byte2hex(b));
		}
		return hex.toString().toLowerCase(Locale.ROOT);
	}
}
