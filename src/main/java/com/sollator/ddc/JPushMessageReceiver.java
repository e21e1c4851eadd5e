/*
 * Re-sends each JPush custom message as a broadcast for ACT_Main.MESSAGE_RECEIVED_ACTION, carrying
 * the message text and its extras.
 */
package com.sollator.ddc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.sollator.ddc.activity.ACT_Main;

/**
 * 接收极光推送的自定义消息，转发给 ACT_Main 和 ACT_ChargeMain (MESSAGE_RECEIVED_ACTION)
 */
public class JPushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other JPush actions are ignored.
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Intent msgIntent = new Intent(ACT_Main.MESSAGE_RECEIVED_ACTION);
			// Restricting the broadcast to this package means only this app's receivers get it.
			msgIntent.setPackage(context.getPackageName());
			msgIntent.putExtra(ACT_Main.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
			msgIntent.putExtra(ACT_Main.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			context.sendBroadcast(msgIntent);
		}
	}
}
