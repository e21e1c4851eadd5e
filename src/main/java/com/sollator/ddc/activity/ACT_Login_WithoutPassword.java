/*
 * Logs a user in with a phone number and an SMS code instead of a password. Tapping the code link
 * checks a per-phone rate limit stored in AppPreference, starts a one-second countdown and sends a
 * random code on a background thread. The send result and the countdown ticks come back to the UI
 * through mhandler. Submit checks the typed code against both rightCode and the phoneAndCode map,
 * then sends a GET request built on url. parseJson stores the response as the login user and opens
 * ACT_Main, while loadError offers a switch to ACT_Login when errorCode is "1".
 */
package com.sollator.ddc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.sollator.ddc.AppPreference;
import com.sollator.ddc.R;
import com.sollator.ddc.bo.BaseBo;
import com.sollator.ddc.util.DialogUtil;
import com.sollator.ddc.util.VerificationCodeUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无密码登录
 */
public class ACT_Login_WithoutPassword extends ACT_Network {

    /**
     * parseJson tells this request's responses apart by checking whether the response URL contains
     * this prefix.
     */
    public static String url = "http://203.0.113.10:80/app/loginOrReg?";

    private ImageView mImageBack;
    /**
     * 手机号
     */
    private EditText mEditTextPhone;
    /**
     * 验证码
     */
    private EditText mEditTextVerification;
    /**
     * 获取验证码
     */
    private TextView mTextVerification;
    /**
     * 登录
     */
    private Button mButtonSubmit;

    /**
     * 验证码发送成功
     */
    public static final int SMS_SUCC = 1;
    /**
     * 验证码发送失败
     */
    public static final int SMS_FAIL = 2;
    /**
     * 倒计时
     */
    public static final int SMS_TIME = 3;
    /**
     * 短信验证码
     */
    String rightCode;
    private TextView text_fuwutiaokuan;//服务条款
    /**
     * One Timer lives as long as the activity. Each countdown schedules a new TimerTask on it, and
     * onDestroy cancels the timer.
     */
    private final Timer timer = new Timer();
    /**
     * Seconds left in the countdown. It goes back to 60 when the countdown ends or sending fails.
     */
    private int time = 60;
    private TimerTask task;
    /**
     * Maps a phone number to the last code sent to it. An entry is written only when sendSms
     * returns true.
     */
    private HashMap<String, String> phoneAndCode = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_without_password);
        initView();
        bindEvent();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread so no more ticks are posted to mhandler after the activity is
        // gone.
        timer.cancel();
        super.onDestroy();
    }

    private void initView() {
        mImageBack = (ImageView) findViewById(R.id.image_back);
        mTextVerification = (TextView) findViewById(R.id.text_verification);
        mEditTextPhone = (EditText) findViewById(R.id.username);
        mEditTextVerification = (EditText) findViewById(R.id.verification);
        mButtonSubmit = (Button) findViewById(R.id.submit);
        text_fuwutiaokuan = (TextView) findViewById(R.id.text_fuwutiaokuan);
    }

    private void bindEvent() {
        mImageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.none, R.anim.push_down_out);
            }
        });
        text_fuwutiaokuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ACT_Login_WithoutPassword.this, ACT_RegisterServiceTerms.class);
                startActivity(intent);
            }
        });
        mTextVerification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the trimmed length is checked, so any 11-character input passes.
                if (mEditTextPhone.getText().toString().trim().length() != 11) {
                    toast("手机号码格式不正确");
                } else {
                    // When isAllowSendSms allows a send, it records the current time as a send
                    // before the SMS thread runs.
                    if (!isAllowSendSms(mEditTextPhone.getText().toString())) {
                        toast(R.string.dialog_content_login_overtimes);
                        mTextVerification.setEnabled(true);
                        return;
                    } else {
                        task = new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = SMS_TIME;
                                mhandler.sendMessage(message);
                            }
                        };
                        // The first tick fires at once, then one fires every 1000 ms.
                        timer.schedule(task, 0, 1000);
                    }
                    new Thread(new Runnable() {
                        public void run() {
                            // rightCode is replaced before the send result is known. If the send
                            // fails, the map gets no entry for this phone, so submit stops at the
                            // phone/code match check.
                            rightCode = String.valueOf(VerificationCodeUtil.genRandom());
                            String param = mEditTextPhone.getText().toString();
                            String msg = "电易充验证码:" + rightCode;
                            boolean result = false;
                            try {
                                result = VerificationCodeUtil.sendSms(param, msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (result)
                                phoneAndCode.put(param, rightCode);
                            mhandler.sendEmptyMessage(result ? SMS_SUCC : SMS_FAIL);
                        }

                    }).start();
                    // The link stays disabled until the countdown reaches zero or SMS_FAIL
                    // arrives.
                    mTextVerification.setEnabled(false);
                }
            }
        });

        mButtonSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (TextUtils.isEmpty(mEditTextPhone.getText())) {
                    toast("请输入手机号码");
                } else if (mEditTextPhone.getText().toString().trim().length() != 11) {
                    toast("手机号码格式不正确");
                } else if (TextUtils.isEmpty(rightCode)) {
                    toast("请获取验证码");
                } else if (TextUtils.isEmpty(mEditTextVerification.getText().toString())) {
                    toast("请输入验证码");
                } else if (rightCode != null && !rightCode.equals(mEditTextVerification.getText().toString())) {
                    toast("验证码不正确");
                } else if (!rightCode.equals(phoneAndCode.get(mEditTextPhone.getText().toString()))) {
                    toast("验证码与手机不匹配，请重新获取");
                } else {
                    // The query carries the phone number and the JPush registration ID.
                    StringBuffer sb = new StringBuffer(url);
                    sb.append("telPhone=" + mEditTextPhone.getText());
                    sb.append("&jgaccount=" + JPushInterface.getRegistrationID(ACT_Login_WithoutPassword.this));
                    sendGetRequest(sb.toString());
                }

            }
        });
    }

    @Override
    protected void loadDatas() {

    }

    @Override
    protected int parseJson(JSONObject result, String url) throws JSONException {
        if (url.contains(ACT_Login_WithoutPassword.url)) {
            Gson gson = new Gson();
            BaseBo data = gson.fromJson(result.toString(), BaseBo.class);
            if ("0".equals(data.getErrorCode())) {
                // The typed phone and an empty password are added to the server JSON before the
                // whole object is saved as the login user.
                result.put("userName", mEditTextPhone.getText());
                result.put("password", "");
                // 保存用户信息
                AppPreference.getInstance().saveLoginUser(result.toString());
                Intent intent = new Intent(getApplicationContext(), ACT_Main.class);
                startActivity(intent);
                finish();
            }
        }
        // 0 is returned on every path, whether or not the login succeeded.
        return 0;
    }


    /**
     * 验证码发送结果与倒计时
     */
    Handler mhandler = new Handler() {


        @Override
        public void dispatchMessage(Message msg) {

            // Messages are handled on the thread that created the handler, so the timer thread's
            // ticks update views safely there.
            switch (msg.what) {
                case SMS_SUCC://验证码发送成功
                    toast(R.string.verif_code_sms_succ);
                    break;
                case SMS_FAIL://验证码发送失败
                    toast(R.string.verif_code_sms_fail);
                    mTextVerification.setText(R.string.get_verification);
                    task.cancel();
                    mTextVerification.setEnabled(true);
                    time = 60;
                    break;
                case SMS_TIME:
                    // The label shows the value before the decrement. The first tick shows "60秒"
                    // and the sixtieth shows "1秒"; after that tick time becomes 0, and the label,
                    // task and counter are reset.
                    mTextVerification.setText(time + "秒");
                    time = time - 1;
                    if (time == 0) {
                        mTextVerification.setText(R.string.get_verification);
                        task.cancel();
                        mTextVerification.setEnabled(true);
                        time = 60;
                    }
                    break;
                default:
                    break;
            }

        }

    };

    @Override
    protected void loadError(JSONObject result) {
        try {
            // Only when errorCode is "1" does a dialog offer to go to ACT_Login with the typed
            // phone. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing ACT_Login instance forward
            // instead of stacking a new one.
            if (result != null && "1".equals(result.getString("errorCode"))) {
                DialogUtil.showDialogButton(this, R.string.dialog_content_register_no_register, R.string.login,
                        -1,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                DialogUtil.dismissAlertDialog();
                                Intent intent = new Intent(ACT_Login_WithoutPassword.this, ACT_Login.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra("phone", mEditTextPhone.getText().toString());
                                startActivity(intent);
                                finish();
                            }
                        });
                mTextVerification.setEnabled(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Allows at most 3 sends per phone in any one-hour window. The send times are stored as a
     * semicolon-joined list of milliseconds under "smsTime" plus the phone number.
     */
    public static boolean isAllowSendSms(String phone) {
        int MAX_TIME = 3;
        int INTERVAL = 1000 * 60 * 60;
        boolean allow = true;
        String smsTime = AppPreference.getInstance().get("smsTime" + phone, "");
        long cur = System.currentTimeMillis();
        try {
            // The list is split before the empty check. An empty string falls into the else
            // branch, which starts a new list holding just the current time.
            String[] arr = smsTime.split(";");
            if (smsTime != null && !"".equals(smsTime)) {
                // With fewer than 3 stored times, the current time is appended and the send is
                // allowed.
                if (arr.length < MAX_TIME) {
                    smsTime += (";" + cur);
                    AppPreference.getInstance().save("smsTime" + phone, smsTime);
                } else {
                    long firstSend = Long.parseLong(arr[0]);
                    if ((cur - firstSend) > INTERVAL) {
                        // With 3 times stored, such as "t1;t2;t3", and more than an hour passed
                        // since t1, the oldest entry is dropped and the list becomes "t2;t3;cur".
                        // Otherwise the send is refused.
                        smsTime = smsTime.substring(arr[0].length() + 1) + ";" + cur;
                        AppPreference.getInstance().save("smsTime" + phone, smsTime);
                    } else {
                        allow = false;
                    }
                }
            } else {
                smsTime = cur + "";
                AppPreference.getInstance().save("smsTime" + phone, smsTime);
            }
        } catch (Exception e) {
            Log.e("temp", "smsTime:" + smsTime, e);
            // On any exception, such as a non-numeric first entry, the history is reset to the
            // current time alone and the send is still allowed.
            AppPreference.getInstance().save("smsTime" + phone, cur + "");
        }
        return allow;
    }

}
