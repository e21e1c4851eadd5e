// 替代微信 SDK 的 com.tencent.mm.sdk.openapi.WXAPIFactory (计费)：sendReq(PayReq) 像微信付款后那样
// 打开应用的 <包名>.wxapi.WXPayEntryActivity，Intent 里带着支付应答 (类型 5)。
// 应答默认是未支付 (errCode -2，用户取消)；只有测试自己调用 setAnswerPaid(true) 后才回答已支付 (errCode 0)，
// 这时也像微信的服务器那样，把已支付的 prepayId 交给商户服务器的支付通知 (setPaymentNotice，服务器替身设置)。
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	/** 应答类型：微信支付 */
	private static final int TYPE_PAY = 5;

	private static boolean sAnswerPaid;
	private static PaymentNotice sPaymentNotice;

	/** 商户服务器的支付结果通知：微信支付成功后收到订单的 prepayId */
	public interface PaymentNotice {
		void paid(String prepayId);
	}

	/** 商户服务器登记它的支付通知 */
	public static void setPaymentNotice(PaymentNotice notice) {
		sPaymentNotice = notice;
	}

	/**
	 * 仅供测试：true 时之后的支付请求回答已支付 (errCode 0)，false (默认) 回答用户取消 (errCode -2)。
	 * 应用代码不调用它。值是静态的，测试结束时应设回 false。
	 */
	public static void setAnswerPaid(boolean paid) {
		sAnswerPaid = paid;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		// The appId is ignored here, while the real factory binds the returned API to that app ID.
		return new WXApi(context);
	}

	private static class WXApi implements IWXAPI {

		private final Context mContext;

		WXApi(Context context) {
			mContext = context;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			BaseResp resp = BaseResp.fromBundle(intent.getExtras());
			if (resp == null) {
				return false;
			}
			handler.onResp(resp);
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// Only PayReq is handled; the real API also sends other requests, such as messages
			// shared to WeChat.
			if (!(req instanceof PayReq)) {
				return false;
			}
			BaseResp resp = new BaseResp(TYPE_PAY, sAnswerPaid ? 0 : -2);
			if (sAnswerPaid && sPaymentNotice != null) {
				sPaymentNotice.paid(((PayReq) req).prepayId);
			}
			Bundle bundle = new Bundle();
			resp.toBundle(bundle);
			String pkg = mContext.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.putExtras(bundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			return true;
		}
	}
}
