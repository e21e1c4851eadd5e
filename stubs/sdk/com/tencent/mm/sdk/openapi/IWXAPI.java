// 替代微信 SDK 的 com.tencent.mm.sdk.openapi.IWXAPI：应用与微信之间的接口 (实现见 WXAPIFactory)。
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	/** 读出微信放进 Intent 的应答并交给 handler.onResp；没有应答时返回 false */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	/** 把请求发给微信；微信支付的结果送到应用的 .wxapi.WXPayEntryActivity */
	boolean sendReq(BaseReq req);
}
