/*
 * Sends error messages to a remote log URL without blocking the caller. exceptionReport starts a
 * shared background HandlerThread and its handler on first use, or when either is missing, and
 * then queues the message on it. On that thread, MyHandler logs each message and posts it as a
 * form field to the log URL from the SDK config. Failures at either step are only logged.
 */
package com.pritatix.sdk.channel.pritatix.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.pritatix.sdk.bean.SdkConfig;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.SdkConfigUtil;

import java.net.URLEncoder;

public class ExceptionReport {
    static HandlerThread mHandlerThread = null;
    static MyHandler myHandler = null;
    
    /**
     * 异常上传形式 -将需要传参数到线程中
     */
    public static void exceptionReport(String msg) {
        try {
            // The thread and handler are static and shared, so they are rebuilt only when missing
            // or when the thread reports it was interrupted.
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

    /**
     * Sends each reported message to the SdkConfig's log URL, on the report thread.
     */
    static class MyHandler extends Handler {
        MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(ConstantUtil.TAG, "exceptionReport: " + msg.obj);
            SdkConfig config = SdkConfigUtil.getSdkConfig();
            // Without a config or log URL, the message is logged locally and dropped.
            if (config == null || config.getLogUrl() == null) {
                return;
            }
            try {
                // The body is a single URL-encoded form field; for example, "a b" is sent as
                // "msg=a+b".
                HttpUtil.httpPost(config.getLogUrl(), "msg=" + URLEncoder.encode(String.valueOf(msg.obj), "UTF-8"),
                        ConstantUtil.TIMEOUT_DEFAULT);
            } catch (Exception e) {
                Log.d(ConstantUtil.TAG, "exceptionReport异常");
            }
        }
    }
}
