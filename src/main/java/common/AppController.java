/*
 * Keeps one battery watcher per process, registered for ACTION_BATTERY_CHANGED; each broadcast
 * turns level and scale into a percentage and tells the listener only when that differs from the
 * last one.
 */
package common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Watches the battery. Its state is the last known level in percent.
 */
public class AppController extends BroadcastController<AppControllerListener>
{
	private static AppController instance;
	private int state = 0;
	
	private AppController(Context context)
	{
		super(context, Intent.ACTION_BATTERY_CHANGED);
	}
	
	public static synchronized AppController getInstance(Application application)
	{
		if(instance == null)
			instance = new AppController(application);
		return instance;
	}
	
	public int getState()
	{
		return state;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Level 40 on scale 50 gives 40 * 100 / 50 = 80; multiplying first keeps integer division
		// from rounding small fractions to 0.
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		if(level != state)
		{
			state = level;
			if(listener != null)
				listener.onStateChanged(level);
		}
	}
}
