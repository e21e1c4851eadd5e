// 替代极光推送 SDK (JPush) 的 cn.jpush.android.api.TagAliasCallback：setAliasAndTags 的结果回调。
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
