/*
 * Stand-in for the Tencent MTA analytics SDK: custom events are written to the log, not sent.
 */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

public class StatService {

	public static void trackCustomEvent(Context context, String eventId, String... args) {
		Log.d("StatService", "event " + eventId);
	}
}
