/*
 * Shows a charging session in progress. onCreate fills device details from the Electricize extra
 * and registers a receiver for push broadcasts. Type "1" pushes update the rate text and the
 * stored balance and may offer a recharge. Type "2" pushes open ACT_ChargeBillDetail and close
 * this screen. The stop button, after a network check and a confirmation, sends the stop request
 * through ACT_Network. parseJson then marks the shared ACT_Main.mElectricizeStatus as stopped and
 * posts a message that replaces the waiting dialog 30 seconds later.
 */
package com.sollator.ddc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sollator.ddc.AppPreference;
import com.sollator.ddc.R;
import com.sollator.ddc.bo.Coupon;
import com.sollator.ddc.bo.Electricize;
import com.sollator.ddc.bo.JpushMessage;
import com.sollator.ddc.bo.UserBo;
import com.sollator.ddc.util.DialogUtil;
import com.sollator.ddc.util.NetWorkUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_ChargeMain extends ACT_Network {


    /**
     * Both base URLs end in '?', so the first query parameter is appended directly.
     */
    public static String urlStopElectricize = "http://203.0.113.10:80/app/stopElectricize?";


    public static String urlGetMainpageDetail = "http://203.0.113.10:80/app/getMainpageDetail?";
    private MessageReceiver mMessageReceiver;
    private ImageView image_bakc_main;
    private TextView TextView_devName;
    private TextView TextView_devAddress;
    private TextView TextView_devNo;
    private TextView TextView_startTime;
    private TextView TextView_electricize_over;
    private TextView textView_money;
    private Electricize mElectricize;
    private ProgressBar mProgressBar;
    private TextView text_chronometer;
    private Chronometer mChronometer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_charge_main);
        initView();
        bindEvent();
        initDate();
        registerMessageReceiver();
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver registered in onCreate. Cancelling the Timer also ends its
        // background thread.
        unregisterReceiver(mMessageReceiver);
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the chronometer while the screen is hidden; onResume starts it again from
        // getTimerTime.
        if (mChronometer != null)
            mChronometer.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is restarted when getTimerTime returns null. Otherwise its value is multiplied
        // by 1000 before it is passed to showChronometer.
        if (mChronometer != null && getTimerTime() != null)
            showChronometer(mChronometer, mElectricize, getTimerTime() * 1000);
    }

    private void initView() {
        image_bakc_main = (ImageView) findViewById(R.id.image_bakc_main);
        TextView_devName = (TextView) findViewById(R.id.TextView_devName);
        TextView_devAddress = (TextView) findViewById(R.id.TextView_devAddress);
        TextView_devNo = (TextView) findViewById(R.id.TextView_devNo);
        TextView_startTime = (TextView) findViewById(R.id.TextView_startTime);
        textView_money = (TextView) findViewById(R.id.textView_money);
        TextView_electricize_over = (TextView) findViewById(R.id.TextView_electricize_over);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mChronometer = (Chronometer) findViewById(R.id.chronometer);
        text_chronometer = (TextView) findViewById(R.id.text_chronometer);
    }

    private void initDate() {
        // Without this extra, every view keeps its layout text, and the stop button does nothing
        // because its listener checks mElectricize.
        mElectricize = (Electricize) getIntent().getSerializableExtra("Electricize");
        if (mElectricize != null) {
            TextView_devName.setText(mElectricize.getDevName());
            TextView_devAddress.setText(getDevAddress10(mElectricize.getDevAddress()));
            TextView_devNo.setText(mElectricize.getDevNo());
            TextView_startTime.setText(formatDate(mElectricize.getStartTime()));
            // The optional "money" extra is shown unchanged until a type "1" push overwrites it
            // with the hourly rate.
            if (getIntent().hasExtra("money")) {
                textView_money.setText(getIntent().getStringExtra("money"));
            }
        }
    }

    private void bindEvent() {
        TextView_electricize_over.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is: network check, then confirmation dialog, and only on confirm the
                // request. A missing network only shows a toast.
                if (mElectricize != null) {
                    // 判断网络是否可用
                    if (!NetWorkUtil.isNetworkAvailable(ACT_ChargeMain.this)) {
                        Toast.makeText(ACT_ChargeMain.this, "当前网络不可用，请检查您的网络", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DialogUtil.showDialogButton(ACT_ChargeMain.this, R.string.dialog_content_electricize_over, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StringBuffer sb = new StringBuffer(urlStopElectricize);
                            sb.append("devAddress="+mElectricize.getDevAddress());
                            sb.append("&devNo="+mElectricize.getDevNo());
                            // A coupon id is sent only when a Coupon extra was passed in.
                            if (getIntent().getSerializableExtra("Coupon") != null) {
                                sb.append("&couponId=" + ((Coupon)getIntent().getSerializableExtra("Coupon")).getRepID());
                            }
                            sb.append("&accessToken=" + getLoginUser().getAccessToken());
                            sendGetRequest(sb.toString());
                            // The confirmation is swapped for a waiting dialog, which parseJson or
                            // loadError dismisses when the request finishes.
                            DialogUtil.dismissAlertDialog();
                            DialogUtil.showDialogText(ACT_ChargeMain.this, "正在请求结束充电，请稍后");
                        }
                    });
                }
            }
        });

        image_bakc_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // The default chronometer text is MM:SS, or H:MM:SS past an hour. This pads it to
                // HH:MM:SS, so "05:07" becomes "00:05:07" and "1:02:03" becomes "01:02:03". Text
                // that already has two-digit hours is left as it is.
                String time = chronometer.getText().toString();
                String[] hms = time.split(":");
                if (hms.length == 2) {
                    chronometer.setText("00:" + time);
                } else if (hms.length == 3) {
                    if (hms[0].length() == 1)
                        chronometer.setText("0" + time);
                }
            }
        });
    }


    /**
     * Task and timer for the counter below. The timer is cancelled in onDestroy.
     */
    private TimerTask task;//定时器执行的计时机制对象
    private final Timer timer = new Timer();//定时器

    /**
     * Counts seconds. Each START_TIME message adds one, and the total is shown through FormatMiss
     * after multiplying by 1000.
     */
    private long time = 0;//计数器
    public static final int START_TIME = 1;
    public static final int DISMISS_AlertDialog = 2;


    /**
     * Because this overrides dispatchMessage, Runnables posted to this handler are never run; only
     * the what codes in the switch have any effect.
     */
    Handler mhandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case START_TIME://计时
                    time++;
                    text_chronometer.setText(FormatMiss(time * 1000));
                    break;
                case DISMISS_AlertDialog:
                    DialogUtil.dismissAlertDialog();
                    // The one-button dialog appears only while the activity is not finishing, and
                    // any exception thrown while showing it is ignored. Its button closes the
                    // dialog and the screen.
                    if (!ACT_ChargeMain.this.isFinishing()) {
                        try {
                            DialogUtil.showDialogButtOne(ACT_ChargeMain.this,
                                    R.string.dialog_content_tuisong_meilai,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogUtil.dismissAlertDialog();
                                            finish();
                                        }
                                    });
                        } catch (Exception e) {
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Takes milliseconds and drops any remainder below one second. For example, 3,725,000 ms is
     * 3725 s, which gives 1 h, 2 min and 5 s, or "01:02:05". Hours do not wrap at 24 and can
     * exceed two digits.
     */
    public static String FormatMiss(long miss) {
        String DateTimes = null;
        String hh;
        if (miss / 1000 / 3600 > 9)
            hh = miss / 1000 / 3600 + "";
        else
            hh = "0" + miss / 1000 / 3600 + "";
        String mm;
        if (miss / 1000 % 3600 / 60 > 9)
            mm = miss / 1000 % 3600 / 60 + "";
        else
            mm = "0" + miss / 1000 % 3600 / 60 + "";
        String ss;
        if (miss / 1000 % 3600 % 60 > 9)
            ss = miss / 1000 % 3600 % 60 + "";
        else
            ss = "0" + miss / 1000 % 3600 % 60 + "";
        DateTimes = hh + ":" + mm + ":" + ss;

        return DateTimes;
    }

    /**
     * Returns null instead of throwing for null or empty input. Otherwise it parses epoch
     * milliseconds and formats them in the device time zone.
     */
    public String formatDate(String longDate) {
        String date = null;
        if (longDate != null && !TextUtils.isEmpty(longDate)) {
            long time = Long.parseLong(longDate);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = formatter.format(time);
        }
        return date;
    }

    @Override
    protected int parseJson(JSONObject result, String url) throws JSONException {
        // Runs on the stop response. It replaces the waiting dialog with a billing notice and
        // posts DISMISS_AlertDialog to fire 30 seconds later.
        DialogUtil.dismissAlertDialog();
        DialogUtil.showDialogText(this, "系统正在生成账单，请稍后……");
        mhandler.sendEmptyMessageDelayed(DISMISS_AlertDialog, 30000);
        Gson gson = new Gson();
        Electricize mElectricize = gson.fromJson(result.toString(), Electricize.class);
        // The session from the intent is marked with status "0" and copies the balance from
        // ACT_Main.mElectricizeStatus before replacing it. So the shared status must already be
        // set when this response arrives.
        this.mElectricize.setStatus("0");
        this.mElectricize.setAfterMoney(ACT_Main.mElectricizeStatus.getAfterMoney());
        ACT_Main.mElectricizeStatus = this.mElectricize;
        stopTimer();
        return 0;
    }

    @Override
    protected void loadDatas() {

    }

    @Override
    protected void loadError(JSONObject result) {
        // Only closes the waiting dialog; the session state is left unchanged.
        DialogUtil.dismissAlertDialog();
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // High priority orders this receiver ahead of lower-priority ones for ordered broadcasts.
        // The permission argument accepts broadcasts only from senders holding the package's
        // JPUSH_MESSAGE permission.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);

        filter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
        registerReceiver(mMessageReceiver, filter, getPackageName() + ".permission.JPUSH_MESSAGE", null);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "extras" string is parsed into a JpushMessage. Only msgType "1" and "2" are
            // acted on; other types are ignored.
            if ("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                Gson gson = new Gson();
                JpushMessage mJpushMessage = gson.fromJson(intent.getStringExtra("extras"), JpushMessage.class);
                if ("1".equals(mJpushMessage.getMsgType())) {
                    // The cost unit is in hundredths per hour, so "200" is shown as "2.00元/1小时".
                    // The stored user also gets the new balance.
                    textView_money.setText(getAmount((Double.parseDouble(mJpushMessage.getCostunit()) / 100) + "") + "元/1小时");
                    UserBo user = getLoginUser();
                    user.setAfterMoney(mJpushMessage.getAfterMoney());
                    AppPreference.getInstance().saveLoginUser(user);

                    // The balance is compared after dividing by 100. Below 2 shows the
                    // charge_notice_2 dialog, from 2 up to but not including 5 shows
                    // charge_notice_5, and 5 or more shows nothing. For example, "350" gives 3.5,
                    // which shows the second dialog. Confirming either one opens the wallet
                    // screen.
                    if ((Double.parseDouble(mJpushMessage.getAfterMoney()) / 100) < 2) {
                        DialogUtil.showDialogButton(context, R.string.charge_notice_2, R.string.submit_rechage_2, R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ACT_ChargeMain.this, ACT_SidebarWallet.class);
                                startActivity(intent);
                            }
                        });
                    } else if ((Double.parseDouble(mJpushMessage.getAfterMoney()) / 100) < 5) {
                        DialogUtil.showDialogButton(context, R.string.charge_notice_5, R.string.submit_rechage_2, R.string.cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ACT_ChargeMain.this, ACT_SidebarWallet.class);
                                startActivity(intent);
                            }
                        });
                    }
                } else if ("2".equals(mJpushMessage.getMsgType())) {
                    DialogUtil.dismissAlertDialog();
                    // The extra keys here must match the ones ACT_ChargeBillDetail reads:
                    // "JpushMessage", "DevName" and "DevAddress".
                    Intent intent1 = new Intent(ACT_ChargeMain.this, ACT_ChargeBillDetail.class);
                    intent1.putExtra("JpushMessage", mJpushMessage);
                    intent1.putExtra("DevName", mElectricize.getDevName());
                    intent1.putExtra("DevAddress", mElectricize.getDevAddress());
                    startActivity(intent1);
                    // The stored user keeps the balance in hundredths exactly as received. The
                    // shared status gets it divided by 100, so "1234" becomes "12.34".
                    UserBo user = getLoginUser();
                    user.setAfterMoney(mJpushMessage.getAfterMoney());
                    AppPreference.getInstance().saveLoginUser(user);
                    mElectricize.setStatus("0");
                    ACT_Main.mElectricizeStatus.setStatus("0");
                    ACT_Main.mElectricizeStatus.setAfterMoney((Double.parseDouble(mJpushMessage.getAfterMoney()) / 100) + "");
                    stopTimer();
                    finish();
                }
            }
        }
    }

    /**
     * Formats the same way as in ACT_ChargeBillDetail. Null counts as "0", and "1234.5" becomes
     * "1,234.50".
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
     * Zero-pads to ten characters, so "987" becomes "0000000987". Null or empty input gives "",
     * and longer values are returned unchanged.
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
