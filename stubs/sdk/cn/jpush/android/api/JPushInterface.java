/*
 * Stand-in for the JPush client SDK: no push service is reached; the alias and tags are accepted
 * at once (code 0).
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		if (callback != null)
			callback.gotResult(0, alias, tags);
	}
}
