package common;

import app.theme.black.rose.ablazemotorcycle.WidgetService;

public class AppControllerListener
{
	private final WidgetService service;
	
	public AppControllerListener(WidgetService service)
	{
		this.service = service;
	}
	
	// A new battery level redraws the widgets.
	public void onStateChanged(int state)
	{
		WidgetService.requestRefresh(service);
	}
}
