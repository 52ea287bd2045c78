package common;

import app.theme.black.rose.ablazemotorcycle.ClockWidgetProvider;
import app.theme.black.rose.ablazemotorcycle.WidgetService;

public class ServiceControllerListener
{
	private final WidgetService service;
	
	public ServiceControllerListener(WidgetService service)
	{
		this.service = service;
	}
	
	// A new time, time zone or 12/24-hour setting redraws the clock at once.
	public void onTimeChanged()
	{
		ClockWidgetProvider.updateWidget(service);
	}
}
