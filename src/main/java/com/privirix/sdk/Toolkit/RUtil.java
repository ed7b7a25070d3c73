package com.privirix.sdk.Toolkit;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package; 0 when there is none.
 */
public class RUtil {
	private static int get(Context context, String type, String name) {
		// Looks only in the context's own package. getIdentifier returns 0 for an unknown name,
		// and 0 is never a valid resource id.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getId(Context context, String name) {
		return get(context, "id", name);
	}

	public static int getLayout(Context context, String name) {
		return get(context, "layout", name);
	}

	public static int getRaw(Context context, String name) {
		return get(context, "raw", name);
	}

	public static int getDrawable(Context context, String name) {
		return get(context, "drawable", name);
	}
}
