package common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Watches the time and the time zone. The system also sends ACTION_TIME_CHANGED when the 12/24-hour
 * setting changes.
 */
public class ServiceController extends BroadcastController<ServiceControllerListener>
{
	private static ServiceController instance;
	
	private ServiceController(Context context)
	{
		super(context, Intent.ACTION_TIME_CHANGED, Intent.ACTION_TIMEZONE_CHANGED);
	}
	
	public static synchronized ServiceController getInstance(Service service)
	{
		if(instance == null)
			instance = new ServiceController(service.getApplicationContext());
		return instance;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(listener != null)
			listener.onTimeChanged();
	}
}
