package cn.evsafen.app.ytx;

/**
 * 常量定义
 */

public class ECCircumscription {
	
	/** 组名片大小 */
	public static final int GROUP_CARD = 16;
	/** 群公告长度 */
	public static final int GROUP_NOTICE = GROUP_CARD*10;
	/** 账号大小 */
	public static final int ACCONT = 32;
}
