package com.drabefen.fastmeetingcloud.util;

/**
 * 应用层日志，与 {@link com.drabefen.manager.util.LogUtil} 共用同一实现
 */
public class LogUtil extends com.drabefen.manager.util.LogUtil {
}
