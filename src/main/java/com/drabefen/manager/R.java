package com.drabefen.manager;

public final class R {

	public static final class string {
		public static int app_name = com.drabefen.fastmeetingcloud.R.string.app_name;

	}

	public static final class drawable {
		public static int disable_camera = com.drabefen.fastmeetingcloud.R.drawable.disable_camera;
	}

}
