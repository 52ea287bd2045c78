/*
 * Keeps one hook per process that asks AppWidgetManager whether any clock, status or mini status
 * widget is placed and calls WidgetService.stop when none is.
 */
package common;

import app.theme.black.rose.ablazemotorcycle.ClockWidgetProvider;
import app.theme.black.rose.ablazemotorcycle.MiniStatusWidgetProvider;
import app.theme.black.rose.ablazemotorcycle.StatusWidgetProvider;
import app.theme.black.rose.ablazemotorcycle.WidgetService;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * Runs after every service command and stops the service once no widget of the app is placed.
 */
public class CommandHook
{
	private static CommandHook instance;
	private final Context context;
	
	private CommandHook(Context context)
	{
		this.context = context;
	}
	
	public static synchronized CommandHook getInstance(Context context)
	{
		// Only the first call's context is kept; later calls get the same instance whatever
		// context they pass.
		if(instance == null)
			instance = new CommandHook(context);
		return instance;
	}
	
	public void run()
	{
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		for(Class<?> provider : new Class<?>[] { ClockWidgetProvider.class, StatusWidgetProvider.class, MiniStatusWidgetProvider.class })
		{
			// One placed widget of any of the three providers is enough to return and leave the
			// service running.
			if(manager.getAppWidgetIds(new ComponentName(context, provider)).length > 0)
				return;
		}
		WidgetService.stop(context);
	}
}
