package app.theme.black.rose.ablazemotorcycle;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

/**
 * Shows the state that WidgetService reads from the app controller: the battery level in percent.
 */
public class StatusWidgetProvider extends AppWidgetProvider
{
	/**
	 * The state drawn last; -1 before the first drawing.
	 */
	private static int drawnState = -1;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// The service's start action forces the first drawing.
		WidgetService.start(context);
	}
	
	public static void refresh(Context context, boolean force, int state)
	{
		if(!force && state == drawnState)
			return;
		drawnState = state;
		pushText(context, StatusWidgetProvider.class, context.getString(R.string.status_text, state));
	}
	
	public static void update(Context context, int state)
	{
		refresh(context, false, state);
	}
	
	// Updates every placed instance of that provider's widget with the text.
	static void pushText(Context context, Class<?> provider, String text)
	{
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_status);
		views.setTextViewText(R.id.status_text, text);
		AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, provider), views);
	}
}
