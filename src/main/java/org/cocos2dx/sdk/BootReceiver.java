/*
 * After a device boot, re-registers alarms for pending notifications kept in the "sgs_xgame_push"
 * preferences, because Android clears scheduled alarms on reboot. Entries are numbered from 1 up
 * to "count", with keys such as "id_1" and "pushtime_1". Each entry whose time is still in the
 * future becomes an exact wakeup alarm that broadcasts to AlarmReceiver with the stored title,
 * message and id.
 */
package org.cocos2dx.sdk;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			resetPush(context);
		} 
	}

	@SuppressLint("NewApi")
	private void resetPush(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		SharedPreferences sp = context.getSharedPreferences("sgs_xgame_push", Context.MODE_PRIVATE);
		int count = sp.getInt("count", 0);
		// i walks every stored entry, while j counts only the scheduled ones and serves as a
		// distinct request code. For example, with count 3 and entry 2 already past, entries 1 and
		// 3 get codes 0 and 1.
		for (int j = 0, i = 1; i <= count; i++) {
			int id = sp.getInt("id_" + i, 0);
			String t = sp.getString("title_" + i, "");
			String m = sp.getString("msg_" + i, "");
			long time = sp.getLong("pushtime_" + i, 0);
			// Entries whose time has passed, or that have no stored time (which reads as 0), are
			// skipped.
			if (Calendar.getInstance().getTimeInMillis() < time) {
				Intent it = new Intent(context,	AlarmReceiver.class);
				it.putExtra("title", t);
				it.putExtra("msg", m);
				it.putExtra("id", id);
				PendingIntent pi = PendingIntent.getBroadcast(context, j, it, 0);
				// This uses the most precise alarm API the device supports, and the M branch still
				// fires in Doze idle.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pi);
				} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
					am.setExact(AlarmManager.RTC_WAKEUP, time, pi);
				} else {
					am.set(AlarmManager.RTC_WAKEUP, time, pi);
				}
				j++;
			}
		}
	}	
}
