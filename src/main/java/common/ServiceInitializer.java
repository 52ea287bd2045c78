package common;

import app.theme.black.rose.ablazemotorcycle.ClockWidgetProvider;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;

public class ServiceInitializer
{
	/**
	 * A phone restart loses the alarm, and the widget update after it creates the service, so the
	 * alarm is armed again here while a clock widget is placed.
	 */
	public static void init(Service service)
	{
		if(AppWidgetManager.getInstance(service).getAppWidgetIds(new ComponentName(service, ClockWidgetProvider.class)).length > 0)
			WidgetScheduler.enable(service);
	}
}
