/*
 * Appends one line of text to a fixed error log file on external storage, creating its folder and
 * file first when absent; when storage is not mounted the text is not written and only a debug
 * message is logged.
 */
package com.pritatix.sdk.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileLogUtil {

	public static void writeFileToSD(String banner) {
        String sdStatus = Environment.getExternalStorageState();
        // Any state other than mounted, including mounted read-only, skips the write entirely.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            Log.d("TestFile", "SD card is not avaiable/writeable right now.");
        } else {
            try {
                String pathName = "/sdcard/pritatix/";
                String fileName = "error" + ".txt";
                File path = new File(pathName);
                File file = new File(pathName + fileName);
                if (!path.exists()) {
                    Log.d("TestFile", "Create the path:" + pathName);
                    // mkdir creates only the last path element, not missing parents, and its
                    // result is not checked.
                    path.mkdir();
                }
                if (!file.exists()) {
                    Log.d("TestFile", "Create the file:" + fileName);
                    file.createNewFile();
                }
                // The true flag opens in append mode, so each call adds one newline-terminated
                // entry after the earlier ones.
                FileOutputStream stream = new FileOutputStream(file,true);
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(stream));
                try {
                	bw.write(banner +"\n");
                } finally {
                	// Closing in finally flushes the buffered text and releases the file even when
                	// the write throws.
                	try {
                		bw.close();
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                }
            } catch (Exception e) {
            	// Failures while creating or opening the file are caught here, so callers never
            	// see an exception.
            	BaseUtil.logErrorMsg("TestFile", "Error on writeFilToSD.");
            	e.printStackTrace();
            }
        }
	}
}
