/*
 * Registration screen that checks a phone number with the server, texts a locally generated code
 * to it, and then submits phone and password. Tapping the code link sends a validation GET, and
 * parseJson routes the reply by base URL: error code "1" shows a dialog leading to login, and any
 * other code starts a one-second countdown and a background thread that creates and sends the SMS
 * code. The submit handler checks the typed code against rightCode and against the code recorded
 * in phoneAndCode for that phone before sending the register GET. The fields time, task, rightCode
 * and phoneAndCode are shared by the click handlers, the timer thread, the SMS thread and
 * mhandler.
 */
package com.sollator.ddc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollator.ddc.R;
import com.sollator.ddc.bo.BaseBo;
import com.sollator.ddc.util.DialogUtil;
import com.sollator.ddc.util.VerificationCodeUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ACT_Register extends ACT_Network {

	/**
	 * parseJson tells the two requests apart by whether the request URL contains this base or
	 * urlValidationTel, and neither base contains the other.
	 */
	public static String url = "http://203.0.113.10:80/app/register?"; //注册URL
	public static String urlValidationTel = "http://203.0.113.10:80/app/validationTel?"; //验证手机号是否已注册
	private ImageView mImageBack;  // 返回
	private EditText mEditTextPhone;//电话号码
	private EditText mEditTextPassword; //密码
	private EditText mEditTextVerification; //验证码输入框
 
	private TextView mTextVerification;  //获取验证码
	private Button mButtonSubmit; // 提交
	private CheckBox mImageShowPassword;  //是否显示密码
	private TextView text_fuwutiaokuan;  //服务条款
	
 
	
	private final Timer timer = new Timer();// 定时器用来定时做事
	/**
	 * 60 means no countdown is running; loadError relies on this to decide whether the code link
	 * may be re-enabled.
	 */
	private int time = 60;// 定义一个计时60秒
	private TimerTask task;// 要做的事情
	public static final int SMS_SUCC = 1;// 短信发送成功
	public static final int SMS_FAIL = 2;// 短信发送失败
	public static final int SMS_TIME = 3;// 倒计时刷新
	/**
	 * Holds a code only after its SMS was sent, keyed by that phone, so a code cannot be used with
	 * a different number.
	 */
	private HashMap<String, String> phoneAndCode = new HashMap<String, String>();
	/**
	 * Written on the SMS thread and read on the UI thread at submit.
	 */
	String rightCode;// 获取到的随机验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		initView();
 		bindEvent();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so no countdown messages are posted after the screen is gone.
		timer.cancel();
		super.onDestroy();
	}

	private void bindEvent() {
 		mImageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ACT_Register.this, ACT_Login.class);
				finish();
				overridePendingTransition(R.anim.none, R.anim.push_down_out);
			}
		});
 		text_fuwutiaokuan.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ACT_Register.this, ACT_RegisterServiceTerms.class);
				startActivity(intent);
			}
		});
		mTextVerification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
 
				// Checks only that the trimmed text is exactly 11 characters long.
				if(mEditTextPhone.getText().toString().trim().length() != 11){
					toast("手机号码格式不正确");
					return;
				} 
			 
				// 访问接口验证手机号是否已经注册
				StringBuffer sb = new StringBuffer(urlValidationTel);
				sb.append("telPhone=" + mEditTextPhone.getText());
				sendGetRequest(sb.toString());
				// Stays disabled until an error, the registered-phone reply, a failed send or the
				// end of the countdown enables it again.
				mTextVerification.setEnabled(false);
			}
		});
		
	// 提交按钮
	mButtonSubmit.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		 
				if (TextUtils.isEmpty(mEditTextPhone.getText())) {
					toast("请输入手机号码");
				} else {
				if (mEditTextPhone.getText().toString().trim().length() != 11) {
					toast("手机号码格式不正确");
					return;
				} else if (TextUtils.isEmpty(rightCode)) {
					toast("请获取验证码");
				} else if (TextUtils.isEmpty(mEditTextVerification.getText().toString())) {
					toast("请输入验证码");
				} else if (rightCode != null && !rightCode.equals(mEditTextVerification.getText().toString())) {
					toast("验证码不正确");
				} else if (!rightCode.equals(phoneAndCode.get(mEditTextPhone.getText().toString()))) {
					toast("验证码与手机不匹配，请重新获取");
				} else if(mEditTextPassword.length() < 6){
					toast("密码不能少于6位");
					return;
				} else {
					// 上传注册信息
					StringBuffer sb = new StringBuffer(url);
					sb.append("telPhone=" + mEditTextPhone.getText());
					sb.append("&logPwd=" + Uri.encode(mEditTextPassword.getText().toString()));
					sb.append("&jgaccount=1233");
					sendGetRequest(sb.toString());
				}
			}
		}
	});

		mImageShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				 // 明码显示
            if (isChecked) {
                mEditTextPassword
                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                mEditTextPassword
                        .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Changing the input type moves the cursor, so it is put back at the end of the text.
            mEditTextPassword.setSelection(mEditTextPassword.getText().length());

			}
		});

		
	}

	private void initView() {
		mImageBack = (ImageView) findViewById(R.id.image_back);  // 返回
		mTextVerification = (TextView) findViewById(R.id.text_verification); // 获取验证码
		mEditTextPhone = (EditText) findViewById(R.id.username); // 用户名 
		mEditTextPassword = (EditText) findViewById(R.id.password); // 密码
		mEditTextVerification = (EditText) findViewById(R.id.verification);// 验证码
		mButtonSubmit = (Button) findViewById(R.id.submit);  // 提交
		mImageShowPassword = (CheckBox) findViewById(R.id.checkBox_show_passward); 
		
		text_fuwutiaokuan=(TextView) findViewById(R.id.text_fuwutiaokuan);  //服务条款
	 
	}

	
	private void showDlgWithLinkText() {
        // Parses HTML into spans and swaps each URLSpan for a MyURLSpan over the same range before
        // showing the result in the terms view.
        Spannable spannable = (Spannable)Html.fromHtml("<a href=\"http://blog.example/demo\">点击这里</a>跳转到demo的CSDN博客！");
        int spEnd = spannable.length();

        // 获取到所有的URLSpan。
        URLSpan spans[] = spannable.getSpans(0, spEnd, URLSpan.class);
        SpannableStringBuilder styles = new SpannableStringBuilder(spannable);
        // Removes the spans copied from the parsed text so each link keeps only its MyURLSpan.
        styles.clearSpans();
        for (URLSpan url : spans) {
            MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
        styles.setSpan(myURLSpan, spannable.getSpanStart(url), spannable.getSpanEnd(url),
                 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 将链接设置到textView中
        text_fuwutiaokuan.setText(styles);
        text_fuwutiaokuan.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Opens its URL through the standard URLSpan click handling.
     */
    private class MyURLSpan extends  URLSpan {


        public MyURLSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            super.onClick(widget);
        }
    }

	@Override
	protected void loadDatas() {
	}

	@Override
	protected void loadError(JSONObject jData) {
		// Re-enables the code link after an error only when no countdown is running.
		if (time == 60) {// 不在倒计时，可重新获取验证码
			mTextVerification.setEnabled(true);
		}
		try {
			if (jData != null) {
				String errorCode = jData.getString("errorCode");
				// Error code "1" shows the same login dialog as the validation reply in parseJson,
				// passing on the typed phone.
				if ("1".equals(errorCode)) {
					DialogUtil.showDialogButton(this,
							R.string.dialog_content_register_no_register, R.string.login, -1, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									DialogUtil.dismissAlertDialog();
									Intent intent = new Intent(ACT_Register.this, ACT_Login.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									intent.putExtra("phone", mEditTextPhone.getText().toString());
									startActivity(intent);
									ACT_Register.this.finish();
								}
							});
					mTextVerification.setEnabled(true);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	};

	/**
	 * Created when the activity is built on the main thread, so messages from the timer and SMS
	 * threads are handled there and can touch views.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case SMS_SUCC:
				// 发送成功
				toast(R.string.verif_code_sms_succ);
				break;
			case SMS_FAIL:
				// 没有发送成功
				toast(R.string.verif_code_sms_fail);
				mTextVerification.setText(R.string.get_verification);
				// Stops the countdown ticks and resets time to 60, which marks the code link idle
				// again.
				task.cancel();
				mTextVerification.setEnabled(true);
				time = 60;
				break;
			case SMS_TIME:
				// 在发送的过程中
				mTextVerification.setText(String.valueOf(time--) + "秒");// 更新倒计
				if (time == 0) {// 如果计时时间到
					mTextVerification.setText(R.string.get_verification);
					task.cancel();
					mTextVerification.setEnabled(true);
					time = 60;
				}
				break;
			}
		}
	};

	public void onClick_login(View v) {
		Intent intent = new Intent(this, ACT_Login.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected int parseJson(JSONObject jData, String url) throws JSONException {
		// Routes the reply by which base URL the request used.
		if (url.contains(ACT_Register.url)) {
			// 注册
			Gson gson = new Gson();
			BaseBo baseBo = gson.fromJson(jData.toString(), BaseBo.class);
			// Only error code "1" opens the dialog, and its button goes to login with the phone
			// filled in.
			if ("1".equals(baseBo.getErrorCode())) {
				// 注册成功
				 DialogUtil.showDialogButton(this, R.string.dialog_content_register_success, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DialogUtil.dismissAlertDialog();
						Intent intent = new Intent(ACT_Register.this, ACT_Login.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("phone", mEditTextPhone.getText().toString());
						startActivity(intent);
						ACT_Register.this.finish();
					}
				});		
				
			}
		} else if (url.contains(ACT_Register.urlValidationTel)) {
			Gson gson = new Gson();
			BaseBo baseBo = gson.fromJson(jData.toString(), BaseBo.class);

			if ("1".equals(baseBo.getErrorCode())) {

				DialogUtil.showDialogButton(this, R.string.dialog_content_register_no_register, R.string.login, -1, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DialogUtil.dismissAlertDialog();
						Intent intent = new Intent(ACT_Register.this, ACT_Login.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("phone", mEditTextPhone.getText().toString());

						startActivity(intent);
						ACT_Register.this.finish();
					}
				});
				mTextVerification.setEnabled(true);
			}
			// 以下的代码实现拿到验证码并且发给手机
			else {
				// Any error code other than "1" means the phone may register, so the countdown and
				// the SMS send start.
				task = new TimerTask() {// 定时任务，用来刷新验证码按钮上的时间,每隔一秒调用一次

					@Override
					public void run() {
						Message message = new Message();
						message.what = SMS_TIME;
						mhandler.sendMessage(message);
					}
				};
				// The first tick runs at once and then every 1000 ms until task is cancelled.
				timer.schedule(task, 0, 1000);// 定时任务

				// 正式发送验证码
				new Thread(new Runnable() {

					@Override
					public void run() {
						// rightCode is set before sending, so after a failed send it is not empty
						// but phoneAndCode has no entry for the phone, and submit stops at the
						// mismatch check.
						rightCode = VerificationCodeUtil.genRandom() + "";// 存储正确的验证码
						String phone = mEditTextPhone.getText().toString();
						String content = "您的验证码为:" + rightCode;// 要发送的内容
						boolean succ = false;
						try {
							succ = VerificationCodeUtil.sendSms(phone, content);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (succ) {
							// The phone is read again here, so the code is stored under the number
							// it was actually sent to.
							phoneAndCode.put(phone, rightCode);
						}
						// Reports the result to mhandler on the main thread, which shows a toast
						// and, on failure, resets the countdown.
						mhandler.sendEmptyMessage(succ ? SMS_SUCC : SMS_FAIL);
					}
				}).start();
			}
		}
		// Returns 0 on every path.
		return 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 
	}

}
