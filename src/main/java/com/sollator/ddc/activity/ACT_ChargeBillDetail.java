/*
 * Shows the bill for a finished charging session without making a network call. ACT_ChargeMain
 * starts it with a JpushMessage and the device name and address as extras, and
 * initDateFromJpushMessage fills the views from them. Money values arrive as strings in
 * hundredths; they are divided by 100 and formatted to two decimals. For known end types, a notice
 * banner appears and mHandler hides it 3.5 seconds later. onDestroy removes that pending message.
 */
package com.sollator.ddc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollator.ddc.R;
import com.sollator.ddc.bo.Electricize;
import com.sollator.ddc.bo.JpushMessage;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充电账单详情
 */
public class ACT_ChargeBillDetail extends ACT_Network {

    public static final String urlGetConsumeDetail = "http://203.0.113.10:80/app/getConsumeDetail?";
    private TextView text_paymoney;
    private TextView text_devName;
    private TextView text_devAddress;
    private TextView text_begindt;
    private TextView text_enddt;
    private TextView text_charge_time;
    private TextView text_charge_coupon;
    private TextView text_consumemoney;
    private TextView text_charge_biaozhun;
    private JpushMessage mJpushMessage;
    private ImageView mImageBack;
    private Electricize mElectricize;
    /**
     * This message code is posted when the banner is shown, handled to hide it, and removed in
     * onDestroy.
     */
    private static final int DISSMIS = 1000;

    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity, which is
     * the main thread. That lets the delayed message change the banner's visibility.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DISSMIS:
                    findViewById(R.id.layout_show_notice).setVisibility(View.GONE);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_charge_bill_detail);
        initView();
        bindEvent();
        initDateFromJpushMessage();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending hide so that handleMessage does not look up views of a destroyed
        // activity.
        mHandler.removeMessages(DISSMIS);
        super.onDestroy();
    }

    private void initView() {
        mImageBack = (ImageView) findViewById(R.id.image_back);
        text_paymoney = (TextView) findViewById(R.id.text_paymoney);
        text_devName = (TextView) findViewById(R.id.text_devName);
        text_devAddress = (TextView) findViewById(R.id.text_devAddress);
        text_begindt = (TextView) findViewById(R.id.text_begindt);
        text_enddt = (TextView) findViewById(R.id.text_enddt);
        text_charge_time = (TextView) findViewById(R.id.text_charge_time);
        text_charge_coupon = (TextView) findViewById(R.id.text_charge_coupon);
        text_consumemoney = (TextView) findViewById(R.id.text_consumemoney);
        text_charge_biaozhun = (TextView) findViewById(R.id.text_charge_biaozhun);
    }

    private void bindEvent() {
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initDateFromJpushMessage() {
        mJpushMessage = (JpushMessage) getIntent().getSerializableExtra("JpushMessage");
        if (mJpushMessage != null) {
            String showText = null;
            // The end type must be a numeric string or parseInt throws. Codes 2, 3, 4, 6, 7 and 8
            // each pick a notice. Any other number leaves showText null, so no banner is shown and
            // no message is posted.
            switch (Integer.parseInt(mJpushMessage.getEndType())) {
                case 2:
                    showText = "您的电单车充电完成！";
                    break;
                case 3:
                    showText = "充电异常，设备异常断电！";
                    break;
                case 4:
                    showText = "充电异常，请检查电源是否连接正确！";
                    break;
                case 6:
                    showText = "设备异常，请更换充电站充电！";
                    break;
                case 7:
                    showText = "您的余额已不足，请充值！";
                    break;
                case 8:
                    showText = "您的电单车功率已超过最大功率！";
                    break;
            }

            if (showText != null) {
                findViewById(R.id.layout_show_notice).setVisibility(View.VISIBLE);
                TextView mTextView = (TextView) findViewById(R.id.text_show_notice);
                mTextView.setText(showText);
                // DISSMIS reaches the handler 3500 ms later and sets the banner back to GONE.
                mHandler.sendEmptyMessageDelayed(DISSMIS, 3500);
            }


            // A null or empty consume amount counts as "0". The value is in hundredths, so "1250"
            // becomes 12.5 and is shown as "12.50元". This single value fills both the consumed and
            // the paid fields.
            Double money = Double.parseDouble(TextUtils.isEmpty(mJpushMessage.getConsumeMoney()) ? "0" : mJpushMessage.getConsumeMoney()) / 100;
            text_consumemoney.setText(getAmount(money + "") + "元");
            text_devName.setText(getIntent().getStringExtra("DevName"));
            text_devAddress.setText(getDevAddress10(getIntent().getStringExtra("DevAddress")));
            // Start and end times are formatted only when present, because formatDate parses them
            // as epoch milliseconds.
            if (!TextUtils.isEmpty(mJpushMessage.getStartTime())) {
                text_begindt.setText(formatDate(mJpushMessage.getStartTime()));
            }
            if (!TextUtils.isEmpty(mJpushMessage.getEndTime())) {
                text_enddt.setText(formatDate(mJpushMessage.getEndTime()));
            }

            text_charge_time.setText(mJpushMessage.getConsumeTime() + "分钟");
            // The given amount follows the same rule: empty or null means 0, and the value is
            // divided by 100.
            text_charge_coupon.setText(getAmount((Double.parseDouble(TextUtils.isEmpty(mJpushMessage.getGivenMoney()) ? "0" : mJpushMessage.getGivenMoney()) / 100) + "") + "元");
            text_paymoney.setText(getAmount(money + "") + "元");
            // The cost unit has no empty check, so it must hold a number. For example, "150" is
            // shown as "1.50元/1小时".
            text_charge_biaozhun.setText(getAmount((Double.parseDouble(mJpushMessage.getCostunit()) / 100) + "") + "元/1小时");
        }
    }



    /**
     * This screen sends no request, so the network callbacks do nothing.
     */
    @Override
    protected int parseJson(JSONObject result, String url) throws JSONException {


        return 0;
    }

    @Override
    protected void loadDatas() {

    }

    @Override
    protected void loadError(JSONObject result) {

    }

    public String formatDate(String longDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = formatter.format(Long.parseLong(longDate));
        return date;
    }

    /**
     * Null is treated as "0". The pattern groups thousands and keeps exactly two decimals with
     * half-even rounding, so "1234.5" becomes "1,234.50". Non-numeric text throws
     * NumberFormatException.
     */
    public String getAmount(String amountS) {
        if (null == amountS) {
            amountS = "0";
        }
        DecimalFormat nf = new DecimalFormat("#,##0.00");
        String amountFormat = nf.format(Double.parseDouble(amountS));
        return amountFormat;
    }

    /**
     * Left-pads with zeros to ten characters, so "12345" becomes "0000012345". Values of ten or
     * more characters are returned unchanged, and null or empty input gives "".
     */
    public String getDevAddress10(String devAddress) {
        if (TextUtils.isEmpty(devAddress)) {
            return "";
        }

        if (devAddress.length() < 10) {
            int num = 10 - devAddress.length();
            for (int i = 0; i < num; i++) {
                devAddress = "0" + devAddress;
            }
        }
        return devAddress;
    }
}
