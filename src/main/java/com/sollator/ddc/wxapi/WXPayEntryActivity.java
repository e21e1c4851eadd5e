/*
 * Activity that receives payment results from the WeChat SDK: onCreate and onNewIntent hand each
 * launching intent to the IWXAPI, which calls back onReq or onResp on this activity. onResp closes
 * the screen with a toast for success, failure or cancellation; otherwise the pay_result layout
 * stays until text_done is tapped.
 */
package com.sollator.ddc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sollator.ddc.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;
    private TextView mText, mTextDone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);

        mTextDone = (TextView) findViewById(R.id.text_done);
        mText = (TextView) findViewById(R.id.textView1);
        mTextDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent() calls see it, then processes it, since a
        // reused instance gets results here instead of in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Toast.makeText(WXPayEntryActivity.this, "ddddd", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResp(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // 5: 微信支付结果
        if (resp.getType() == 5) {
            // The codes 0, -1 and -2 map to success, failure and user cancel, as the toasts show;
            // any other code leaves the activity open.
            if (resp.errCode == 0) {
                finish();
                Toast.makeText(WXPayEntryActivity.this, "充值成功", Toast.LENGTH_LONG).show();
            } else if (-1 == resp.errCode) {
                finish();
                Toast.makeText(WXPayEntryActivity.this, "充值失败", Toast.LENGTH_LONG).show();
            } else if (-2 == resp.errCode) {
                finish();
                Toast.makeText(WXPayEntryActivity.this, "您已取消支付，支付未完成", Toast.LENGTH_LONG).show();
            }
        }
    }
}
