/*
 * Resolves Android resource IDs by reflection over the generated R class of a package name that is
 * set once.
 */
package com.privirix.sdk.qcplatform.util;

import java.lang.reflect.Field;

public class ResManager {
	static private String packageName = null;
	static public void setPackageName(String pkgName)
	{
		// Only the first non-null name is kept; later calls are ignored.
		if ( packageName == null ) packageName = pkgName;
	}
	
	static public String getPackageName()
	{
		return  packageName;
	}
	
	static public int getResID(String resType, String resName)
	{
		int resID = 0; 
		try {  
			// For example, package p with type "drawable" loads p.R$drawable. A missing class or
			// field yields 0.
			Class<?> cls = Class.forName(packageName+".R$"+resType); 
			resID = getClassStaticIntFieldValue(cls, resName); 
		} catch (ClassNotFoundException e) {  
			Logger.d(e);  
		}
		return resID;
	}
	
	static private int getClassStaticIntFieldValue(Class<?> clazz, String name)
	{
		int resID = 0;
		try {
			Field field = clazz.getField(name);
			resID = field.getInt(null);
		} catch (Exception e) {
			Logger.d(e);
		}
		return resID;
	}
}
