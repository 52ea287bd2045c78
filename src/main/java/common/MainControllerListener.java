package common;

import app.theme.black.rose.ablazemotorcycle.WidgetService;

public class MainControllerListener
{
	private final WidgetService service;
	
	public MainControllerListener(WidgetService service)
	{
		this.service = service;
	}
	
	// Screen off pauses the service's other controllers; screen on resumes them and redraws.
	public void onScreenChanged(boolean screenOn)
	{
		if(screenOn)
		{
			WidgetService.startControllersOf(service);
			WidgetService.requestRefresh(service);
		}
		else
		{
			WidgetService.stopControllersOf(service);
		}
	}
}
