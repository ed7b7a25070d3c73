/*
 * Holds process-wide SDK values in static fields. media and talkingData are loaded from the
 * properties file by initGlobalParams, while sid and isbind stay null until their setters are
 * called.
 */
package com.pritatix.sdk.channel.pritatix.util;

import android.app.Activity;

import com.pritatix.sdk.util.PropertiesUtil;

/**
 * 全局需要的参数定义
 */
public class GlobalParams {
    private static String isbind;
    
    private static String sid;
    
    private static String media;
    
    private static String talkingData;
    
    /**
     * 初始化全局参数
     */
    public static void initGlobalParams(Activity context) {
        // Must run before getMedia is used, for example by registration; until then media and
        // talkingData are null.
        media = PropertiesUtil.getPropertiesValue("media");
        talkingData = PropertiesUtil.getPropertiesValue("talkingData");
    }
    
    /**
     * 获取渠道推广用的标识
     */
    public static String getMedia() {
        return media;
    }
    
    public static void setMedia(String media) {
        GlobalParams.media = media;
    }
    
    public static String getSid() {
        return sid;
    }
    
    public static void setSid(String sid) {
        GlobalParams.sid = sid;
    }
    
    public static String getIsbind() {
        return isbind;
    }
    
    public static void setIsbind(String isbind) {
        GlobalParams.isbind = isbind;
    }
    
    public static String getTalkingData() {
        return talkingData;
    }
    
    public static void setTalkingData(String talkingData) {
        GlobalParams.talkingData = talkingData;
    }
}
