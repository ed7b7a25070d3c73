package com.privirix.sdk.wechat;

public final class R {
	public static final class string {
		/**
		 * image fail
		 */
		public static final int load_image_failed=2131296277;
		/**
		 * image file not exist
		 */
		public static final int send_img_file_not_exist=2131296273;
		/**
		 * cancel share 
		 */
		public static final int errcode_cancel=2131296270;
		/**
		 * share denyed 
		 */
		public static final int errcode_deny=2131296271;
		/**
		 * share successed 
		 */
		public static final int errcode_success=2131296269;
		/**
		 * unknown error 
		 */
		public static final int errcode_unknown=2131296272;
		/**
		 * pay cancel 
		 */
		public static final int errcode_pay_cancel=2131296275;
		/**
		 * pay failed 
		 */
		public static final int errcode_pay_fail=2131296276;
		/**
		 * payment success 
		 */
		public static final int errcode_pay_ok=2131296274;
	};
	public static final class drawable {
		/**
		 * default share image
		 */
		public static final int game_share_icon=2130837600;
	};
}
