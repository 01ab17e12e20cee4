/*
 * Stand-in for the JPush client SDK (not served by any registry): the result of setting an alias.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
