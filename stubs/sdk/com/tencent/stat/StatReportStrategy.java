package com.tencent.stat;

/**
 * Stand-in for the Tencent MTA analytics SDK: the report strategies the app chooses from.
 */
public enum StatReportStrategy {
	INSTANT
}
