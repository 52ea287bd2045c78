/*
 * Draws the battery level, formatted with the mini_status_text string, into every placed instance
 * of this widget through StatusWidgetProvider.pushText; its update redraws on each call, with no
 * drawnState check.
 */
package app.theme.black.rose.ablazemotorcycle;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

/**
 * Shows the battery level in percent in a shorter form than StatusWidgetProvider.
 */
public class MiniStatusWidgetProvider extends AppWidgetProvider
{
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		WidgetService.requestRefresh(context);
	}
	
	public static void update(Context context, int state)
	{
		StatusWidgetProvider.pushText(context, MiniStatusWidgetProvider.class, context.getString(R.string.mini_status_text, state));
	}
}
