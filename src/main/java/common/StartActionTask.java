package common;

import app.theme.black.rose.ablazemotorcycle.WidgetService;

import android.app.Service;

public class StartActionTask
{
	// Runs after the start action has drawn the status widget, so that every widget gets drawn.
	public static void run(Service service)
	{
		WidgetService.requestRefresh(service);
	}
}
