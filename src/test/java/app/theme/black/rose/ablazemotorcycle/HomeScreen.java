/*
 * Drives the app under Robolectric as a launcher and the system would: it sends broadcasts, places
 * widgets, fires the minute alarm and feeds each recorded service start into one real
 * WidgetService. Two shadows fill host gaps, one forwarding whole-provider widget updates, one
 * giving the wallpaper engine a canvas. The show test renders all three widgets and the wallpaper
 * into PNG files.
 */
package app.theme.black.rose.ablazemotorcycle;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RemoteViews;

import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: Robolectric is the host, and this plays the launcher's and the system's part, which
 * the tests reuse. Run it with: mvn -q test -Dtest=HomeScreen
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreen
{
	// Host gap: Robolectric ignores updateAppWidget(ComponentName, RemoteViews).
	@Implements(AppWidgetManager.class)
	public static class Widgets extends ShadowAppWidgetManager
	{
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views)
		{
			// Forwards to the per-id overload with every id placed for that provider, so the tests
			// can read the pushed views back per widget.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}
	
	// Host gap: the wallpaper engine gets no surface. This one's canvas, if any, draws into a bitmap.
	@Implements(WallpaperService.Engine.class)
	public static class Surface
	{
		/**
		 * Null makes lockCanvas return null, as when no surface exists.
		 */
		static Canvas canvas;
		
		@Implementation
		protected SurfaceHolder getSurfaceHolder()
		{
			// A dynamic proxy answers lockCanvas with the canvas current at call time and every
			// other SurfaceHolder method with null.
			return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(), new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> "lockCanvas".equals(method.getName()) ? canvas : null);
		}
	}
	
	final Application app = RuntimeEnvironment.getApplication();
	final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
	final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
	/**
	 * Built lazily by runServices on the first recorded start and reused after, so the service
	 * keeps its state across commands.
	 */
	ServiceController<WidgetService> service;
	
	public HomeScreen()
	{
		// A new app process: Robolectric keeps the app's static fields from test to test.
		for(Class<?> single : new Class<?>[] { common.AppController.class, common.ServiceController.class, common.MainController.class, common.CommandHook.class })
			ReflectionHelpers.setStaticField(single, "instance", null);
		// Also clears ClockWidgetProvider's clickIntentReady flag so each test starts with it
		// false.
		ReflectionHelpers.setStaticField(ClockWidgetProvider.class, "clickIntentReady", false);
	}
	
	// The phone's clock: a time zone in which it is now that local time.
	static void localTime(int hour, int minute)
	{
		// The offset is the wanted time of day minus the current UTC time of day: wanting 10:05
		// (36300000 ms) at 08:00 UTC (28800000 ms) gives 7500000 ms, two hours and five minutes.
		TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 60 + minute) * 60000L - System.currentTimeMillis() % 86400000L), "local"));
	}
	
	void battery(int level)
	{
		// Sticky, so a battery watcher registering later still gets this level at once; scale 100
		// makes the level the percentage.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
		runServices();
	}
	
	void broadcast(Intent intent)
	{
		app.sendBroadcast(intent);
		// Idling the main looper delivers the broadcast to the registered receivers before
		// returning.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	// The launcher places a widget and sends its provider APPWIDGET_ENABLED and APPWIDGET_UPDATE.
	int place(Class<? extends AppWidgetProvider> provider, int layout)
	{
		int id = widgets.createWidget(provider, layout);
		runServices();
		return id;
	}
	
	// Robolectric only records startService; each start runs through the real WidgetService.
	void runServices()
	{
		shadowOf(Looper.getMainLooper()).idle();
		// Polls anew each round, so starts recorded by the commands themselves are drained too,
		// each run through onStartCommand.
		for(Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;)
		{
			if(service == null)
				service = Robolectric.buildService(WidgetService.class).create();
			service.withIntent(intent).startCommand(0, 0);
		}
	}
	
	void fireMinuteAlarm()
	{
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		runServices();
	}
	
	Bitmap showWallpaper(boolean surface)
	{
		Bitmap screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		// With surface false the proxy's lockCanvas returns null, so the returned bitmap stays
		// transparent.
		Surface.canvas = surface ? new Canvas(screen) : null;
		WallpaperService.Engine engine = Robolectric.buildService(ThemeWallpaperService.class).create().get().onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		return screen;
	}
	
	Bitmap picture(int widget, int width, int height)
	{
		View view = widgets.getViewFor(widget);
		// Without measure and layout the view has no size and draws nothing; EXACTLY fixes it to
		// the given width and height.
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
	
	@Test
	public void show() throws Exception
	{
		// Sent first and sticky, so the level is there as soon as the placed widgets start the
		// service watching the battery.
		battery(80);
		int clock = place(ClockWidgetProvider.class, R.layout.widget_main);
		int status = place(StatusWidgetProvider.class, R.layout.widget_status);
		int mini = place(MiniStatusWidgetProvider.class, R.layout.widget_status);
		fireMinuteAlarm();
		Bitmap[] shown = { picture(clock, 300, 170), picture(status, 180, 40), picture(mini, 60, 40), showWallpaper(true) };
		String[] names = { "clock", "status", "mini-status", "wallpaper" };
		new java.io.File("target/home-screen").mkdirs();
		for(int i = 0; i < shown.length; i++)
		{
			String file = "target/home-screen/" + names[i] + ".png";
			try(FileOutputStream out = new FileOutputStream(file))
			{
				shown[i].compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println(file + ": " + names[i] + " as shown, " + shown[i].getWidth() + " x " + shown[i].getHeight());
		}
	}
}
