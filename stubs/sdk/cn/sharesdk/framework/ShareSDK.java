// 替代 ShareSDK 的 cn.sharesdk.framework.ShareSDK：分享交给 Android 系统的分享面板 (见 OnekeyShare)，
// 没有要初始化的平台。
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
