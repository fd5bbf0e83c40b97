/*
 * Posts a system notification when a broadcast arrives carrying "title", "msg" and "id" extras,
 * such as the alarms that BootReceiver schedules. On Android 8.0 and later it first makes sure a
 * shared notification channel exists, then builds the notification on that channel. Tapping the
 * notification brings AppActivity to the front. The NotificationManager is cached in a field on
 * first use, and createNotificationChannel depends on that field already being set.
 */
package org.cocos2dx.sdk;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import org.cocos2dx.lua.AppActivity;

public class AlarmReceiver extends BroadcastReceiver {
	
	private static final String CHANNEL_ID = "default";
    private static final String CHANNEL_NAME = "Default Channel";

	private NotificationManager _notificationManager;
	
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String msg = intent.getStringExtra("msg");
		// An absent or empty message posts nothing at all, while a null title is still accepted.
		if (msg != null && !msg.equals("")) {
			// This has to run before createNotificationChannel, which reads the field.
			if ( _notificationManager == null ) {
				_notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			}
			Notification.Builder builder;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
				createNotificationChannel();
				builder = new Notification.Builder(context.getApplicationContext(), CHANNEL_ID);
			} else {
				builder = new Notification.Builder(context.getApplicationContext());
			}
			Intent pushintent = new Intent(context.getApplicationContext(), AppActivity.class);
			// CLEAR_TOP together with SINGLE_TOP reuses a running AppActivity instead of stacking
			// a new copy.
			pushintent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, updated by the latest post.
            PendingIntent pendingNotificationIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, pushintent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingNotificationIntent);
			// The drawable is looked up by name at runtime, and getIdentifier returns 0 when it is
			// missing, which triggers the fallback to "icon".
			int smallIconId = context.getResources().getIdentifier("notification_icon", "drawable", context.getPackageName());
            if (smallIconId <= 0) {
                smallIconId = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());  
            }
            builder.setSmallIcon(smallIconId);
			builder.setAutoCancel(true);
			builder.setContentTitle(title);
			builder.setContentText(msg);
			builder.setTicker(title);
			builder.setDefaults(Notification.DEFAULT_SOUND);
			Notification notification = builder.getNotification();
			// The "id" extra defaults to 0, and posting again with the same id replaces the
			// earlier notification.
			_notificationManager.notify(intent.getIntExtra("id", 0), notification);
		}
	}

	@TargetApi(Build.VERSION_CODES.O)
	private void createNotificationChannel() {
		// Settings apply only when the channel is first created, and an existing channel is reused
		// unchanged.
		NotificationChannel mChannel = _notificationManager.getNotificationChannel(CHANNEL_ID);
		if(mChannel == null) {
			mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
			mChannel.setBypassDnd(true);
			mChannel.setVibrationPattern(new long[]{100, 100, 200});
			_notificationManager.createNotificationChannel(mChannel);
		}
	}
}
