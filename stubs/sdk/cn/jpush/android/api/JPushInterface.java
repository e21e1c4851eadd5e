// 替代极光推送 SDK (JPush) 的 cn.jpush.android.api.JPushInterface：注册 ID 在首次使用时随机生成并存在
// SharedPreferences 里；别名和标签只记在本机。服务器 (同一 JVM 里的服务器替身) 用 push() 发出自定义消息：
// 收件的注册 ID 是本机的，约一秒后在主线程把它作为 ACTION_MESSAGE_RECEIVED 广播 (EXTRA_EXTRA) 发给本应用；
// 发给别的注册 ID 的消息不送达。
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

	/** 自定义消息的广播 action */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	/** 自定义消息的内容 */
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	/** 自定义消息的附加字段 (JSON 字符串) */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final String TAG = "JPush";
	private static final String PREFS = "jpush";
	private static boolean sDebug;
	private static Context sContext;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void init(Context context) {
		sContext = context.getApplicationContext();
		String id = getRegistrationID(context);
		if (sDebug) {
			Log.d(TAG, "init, registrationId = " + id);
		}
	}

	/** 本次安装的注册 ID：首次生成后保存 */
	public static synchronized String getRegistrationID(Context context) {
		// The real SDK gets this ID from its servers and returns an empty string until
		// registration succeeds; here a random UUID is saved locally and is never empty.
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = sp.getString("registrationId", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("registrationId", id).commit();
		}
		return id;
	}

	/** 推送服务：把自定义消息 (附加字段 extras) 送到注册 ID 为 registrationId 的设备，本机之外的不送达 */
	public static void push(final String registrationId, final String extras) {
		final Context context = sContext;
		if (context == null || registrationId == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!registrationId.equals(getRegistrationID(context))) {
					return;
				}
				String pkg = context.getPackageName();
				Intent intent = new Intent(ACTION_MESSAGE_RECEIVED).addCategory(pkg).setPackage(pkg);
				intent.putExtra(EXTRA_MESSAGE, "").putExtra(EXTRA_EXTRA, extras);
				context.sendBroadcast(intent);
			}
		}, 1000);
	}

	/** 保存别名和标签，然后在主线程回调 (code 0 表示成功) */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("alias", alias)
				.putStringSet("tags", tags == null ? null : new HashSet<String>(tags))
				.commit();
		// The callback always gets code 0 here, with no server round trip; the real SDK can report
		// failure codes.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}
}
