package com.privirix.sdk.Toolkit;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	private static final String TAG = "FileUtil";

	/** Copies a file; false when the source can't be read or the copy can't be written. */
	public static boolean copyFile(String oldPath, String newPath) {
		// try-with-resources closes both streams on every path. An existing file at newPath is
		// truncated, and a failed copy can leave it partly written.
		try (InputStream in = new FileInputStream(oldPath); OutputStream out = new FileOutputStream(newPath)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			Log.w(TAG, "copyFile " + oldPath + " -> " + newPath + ": " + e);
			return false;
		}
	}
}
