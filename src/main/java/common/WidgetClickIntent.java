package common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

public class WidgetClickIntent
{
	/**
	 * Opens the alarms screen; null when no app on the phone handles it.
	 */
	public static PendingIntent create(Context context)
	{
		Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
		if(intent.resolveActivity(context.getPackageManager()) == null)
			return null;
		return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}
}
