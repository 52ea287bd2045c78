package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Holds its receiver registered for the given broadcasts while started. These broadcasts reach
 * only receivers registered at run time.
 */
abstract class BroadcastController<L> extends BroadcastReceiver
{
	private final Context context;
	private final IntentFilter filter = new IntentFilter();
	private boolean registered = false;
	protected L listener;
	
	BroadcastController(Context context, String... actions)
	{
		this.context = context;
		for(String action : actions)
			filter.addAction(action);
	}
	
	public void setListener(L listener)
	{
		this.listener = listener;
	}
	
	// Called again while running, it registers anew instead of twice. A sticky broadcast's last
	// intent is handled at once.
	public void start()
	{
		stop();
		Intent sticky = context.registerReceiver(this, filter);
		registered = true;
		if(sticky != null)
			onReceive(context, sticky);
	}
	
	public void stop()
	{
		if(registered)
		{
			context.unregisterReceiver(this);
			registered = false;
		}
	}
}
