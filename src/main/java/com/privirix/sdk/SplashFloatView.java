/*
 * Covers the given activity with the "splash" drawable in a full-screen window added through that
 * activity's WindowManager, then removes the window after SPLASH_DURING milliseconds, default
 * 4000. Unlike the splash activity, the underlying activity keeps running beneath it. The static
 * field holds the overlay so the delayed task can reach it. Nothing is shown when the drawable is
 * missing.
 */
package com.privirix.sdk;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.privirix.sdk.Toolkit.ResMgr;
import com.privirix.sdk.Toolkit.ToolUtil;

public class SplashFloatView {

	static RelativeLayout splashView;

	public static void ShowSplashFloatView(Activity activity)
	{
		ResMgr.setPackageName(activity.getApplicationInfo().packageName);
		final int splashId = ResMgr.getResID("drawable", "splash");
		// 如果没有配置这个资源，就不进行此步操作
		if (splashId != 0)
		{
			splashView = new RelativeLayout(activity);
			// 设置Splash的背景色（白色，alpha为0）
			splashView.setBackgroundColor(0xFFFFFF);
			// Gone为不显示,visible为显示
			splashView.setVisibility(View.VISIBLE);

			// 设置props的图片属性
			ImageView view = new ImageView(activity);
			view.setImageResource(splashId);
			view.setScaleType(ScaleType.FIT_XY);

			splashView.addView(view, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			// 创建悬浮窗展示Splash
			// 获取 WindowManager 实例
			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
			WindowManager mWindowManager = activity.getWindowManager();
			// 设置窗口样式参数
			wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION; // 设置 window type
			wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明

			// 设置焦点以及触摸属性
			wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

			// 设置Gravity，让它显示在底部中间
			wmParams.gravity = Gravity.BOTTOM | Gravity.CENTER;

			// 设置窗口的长和宽，这里设置全屏
			wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;

			mWindowManager.addView(splashView, wmParams);

			// The default applies when the lookup gives null or empty text. Otherwise parseInt
			// needs plain decimal digits.
			String splashShowTime = ToolUtil.FindManifestData("SPLASH_DURING");
			// 默认4s
			if (splashShowTime == null || splashShowTime.length() == 0)
				splashShowTime = "4000";

			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// removeView works only on a view added through this same manager.
					WindowManager mWindowManager = activity.getWindowManager();
					mWindowManager.removeView(splashView);
				}
			}, Integer.parseInt(splashShowTime));
		}
	}
}
