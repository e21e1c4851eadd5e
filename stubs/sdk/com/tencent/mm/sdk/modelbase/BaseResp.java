// 替代微信 SDK 的 com.tencent.mm.sdk.modelbase.BaseResp：微信的应答 (类型和结果码)，由 toBundle
// 放进打开应用 WXPayEntryActivity 的 Intent，handleIntent 再读回。
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {

	private static final String KEY_TYPE = "wx_resp_type";
	private static final String KEY_ERR_CODE = "wx_resp_err_code";

	/** 0 成功，-1 失败，-2 用户取消 */
	public int errCode;
	private final int mType;

	public BaseResp(int type, int errCode) {
		mType = type;
		this.errCode = errCode;
	}

	/** 应答类型，5 是微信支付 */
	public int getType() {
		return mType;
	}

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_TYPE, mType);
		bundle.putInt(KEY_ERR_CODE, errCode);
	}

	/** 读回 toBundle 写的应答；Bundle 里没有应答时返回 null */
	public static BaseResp fromBundle(Bundle bundle) {
		if (bundle == null || !bundle.containsKey(KEY_TYPE)) {
			return null;
		}
		return new BaseResp(bundle.getInt(KEY_TYPE), bundle.getInt(KEY_ERR_CODE));
	}
}
