// 替代 ShareSDK 的一键分享 cn.sharesdk.onekeyshare.OnekeyShare：show 打开 Android 的分享面板
// (ACTION_SEND text/plain 选择器)，带上设置的标题 (EXTRA_SUBJECT)、文本和网址 (EXTRA_TEXT)。
// 只在各平台自己的界面里用到的字段 (titleUrl、comment、site、siteUrl、imageUrl) 系统分享面板不带。
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Only the title, text and url are kept, and show sends the text with the url on a new line, or
 * the text alone when url is null.
 */
public class OnekeyShare {

	private String mTitle;
	private String mText;
	private String mUrl;

	/** 系统分享面板没有 SSO 授权 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		mText = text;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mTitle);
		send.putExtra(Intent.EXTRA_TEXT, mUrl == null ? mText : mText + "\n" + mUrl);
		Intent chooser = Intent.createChooser(send, mTitle);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
