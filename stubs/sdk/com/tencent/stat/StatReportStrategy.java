/*
 * Stand-in for the Tencent MTA analytics SDK: the report strategies the app chooses from.
 */
package com.tencent.stat;

public enum StatReportStrategy {
	INSTANT
}
