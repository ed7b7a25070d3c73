package com.privirix.sdk.weibo;

public final class R {
	public static final class string {
		/**
		 * image fail
		 */
		public static final int load_image_failed=2131296277;
		/**
		 * cancel share 
		 */
		public static final int errcode_cancel=2131296270;
		/**
		 * share denyed 
		 */
		public static final int errcode_deny=2131296271;
		/**
		 * Sharing failed 
		 */
		public static final int errcode_fail=2131296377;
		/**
		 * share successed 
		 */
		public static final int errcode_success=2131296269;
		/**
		 * unknown error 
		 */
		public static final int errcode_unknown=2131296272;
	};
	public static final class drawable {
		public static final int ic_launcher=2130837635;
	};
	public static final class style {
		public static final int AppBaseTheme=2131230725;
		public static final int AppTheme=2131230726;
	};
}
