/*
 * Stand-in for the Tencent MTA analytics SDK (not served by any registry): it keeps the settings
 * the app gives and reports nothing.
 */
package com.tencent.stat;

public class StatConfig {
	private static String preferencesFileName;
	private static StatReportStrategy sendStrategy;

	public static void setMTAPreferencesFileName(String fileName) {
		preferencesFileName = fileName;
	}

	public static void setStatSendStrategy(StatReportStrategy strategy) {
		sendStrategy = strategy;
	}
}
