/*
 * Resets a password once the phone number has been confirmed with an SMS code. Tapping the
 * verification text starts a one-second countdown: a Timer posts SMS_TIME to mhandler on each
 * tick. A background thread makes a random code, sends it by SMS and, on success, stores it in
 * phoneAndCode under that number. Submit checks the fields in a fixed order, including that the
 * typed code equals rightCode and that rightCode is the code stored for the phone now entered. It
 * then sends the phone and the URL-encoded password as a GET request. Submit stays unclickable
 * until loadError or loadDatas runs, and loadDatas offers a dialog that returns to the login
 * screen with the phone filled in.
 */
package com.sollator.ddc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollator.ddc.R;
import com.sollator.ddc.util.DialogUtil;
import com.sollator.ddc.util.VerificationCodeUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_ForgetPassword extends ACT_Network {
	private String url = "http://203.0.113.1:80/app/forgetPassword?";
	private TextView mTextVerification;
	private ImageView mImageBack;
	private Button mSubmit;
	private View progressbar;
	private EditText mEditTextVerification,mEditTextUserPhone,mEditTextUserPassword;
	private CheckBox mImageShowPassword;
	/**
	 * Maps each phone number to the last code sent to it successfully. After the phone field is
	 * changed, a code sent to the earlier number no longer passes submit.
	 */
	private HashMap<String, String> phoneAndCode=new HashMap<String, String>();
	/**
	 * One Timer serves the whole activity; onDestroy cancels it so its thread stops posting ticks.
	 */
	private final Timer timer=new Timer();
	private TimerTask task;
	/**
	 * Seconds left on the countdown; it is set back to 60 when the countdown ends or sending
	 * fails.
	 */
	private int time=60;
	private String mPassword;
	/**
	 * Written by the sending thread and read by submit, so it is null until the first code is
	 * generated.
	 */
	String rightCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reset_password);
		initView();
		bindEvent();
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	private void bindEvent() {
		mImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each branch shows only the first problem found, so the checks run from phone, to
				// code presence, to code match, to password length.
				if (TextUtils.isEmpty(mEditTextUserPhone.getText())) {
					toast("请输入手机号码");
				}  else if (TextUtils.isEmpty(rightCode)) {
					toast("请获取验证码");
				} else if (TextUtils.isEmpty(mEditTextVerification.getText().toString())) {
				toast("请输入验证码");
                } else if (rightCode !=null && !rightCode.equals(mEditTextVerification.getText().toString())) {
					toast("验证码不正确");
				} else if (!rightCode.equals(phoneAndCode.get(mEditTextUserPhone.getText().toString()))) {
					toast("验证码与手机不匹配，请重新获取");
				}else if (mEditTextUserPassword.length()<6) {
					
					toast("密码不能少于6位");
				} else {
					// Disabled to block duplicate requests until loadError or loadDatas enables it
					// again.
					mSubmit.setClickable(false);

					StringBuffer sb = new StringBuffer(url);
					// The phone is appended as typed, while the password goes through Uri.encode
					// so characters such as & or spaces do not break the query.
					sb.append("telPhone=" + mEditTextUserPhone.getText());
					sb.append("&logPwd="
							+ Uri.encode(mEditTextUserPassword.getText().toString()));

					mPassword = mEditTextUserPassword.getText().toString();

					sendGetRequest(sb.toString());
				}
			}
		});

		mTextVerification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the trimmed length is checked, and it must be exactly 11 characters.
				if (mEditTextUserPhone.getText().toString().trim().length()!=11) {
					toast("手机号码格式不正确");
				} else {
					//发送验证码
					
					mTextVerification.setEnabled(false);
					task=new TimerTask() {
				
						@Override
						public void run() {
							Message message=new Message();
							message.what=SMS_TIME;
							mhandler.sendMessage(message );

						}
					};
					// The first tick fires at once and then every 1000 ms. Ticks only post
					// messages, so the label is updated on the thread that owns mhandler.
					timer.schedule(task, 0, 1000);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							rightCode=String.valueOf(VerificationCodeUtil.genRandom());
							
							String mobile=mEditTextUserPhone.getText().toString();
							String content ="您的验证码为:"+rightCode;
							boolean result=false;
							try {
								result=VerificationCodeUtil.sendSms(mobile, content);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (result) {
								// The code is recorded only when sendSms returns true; an
								// exception leaves result false, and nothing is stored.
								phoneAndCode.put(mobile, rightCode);
							}
							mhandler.sendEmptyMessage(result?SMS_SUCC:SMS_FAIL);
						}
					}).start();
		           
				}
			}
		});
		

		mImageShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					//显示密码
					mEditTextUserPassword.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					mEditTextUserPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
				}
				mEditTextUserPassword.setSelection(mEditTextUserPassword.getText().length());
			}
		});
	}
    public static final int SMS_SUCC=1;
    public static final int SMS_FAIL=2;
    public static final int SMS_TIME=3;
    /**
     * SMS_TIME counts down the label, SMS_FAIL stops the countdown at once, and SMS_SUCC only
     * shows a toast.
     */
    Handler mhandler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case SMS_SUCC:
				toast(R.string.verif_code_sms_succ);
				break;
			case SMS_FAIL:
				toast(R.string.verif_code_sms_fail);
				mTextVerification.setText(R.string.get_verification);
				task.cancel();
				mTextVerification.setEnabled(true);
				time=60;
				break;
			case SMS_TIME:
				// The post-decrement shows the value before reducing it. The first tick shows
				// "60秒" and leaves 59. The tick that shows "1秒" leaves 0, which restores the
				// label, so 60 ticks show 60 through 1.
				mTextVerification.setText(String.valueOf(time--)+"秒");
				if (time==0) {
					mTextVerification.setText(R.string.get_verification);
					task.cancel();
					mTextVerification.setEnabled(true);
					time=60;	
				}
				break;
			default:
				break;
			}
			
		}
	};

	private void initView() {
		mImageBack = (ImageView) findViewById(R.id.image_back);
		mSubmit = (Button) findViewById(R.id.submit);
		mTextVerification = (TextView) findViewById(R.id.text_verification);
		
		mEditTextUserPhone = (EditText) findViewById(R.id.user_phone);
		mEditTextUserPassword = (EditText) findViewById(R.id.password);
		mEditTextVerification=(EditText)findViewById(R.id.verification);
		mImageShowPassword = (CheckBox) findViewById(R.id.checkBox_show_passward);
	}
	
	/**
	 * Sends a code like the verification listener does, but starts no countdown and adds no
	 * phoneAndCode entry. Submit therefore accepts this code only if the phone already maps to the
	 * same value.
	 */
	public void onClick_sendSMS(View view) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				rightCode=String.valueOf(VerificationCodeUtil.genRandom());
				String mobile=mEditTextUserPhone.getText().toString();
				String content ="您的验证码为:"+rightCode;
				boolean result=false;
				try {
					result=VerificationCodeUtil.sendSms(mobile, content);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mhandler.sendEmptyMessage(result?SMS_SUCC:SMS_FAIL);
			}
		}).start();
		
	}
	
	@Override
	protected int parseJson(JSONObject result, String url) throws JSONException {
		// Returns 0 without reading the response.
		return 0;
	}

	@Override
	protected void loadError(JSONObject result) {
		mSubmit.setClickable(true);
	}
	@Override
	protected void loadDatas() {
		mSubmit.setClickable(true);
		// On success the dialog's button opens ACT_Login with REORDER_TO_FRONT and the phone as
		// the "phone" extra. ACT_Login's onNewIntent and onResume then put that number in its
		// field.
		DialogUtil.showDialogButtOne(this, R.string.dialog_content_change_password, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ACT_ForgetPassword.this, ACT_Login.class);
			    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			    intent.putExtra("phone", mEditTextUserPhone.getText().toString());
			    startActivity(intent);
			    DialogUtil.dismissAlertDialog();
			}
		});
	}

}
