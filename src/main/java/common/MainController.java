/*
 * Keeps one screen watcher per process on the application context and reports each screen-off or
 * screen-on broadcast to the listener as a boolean.
 */
package common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Watches the screen turning off and on.
 */
public class MainController extends BroadcastController<MainControllerListener>
{
	private static MainController instance;
	
	private MainController(Context context)
	{
		super(context, Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON);
	}
	
	public static synchronized MainController getInstance(Service service)
	{
		if(instance == null)
			instance = new MainController(service.getApplicationContext());
		return instance;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Any action other than ACTION_SCREEN_ON, here screen off, reports false.
		if(listener != null)
			listener.onScreenChanged(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
	}
}
