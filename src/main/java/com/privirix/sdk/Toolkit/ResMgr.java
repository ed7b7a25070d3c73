package com.privirix.sdk.Toolkit;

import java.lang.reflect.Field;

import com.privirix.sdk.QCLogger;

/**
 * Looks up resource IDs by reflection on the app's generated R classes. For example,
 * getResID("drawable", "splash") reads static field splash of <package>.R$drawable. A missing
 * class or field yields 0.
 */
public class ResMgr{
	
	private static String packageName;
	
	public static void setPackageName(String name){
		// The first non-null name is kept, and later calls leave it unchanged.
		if(ResMgr.packageName == null){
			ResMgr.packageName = name;
		}
	}
	
	public static String getPackageName(){
		return ResMgr.packageName;
	}
	
	public static int getResID(String resType, String resName){
		Class<?>classType = null;
		int id = 0;
		try {
			classType = Class.forName(packageName + ".R$" + resType);
			id = getClassStaticIntFieldValue(classType, resName);
			return id;
		} catch (ClassNotFoundException e) {
			QCLogger.i(e);
		}
		return id;
	}
	
	private static int getClassStaticIntFieldValue(Class<?> classType, String fieldName) {
		int fieldValue = 0;
		try {
			Field f = classType.getField(fieldName);
			fieldValue = f.getInt(null);
		} catch (Exception e) {
			QCLogger.i(e);
		}
		return fieldValue;
	}
	
}
