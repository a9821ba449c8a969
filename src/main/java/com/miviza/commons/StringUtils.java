/*
 * Left-pads a string to a minimum length with zeros or spaces, and returns longer strings
 * unchanged.
 */
package com.miviza.commons;

public class StringUtils {
	public static String leftPadZero(String str, int len) {
		String resp = str;
		while(resp.length()<len) {
			resp = "0" + resp;
		}
		return resp;
	}

	public static String leftPadSpace(String str, int len) {
		String resp = str;
		while(resp.length()<len) {
			resp = " " + resp;
		}
		return resp;
	}
}
