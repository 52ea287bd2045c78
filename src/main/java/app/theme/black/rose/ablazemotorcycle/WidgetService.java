/*
 * Background service that hosts the app's controllers and turns intent actions into widget
 * updates. Static helpers start it with one of its action strings. onStartCommand reads the
 * current state from the AppController, then acts by action: it refreshes the status widget and
 * runs StartActionTask, redraws only the clock, or updates the clock and both status widgets.
 * onCreate starts the service and app controllers before the main controller and
 * ServiceInitializer, and onDestroy stops them.
 */
package app.theme.black.rose.ablazemotorcycle;

import common.AppController;
import common.AppControllerListener;
import common.CommandHook;
import common.MainController;
import common.MainControllerListener;
import common.ServiceBinder;
import common.ServiceController;
import common.ServiceControllerListener;
import common.ServiceInitializer;
import common.StartActionTask;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class WidgetService extends Service
{
	private AppController appController;
	private ServiceController serviceController;
	private MainController mainController;
	/**
	 * The last state read from appController, defaulting to 0. The earlier value is kept when
	 * appController is null, for example after stopControllers.
	 */
	private int state = 0;
	private IBinder binder;
	
	
	// Entry points that let other classes stop or start the controllers of a running service.
	public static void stopControllersOf(WidgetService service)
	{
		service.stopControllers();
	}
	
	public static void startControllersOf(WidgetService service)
	{
		service.startControllers();
	}
	
	public static void start(Context context)
	{
		if(context == null)
			return;
		
		Intent intent = new Intent("app.theme.black.rose.ablazemotorcycle.ACTION_WamIlBhCeMi");
		// The explicit component makes the intent reach only this service, whatever its action.
		intent.setComponent(new ComponentName(context, WidgetService.class));
		context.startService(intent);
	}
	
	public static void requestRefresh(Context context)
	{
		if(context == null)
			return;
		
		Intent intent = new Intent("app.theme.black.rose.ablazemotorcycle.ACTION_UplMnUZvDqp");
		intent.setComponent(new ComponentName(context, WidgetService.class));
		context.startService(intent);
	}
	
	public static void stop(Context context)
	{
		if(context == null)
			return;
		
		context.stopService(new Intent(context, WidgetService.class));
	}
	
	public WidgetService()
	{
		binder = new ServiceBinder();
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		startControllers();
		
		mainController = MainController.getInstance(this);
		mainController.setListener(new MainControllerListener(this));
		mainController.start();
		
		ServiceInitializer.init(this);
	}
	
	private void startControllers()
	{
		// Each controller is fetched and wired only when absent but started on every call. After
		// stopControllers nulls the fields, getInstance is asked again and a new listener is
		// attached.
		if(serviceController == null)
		{
			serviceController = ServiceController.getInstance(this);
			serviceController.setListener(new ServiceControllerListener(this));
		}
		serviceController.start();

		if(appController == null)
		{
			appController = AppController.getInstance(getApplication());
			appController.setListener(new AppControllerListener(this));
		}
		appController.start();
	}
	
	private void stopControllers()
	{
		if(serviceController != null)
		{
			serviceController.stop();
			// Nulling lets the next startControllers fetch and wire the controller again.
			serviceController = null;
		}
		
		if(appController != null)
		{
			appController.stop();
			appController = null;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// START_STICKY restarts can deliver a null intent; action then stays null, no branch
		// matches, and only CommandHook runs.
		String action = null;
		if(intent != null)
			action = intent.getAction();
		
		// Read before dispatch, so every widget update in this command gets the same current
		// value.
		if(appController != null)
			state = appController.getState();
		
		if("app.theme.black.rose.ablazemotorcycle.ACTION_WamIlBhCeMi".equals(action))
		{
			StatusWidgetProvider.refresh(this, true, state);
			StartActionTask.run(this);
		}
		else if("app.theme.black.rose.ablazemotorcycle.ACTION_TinqfqYfYKU".equals(action))
		{
			ClockWidgetProvider.updateWidget(this);
		}
		else if("app.theme.black.rose.ablazemotorcycle.ACTION_UplMnUZvDqp".equals(action))
		{
			ClockWidgetProvider.updateWidget(this);
			StatusWidgetProvider.update(this, state);
			MiniStatusWidgetProvider.update(this, state);
		}
		
		// Runs for every command, including unknown or null actions.
		CommandHook.getInstance(getApplicationContext()).run();
		
		// Asks the system to recreate the service after it is killed, which is why a null intent
		// is handled above.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		stopControllers();
		
		if(mainController != null)
		{
			mainController.stop();
			mainController = null;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}
}
