// 替代微信 SDK 的 com.tencent.mm.sdk.openapi.IWXAPIEventHandler：接收微信发来的请求和应答。
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
