package com.pritatix.sdk.channel.pritatix.util;

import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

public class ExceptionReport {
    static HandlerThread mHandlerThread = null;
    static MyHandler myHandler = null;
    
    /**
     * 异常上传形式 -将需要传参数到线程中
     */
    public static void exceptionReport(String msg) {
        try {
            if (mHandlerThread == null || mHandlerThread.isInterrupted() || myHandler == null) {
                mHandlerThread = new HandlerThread("ExceptionReport");
                mHandlerThread.start();
                myHandler = new MyHandler(mHandlerThread.getLooper());
            }
            Message msgs = myHandler.obtainMessage();
            msgs.obj = msg;
            msgs.setTarget(myHandler);
            msgs.sendToTarget();
            
        }
        catch (Exception e) {
            Log.d(ConstantUtil.TAG, "exceptionReport异常");
        }
    }
}
