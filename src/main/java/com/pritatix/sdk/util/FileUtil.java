/*
 * Reads and writes whole text files in the single folder named by ConstantUtil.PRITATIX_FILE_PATH
 * on external storage, creating that folder first when it is absent. saveData replaces a file's
 * contents with a string, and loadData returns them joined into one string, so text survives a
 * round trip unchanged only if it has no line breaks.
 */
package com.pritatix.sdk.util;

import android.os.Environment;

import com.pritatix.sdk.channel.pritatix.util.ConstantUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileUtil {
	
	public static String loadData(String fileName) throws FileNotFoundException, IOException{
        BufferedReader reader = null; 
        StringBuilder stringBuilder = new StringBuilder();
		try { 
			String SDCardPath = Environment.getExternalStorageDirectory().getPath();
	        File dir = new File(SDCardPath,"/"+ ConstantUtil.PRITATIX_FILE_PATH);
	        if(!dir.exists()){ 
	        	dir.mkdirs();
	        }
	        File file = new File(SDCardPath,"/"+ ConstantUtil.PRITATIX_FILE_PATH+"/"+fileName);
	        if (file.exists()) {
	            FileInputStream inputStream =new  FileInputStream(file);
	    		reader = new BufferedReader(new InputStreamReader(inputStream));
	    		String tempString = new String();
	    		// readLine strips line terminators and the lines are appended with nothing between
	    		// them, so "a\nb" on disk comes back as "ab".
	    		while ((tempString = reader.readLine()) != null) {
	    			stringBuilder.append(tempString); 
	    		} 
	    		// A file that is empty or holds only line breaks gives null, the same result as a
	    		// missing file.
	    		if("".equals(stringBuilder.toString())){
	    			return null;
	    		}else{
	    			return stringBuilder.toString();
	    		}
			}
		} finally { 
			if (reader != null) { 
				reader.close(); 
			} 
		} 
		return null;
	}
	
	public static void saveData(String bloodData,String fileName) throws IOException{
        String SDCardPath = Environment.getExternalStorageDirectory().getPath();
        File dir = new File(SDCardPath,"/"+ ConstantUtil.PRITATIX_FILE_PATH);
        if(!dir.exists()){ 
        	dir.mkdirs();
        }
        File file = new File(SDCardPath,"/"+ ConstantUtil.PRITATIX_FILE_PATH+"/"+fileName);
        // Opening without the append flag truncates an existing file, so each save replaces the
        // previous contents.
        FileOutputStream outputStream = new  FileOutputStream(file);
        OutputStreamWriter streamWriter = new OutputStreamWriter(outputStream);
        try {
			streamWriter.write(bloodData);
		} catch (Throwable e) {
			throw e;
		}finally{
			// The close in finally flushes the writer; without it the text could stay buffered and
			// never reach the file.
			streamWriter.close();
		}
	}
}
