/*
 * Arms and cancels a repeating one-minute alarm; both build the same PendingIntent, so cancel
 * matches what enable set.
 */
package common;

import app.theme.black.rose.ablazemotorcycle.WidgetService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The minute alarm that starts WidgetService with the tick action.
 */
public class WidgetScheduler
{
	private static final long MINUTE = 60 * 1000;
	
	public static void enable(Context context)
	{
		long now = System.currentTimeMillis();
		// Rounds down to the minute and adds one: at 125300 ms, 125300 - 5300 + 60000 = 180000,
		// the next whole minute; RTC alarms do not wake a sleeping device.
		getAlarmManager(context).setRepeating(AlarmManager.RTC, now - now % MINUTE + MINUTE, MINUTE, getTickIntent(context));
	}
	
	public static void disable(Context context)
	{
		getAlarmManager(context).cancel(getTickIntent(context));
	}
	
	private static AlarmManager getAlarmManager(Context context)
	{
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
	
	private static PendingIntent getTickIntent(Context context)
	{
		Intent intent = new Intent("app.theme.black.rose.ablazemotorcycle.ACTION_TinqfqYfYKU");
		intent.setComponent(new ComponentName(context, WidgetService.class));
		// Request code 0 with the same intent makes repeated calls yield one matching
		// PendingIntent, updated in place by FLAG_UPDATE_CURRENT.
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
}
