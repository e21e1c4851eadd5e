// 替代微信 SDK 的 com.tencent.mm.sdk.modelpay.PayReq：微信支付请求，字段取自服务器的预支付订单。
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Only plain fields here; the SDK's PayReq also has checkArgs and a getType for the pay type.
 */
public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
