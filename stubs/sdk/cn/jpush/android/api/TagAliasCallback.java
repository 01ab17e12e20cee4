package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush client SDK (not served by any registry): the result of setting an alias.
 */
public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
