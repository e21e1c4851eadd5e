/*
 * Shows one recharge record. onCreate builds a GET query from the intent's "time" extra and the
 * logged-in user's access token, and sendGetRequest from ACT_Network sends it. The response object
 * comes back through parseJson, which maps it with Gson onto BillRechargeDetail and fills the
 * three text views through initViewData. The back image only finishes the activity.
 */
package com.sollator.ddc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollator.ddc.R;
import com.sollator.ddc.bo.BillConsumeDetail;
import com.sollator.ddc.bo.BillRechargeDetail;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_BillRechargeDetail extends ACT_Network {

    public static final String urlGetRechargeDetail = "http://203.0.113.10:80/app/getRechargeDetail?";
    private TextView text_savemoney;
    private TextView text_savetype;
    private TextView text_savemoneydate;
    private BillRechargeDetail mBillRechargeDetail;
    private BillConsumeDetail mBillConsumeDetail;
    private ImageView mImageBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bill_recharge_detail);
        initView();
        bindEvent();
        // The base URL already ends in '?', so the first parameter is appended without '&' and the
        // next one with it.
        StringBuffer sb = new StringBuffer(urlGetRechargeDetail);
        sb.append("time=" + getIntent().getStringExtra("time"));
        sb.append("&accessToken=" + getLoginUser().getAccessToken());
        sendGetRequest(sb.toString());
    }

    private void initView() {
        mImageBack = (ImageView) findViewById(R.id.image_back);
        text_savemoney = (TextView) findViewById(R.id.text_savemoney);
        text_savetype = (TextView) findViewById(R.id.text_savetype);
        text_savemoneydate = (TextView) findViewById(R.id.text_savemoneydate);
    }

    private void bindEvent() {
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A null detail leaves every view at its layout text. A savetypeid of "1" selects the first
     * payment label, and any other value selects the second.
     */
    private void initViewData(BillRechargeDetail mBillRechargeDetail) {
        if (mBillRechargeDetail != null) {
            text_savemoney.setText(mBillRechargeDetail.getSavemoney() + "元");
            text_savetype.setText(mBillRechargeDetail.getSavetypeid().equals("1") ? "支付宝充值" : "微信充值");
            text_savemoneydate.setText(formatDate(mBillRechargeDetail.getSavemoneydate()));
        }
    }

    @Override
    protected int parseJson(JSONObject result, String url) throws JSONException {
        Gson gson = new Gson();
        // Gson matches the response's keys to BillRechargeDetail fields by name. The result is
        // kept in the field and also passed on to fill the views.
        mBillRechargeDetail = gson.fromJson(result.toString(), BillRechargeDetail.class);
        initViewData(mBillRechargeDetail);
        return 0;
    }

    @Override
    protected void loadDatas() {

    }

    @Override
    protected void loadError(JSONObject result) {

    }


    /**
     * Reads the string as epoch milliseconds and formats it in the device time zone. For example,
     * "0" gives 1970-01-01 00:00:00 in UTC. A null, empty or non-numeric value throws
     * NumberFormatException.
     */
    public String formatDate(String longDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = formatter.format(Long.parseLong(longDate));
        return date;
    }
}
