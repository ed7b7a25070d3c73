package com.pritatix.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.File;
import java.security.MessageDigest;

/**
 * Facts about the installed apk that the pay order carries: its size and its signature.
 */
public class ApkUtil {

	/** Size in bytes of the installed apk file, 0 if it can't be read. */
	public static int getApkSize(Context context) {
		// File.length gives 0 for a missing file. The int cast keeps sizes exact only below 2 GiB.
		return (int) new File(context.getPackageCodePath()).length();
	}

	/** Lower-case hex MD5 of the apk's first signing certificate, "" if there is none. */
	public static String getApkFileSign(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Only the first signer is hashed. Any failure also gives "", so callers can't tell it
			// apart from having no signature.
			if (info.signatures == null || info.signatures.length == 0) {
				return "";
			}
			Signature signature = info.signatures[0];
			return StringUtil.toLowerHex(MessageDigest.getInstance("MD5").digest(signature.toByteArray()));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
