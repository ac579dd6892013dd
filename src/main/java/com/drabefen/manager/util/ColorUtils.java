/*
 * Converts colours between Android ARGB ints and a packed form with red in the low byte and blue
 * in bits 16–23. Each conversion swaps those bytes, forces alpha to 0xFF and drops the source
 * alpha.
 */
package com.drabefen.manager.util;

public class ColorUtils {

	// java的color颜色转为旧版本的color颜色
	public static int javaColorToCppColor(int javaColor) {
		byte b = (byte) (javaColor & 0xFF);
		byte g = (byte) ((javaColor >> 8) & 0xFF);
		byte r = (byte) ((javaColor >> 16) & 0xFF);
		return ((0xFF << 24) | ((b << 24) >>> 8) | ((g << 8) & 0xFF00) | (r & 0xFF));
	}

	// 旧版本的color颜色转为java颜色
	public static int cppColorToJavaColor(int cppColor) {
		byte r = (byte) (cppColor & 0xFF);
		byte g = (byte) ((cppColor >> 8) & 0xFF);
		byte b = (byte) ((cppColor >> 16) & 0xFF);
		return ((0xFF << 24) | ((r << 24) >>> 8) | ((g << 8) & 0xFF00) | (b & 0xFF));
	}

}
