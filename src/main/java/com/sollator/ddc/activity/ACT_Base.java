/*
 * Gives every screen shared helpers: short toasts, the signed-in user read from AppPreference,
 * hiding the soft keyboard when a non-text view is touched, and one charge timer kept in a static
 * field so it carries across screens. The timer holds the elapsedRealtime instant of second zero:
 * startTimer sets it, getTimerTime derives whole seconds from it, and stopTimer clears it to null.
 * showChronometer turns a start timestamp or an elapsed duration into a Chronometer base.
 */
package com.sollator.ddc.activity;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.Toast;

import com.sollator.ddc.AppPreference;
import com.sollator.ddc.bo.Electricize;
import com.sollator.ddc.bo.UserBo;

/**
 * 所有界面的基类：提示、登录用户、隐藏键盘、全局充电计时.
 */
public class ACT_Base extends Activity {

	/** Volley 请求的标签，onStop 时按它取消 */
	protected final String TAG = getClass().getSimpleName();

	/** 充电计时第 0 秒对应的 SystemClock.elapsedRealtime()，未计时为 null，所有界面共用 */
	private static Long sTimerStart;

	public void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void toast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 当前登录用户，未登录为 null. 没有 getUser()：ContextWrapper 已有 getUser()（返回
	 * UserHandle），同名方法无法声明.
	 */
	public UserBo getLoginUser() {
		return AppPreference.getInstance().getLoginUser();
	}

	/**
	 * 点击非输入框的控件时隐藏软键盘，递归处理子控件.
	 */
	public void setupUI(View view) {
		// Text fields get no listener, so touching one keeps the keyboard up; a ViewGroup gets the
		// listener too and then passes it on to each child.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					View focus = getCurrentFocus();
					if (focus != null) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
					}
					// Returning false leaves the touch unconsumed, so the view's own click and
					// scroll handling still runs.
					return false;
				}
			});
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setupUI(group.getChildAt(i));
			}
		}
	}

	/** 从 0 秒开始计时 */
	public static void startTimer() {
		startTimer(0);
	}

	/** 从第 seconds 秒开始计时 */
	public static void startTimer(long seconds) {
		// The start is backdated: startTimer(90) at elapsedRealtime 500000 stores 410000, so
		// getTimerTime reports 90 at once.
		sTimerStart = SystemClock.elapsedRealtime() - seconds * 1000;
	}

	public static void stopTimer() {
		sTimerStart = null;
	}

	/** 已计的秒数，未计时为 null */
	public static Long getTimerTime() {
		if (sTimerStart == null) {
			return null;
		}
		// Integer division truncates, so 2999 ms elapsed reports 2 seconds.
		return (SystemClock.elapsedRealtime() - sTimerStart) / 1000;
	}

	/** 按充电开始时间（毫秒时间戳）显示计时 */
	public void showChronometer(Chronometer chronometer, Electricize electricize) {
		// getStartTime must be epoch milliseconds as text, or parseLong throws
		// NumberFormatException; the wall-clock difference then goes to the overload below.
		long elapsed = System.currentTimeMillis() - Long.parseLong(electricize.getStartTime());
		showChronometer(chronometer, electricize, elapsed);
	}

	/** 按已充电的毫秒数显示计时 */
	public void showChronometer(Chronometer chronometer, Electricize electricize, long elapsedMs) {
		// A Chronometer shows elapsedRealtime minus its base, so subtracting the elapsed time
		// makes it start from that count instead of zero.
		chronometer.setBase(SystemClock.elapsedRealtime() - elapsedMs);
		chronometer.start();
	}

	/** 是否正在充电 */
	public boolean isChongDian(Electricize electricize) {
		// Only the status string "1" counts, and a null record gives false instead of throwing.
		return electricize != null && "1".equals(electricize.getStatus());
	}
}
