/*
 * Builds and shows the app's custom centered dialogs (plain message, message with a clickable
 * image, password entry, one or two buttons, download progress) from layout resources in a shared
 * dialog theme. Each show method creates a new Dialog, stores it in the single static field, fills
 * in the layout's views, wires listeners and then sizes the window. Built-in cancel and close
 * buttons all call dismissAlertDialog, which closes whatever dialog the field currently holds, so
 * only the most recently shown dialog can be closed through this class.
 */
package com.sollator.ddc.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollator.ddc.R;

/**
 * 使用自定dialog
 * 
 * 
 */
public class DialogUtil {

	/**
	 * Holds the most recent dialog from any show method; each show call overwrites it without
	 * closing the previous one, and dismissAlertDialog sets it back to null.
	 */
	private static Dialog mDialog;
	
	

	public DialogUtil() {
		super();
	}

	/**
	 * 显示自定义仅有确定文字提示
	 */
	public static void showDialogText(Context context, String showText) {

		// Touch outside does not close this variant, and it has no button, so the caller must
		// close it with dismissAlertDialog or the user must cancel it with the back key.
		mDialog = new Dialog(context, R.style.Theme_dialog);
		// 设置点击外围不解散
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();// 显示
		mDialog.setContentView(R.layout.dialog_text);// 设置窗体布局从layout中
		Window dialogWindow = mDialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		TextView tv_message = (TextView) dialogWindow
				.findViewById(R.id.tv_dialog_message);
		tv_message.setText(showText);
		// 获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int heightPixels = dm.heightPixels;

		// 更改高度
		lp.height = DensityUtil.dip2px(context, 165); // 高度设置为165dp
		// 更改宽度
		lp.width = (int) (screenWidth * 0.7); // 宽度设置为屏幕的0.7
		dialogWindow.setAttributes(lp);
		dialogWindow.setAttributes(lp);

	}

	/**
	 * 显示自定义仅有确定文字提示
	 */
	public static void showDialogText(Context context, String showText,
			android.view.View.OnClickListener submit) {

		mDialog = new Dialog(context, R.style.Theme_dialog);
		// 设置点击外围解散
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();// 显示
		mDialog.setContentView(R.layout.dialog_text);// 设置窗体布局从layout中
		Window dialogWindow = mDialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();

		TextView tv_message = (TextView) dialogWindow
				.findViewById(R.id.tv_dialog_message);
		ImageView imageView = (ImageView) dialogWindow
				.findViewById(R.id.imageView1);
		// The layout's image becomes the only control, and its click goes to the caller's
		// listener; the dialog does not close itself on that click.
		imageView.setImageResource(R.drawable.home_tip_refresh_button);

		imageView.setOnClickListener(submit);

		tv_message.setText(showText);
		// 获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int heightPixels = dm.heightPixels;

		// 更改高度
		lp.height = DensityUtil.dip2px(context, 165); // 高度设置为165dp
		// 更改宽度
		lp.width = (int) (screenWidth * 0.7); // 宽度设置为屏幕的0.7
		dialogWindow.setAttributes(lp);
		dialogWindow.setAttributes(lp);

	}

	/**
	 * 登陆的弹出框
	 * 
	 * @param context
	 * @param submit
	 */
	public static void showDialogEdit(final Context context,
			View.OnClickListener submit) {

		// Unlike most of the other methods, the content is set and the listener installed before
		// show(), so the OnShowListener is in place when this dialog first appears.
		mDialog = new Dialog(context, R.style.Theme_dialog);
		mDialog.setContentView(R.layout.dialog_edit);// 设置窗体布局从layout中
		Window dialogWindow = mDialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		TextView tx = (TextView) dialogWindow.findViewById(R.id.text_title);
		tx.setText("请输入登录密码");
		final EditText passwordEdit = (EditText) dialogWindow
				.findViewById(R.id.edit_password);
		Button cancelButton = (Button) dialogWindow.findViewById(R.id.cancel);
		Button submitButton = (Button) dialogWindow.findViewById(R.id.submit);
		submitButton.setOnClickListener(submit);
		// The password field is passed through the button's tag so the caller's submit listener
		// can read the text via v.getTag() without holding a reference to the dialog.
		submitButton.setTag(passwordEdit);
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissAlertDialog();
			}
		});

		dialogWindow.setGravity(Gravity.CENTER);
		// 获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int heightPixels = dm.heightPixels;

		// 更改高度
		lp.height = DensityUtil.dip2px(context, 165); // 高度设置为165dp
		// 更改宽度
		lp.width = (int) (screenWidth * 0.7); // 宽度设置为屏幕的0.7
		dialogWindow.setAttributes(lp);
		// The keyboard is requested in onShow, after the window is visible, so the password field
		// can receive input as soon as the dialog opens.
		mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(passwordEdit, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		mDialog.show();

	}

	/**
	 * 显示带确定和取消按钮的弹出框
	 * 
	 * @param context
	 * @param submit
	 */
	public static void showDialogButton(Context context, int resID,
			View.OnClickListener submit) {
		// -1 for both labels makes the full overload keep the button texts defined in the layout.
		showDialogButton(context, resID, -1, -1, submit);
	}

	/**
	 * positiveText and negativeText are string resource ids; a value of 0 or below leaves that
	 * button's layout text in place, and the title is always set from resID.
	 */
	public static void showDialogButton(Context context, int resID,
			int positiveText, int negativeText, View.OnClickListener submit) {
		mDialog = new Dialog(context, R.style.Theme_dialog);
		mDialog.show();// 显示
		mDialog.setContentView(R.layout.dialog_button);// 设置窗体布局从layout中
		Window dialogWindow = mDialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		TextView tv_title = (TextView) dialogWindow
				.findViewById(R.id.text_content);
		tv_title.setText(resID);
		Button cancelButton = (Button) dialogWindow.findViewById(R.id.cancel);
		Button submitButton = (Button) dialogWindow.findViewById(R.id.submit);
		if (positiveText > 0) {
			submitButton.setText(positiveText);
		}
		if (negativeText > 0) {
			cancelButton.setText(negativeText);
		}
		// Only the cancel button dismisses by itself; the submit listener decides whether to close
		// the dialog, typically by calling dismissAlertDialog.
		submitButton.setOnClickListener(submit);
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissAlertDialog();
			}
		});

		dialogWindow.setGravity(Gravity.CENTER);
		// 获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int heightPixels = dm.heightPixels;

		// 更改高度
		lp.height = DensityUtil.dip2px(context, 165); // 高度设置为165dp
		// 更改宽度
		lp.width = (int) (screenWidth * 0.7); // 宽度设置为屏幕的0.7
		dialogWindow.setAttributes(lp);

	}

	/**
	 * 显示自定义仅有确定文字提示
	 */
	public static void showDialogButtOne(Context context, int resID) {
		showDialogButtOne(context, context.getResources().getString(resID));
	}

	/**
	 * The single button always just closes the dialog, so this variant reports nothing back to the
	 * caller; despite its name, resID here is the message text itself.
	 */
	public static void showDialogButtOne(Context context, String resID) {
		mDialog = new AlertDialog.Builder(context).create();
		mDialog = new Dialog(context, R.style.Theme_dialog);
		mDialog.show();// 显示
		mDialog.setContentView(R.layout.dialog_button_one);// 设置窗体布局从layout中
		Window dialogWindow = mDialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		TextView tv_title = (TextView) dialogWindow
				.findViewById(R.id.text_content);
		tv_title.setText(resID);
		Button submitButton = (Button) dialogWindow.findViewById(R.id.submit);
		submitButton
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissAlertDialog();
					}
				});

		dialogWindow.setGravity(Gravity.CENTER);
		// 获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int heightPixels = dm.heightPixels;

		// 更改高度
		lp.height = DensityUtil.dip2px(context, 165); // 高度设置为165dp
		// 更改宽度
		lp.width = (int) (screenWidth * 0.7); // 宽度设置为屏幕的0.7
		dialogWindow.setAttributes(lp);

	}

	/**
	 * 显示自定义仅有确定文字提示
	 */
	public static void showDialogButtOne(Context context, int resID,
			android.view.View.OnClickListener submit) {
		mDialog = new Dialog(context, R.style.Theme_dialog);
		// Touch outside is disabled and the caller's listener replaces the built-in dismissal, so
		// the dialog stays open until that listener or other code calls dismissAlertDialog.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();// 显示
		mDialog.setContentView(R.layout.dialog_button_one);// 设置窗体布局从layout中
		Window dialogWindow = mDialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		TextView tv_title = (TextView) dialogWindow
				.findViewById(R.id.text_content);
		tv_title.setText(resID);
		Button submitButton = (Button) dialogWindow.findViewById(R.id.submit);
		submitButton.setOnClickListener(submit);

		dialogWindow.setGravity(Gravity.CENTER);
		// 获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int heightPixels = dm.heightPixels;

		// 更改高度
		lp.height = DensityUtil.dip2px(context, 165); // 高度设置为165dp
		// 更改宽度
		lp.width = (int) (screenWidth * 0.7); // 宽度设置为屏幕的0.7
		dialogWindow.setAttributes(lp);

	}

	/**
	 * 显示更新下载界面
	 */
	public static void showDialogProgress(Context context, int resID,
			View.OnClickListener submit, ProgressBarCallback callback) {
		mDialog = new Dialog(context, R.style.Theme_dialog);
		mDialog.show();// 显示
		mDialog.setContentView(R.layout.dialog_progress);// 设置窗体布局从layout中
		Window dialogWindow = mDialog.getWindow();
		LayoutParams lp = dialogWindow.getAttributes();
		TextView tv_title = (TextView) dialogWindow
				.findViewById(R.id.text_content);
		tv_title.setText(resID);
		TextView tv_progress = (TextView) dialogWindow
				.findViewById(R.id.text_progress);
		ProgressBar progress = (ProgressBar) dialogWindow
				.findViewById(R.id.update_progress);
		Button cancelButton = (Button) dialogWindow.findViewById(R.id.cancel);
		// The caller's listener is attached to the cancel button, so stopping the download and
		// closing the dialog are both its responsibility.
		cancelButton.setOnClickListener(submit);
		// The callback runs once, right here on the calling thread, with this dialog's bar and
		// text views; it has to keep those references to update them later. A null callback throws
		// a NullPointerException at this point, after the dialog is already showing.
		callback.updateProgressBar(progress, tv_progress);
		dialogWindow.setGravity(Gravity.CENTER);
		// 获取屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int heightPixels = dm.heightPixels;

		// 更改高度
		lp.height = DensityUtil.dip2px(context, 165); // 高度设置为165dp
		// 更改宽度
		lp.width = (int) (screenWidth * 0.7); // 宽度设置为屏幕的0.7
		dialogWindow.setAttributes(lp);

	}

	/**
	 * 解散对话框
	 */
	public static void dismissAlertDialog() {
		// The field is cleared, so a closed dialog (and its screen) is not kept.
		if (mDialog != null) {
			mDialog.dismiss();
			// cancel() comes after dismiss() on the same dialog, so any cancel listener attached
			// to it also runs.
			mDialog.cancel();
			mDialog = null;
		}
	}

	/**
	 * 更新进度条接口
	 * 
	 */
	public static interface ProgressBarCallback {
		/**
		 * Receives the progress bar and its text label from the download dialog so the implementer
		 * can drive both as the work advances.
		 */
		public void updateProgressBar(ProgressBar progressBar,
				TextView progressText);
	}
}
