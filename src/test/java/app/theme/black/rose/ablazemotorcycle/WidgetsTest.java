/*
 * Checks widgets, alarm, receivers and wallpaper through a fresh HomeScreen per test: each test
 * places widgets or sends broadcasts there, then reads the drawn views, the formatter's last
 * values, the scheduled alarm or the recorded service starts and stops.
 */
package app.theme.black.rose.ablazemotorcycle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import common.ClockFormatter;
import common.WidgetScheduler;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest
{
	/**
	 * A field initialiser, so JUnit makes a new HomeScreen, which resets the singletons, for every
	 * test.
	 */
	final HomeScreen home = new HomeScreen();
	
	int placeClock(String hours)
	{
		// The 12/24-hour setting is written before placing, so the clock drawn on placement
		// follows it.
		Settings.System.putString(home.app.getContentResolver(), Settings.System.TIME_12_24, hours);
		return home.place(ClockWidgetProvider.class, R.layout.widget_main);
	}
	
	// White pixels from row 100 down, where only AM/PM is drawn.
	int amPmPixels(int clock)
	{
		Bitmap bitmap = home.picture(clock, 267, 148);
		int count = 0;
		// Rows 100 to 147 across the full 267-pixel width; a pixel counts only when exactly opaque
		// white.
		for(int y = 100; y < 148; y++)
			for(int x = 0; x < 267; x++)
				count += bitmap.getPixel(x, y) == Color.WHITE ? 1 : 0;
		return count;
	}
	
	String shown(int widget)
	{
		// Assumes the status layout's root view is the TextView itself.
		return ((TextView) home.widgets.getViewFor(widget)).getText().toString();
	}
	
	boolean listening(String action)
	{
		return shadowOf(home.app).hasReceiverForIntent(new Intent(action));
	}
	
	@Test
	public void placedClockShowsTheTime()
	{
		HomeScreen.localTime(10, 5);
		int clock = placeClock("12");
		assertEquals("10", ClockFormatter.getInstance().getHour());
		assertEquals("05", ClockFormatter.getInstance().getMinute());
		assertFalse(home.picture(clock, 267, 148).sameAs(Bitmap.createBitmap(267, 148, Bitmap.Config.ARGB_8888)));
	}
	
	@Test
	public void amPmOnlyIn12HourTime()
	{
		HomeScreen.localTime(22, 5);
		int clock = placeClock("12");
		// 22:05 in 12-hour time reads "10"; the 24-hour placement below reads "22".
		assertEquals("10", ClockFormatter.getInstance().getHour());
		assertTrue(amPmPixels(clock) > 20);
		placeClock("24");
		assertEquals("22", ClockFormatter.getInstance().getHour());
		// Placing the second clock under the 24-hour setting also redraws the first, whose AM/PM
		// area is now empty.
		assertEquals(0, amPmPixels(clock));
	}
	
	@Test
	public void clickOpensAlarmsOnlyWhenAnAppHandlesThem()
	{
		// No app handles the alarms intent yet, so the clock gets no click handler.
		assertFalse(home.widgets.getViewFor(placeClock("12")).hasOnClickListeners());
		ResolveInfo alarms = new ResolveInfo();
		alarms.activityInfo = new ActivityInfo();
		alarms.activityInfo.packageName = "clock";
		alarms.activityInfo.name = "clock.Alarms";
		shadowOf(home.app.getPackageManager()).addResolveInfoForIntent(new Intent(AlarmClock.ACTION_SHOW_ALARMS), alarms);
		ReflectionHelpers.setStaticField(ClockWidgetProvider.class, "clickIntentReady", false);
		assertTrue(home.widgets.getViewFor(placeClock("12")).hasOnClickListeners());
	}
	
	@Test
	public void minuteAlarmRedrawsUntilTheLastClockGoes()
	{
		HomeScreen.localTime(10, 5);
		int clock = placeClock("12");
		assertEquals(60000, home.alarms.peekNextScheduledAlarm().interval);
		// The first trigger falls on a whole minute.
		assertEquals(0, home.alarms.peekNextScheduledAlarm().triggerAtTime % 60000);
		HomeScreen.localTime(10, 6);
		home.fireMinuteAlarm();
		assertEquals("06", ClockFormatter.getInstance().getMinute());
		// A phone restart loses the alarm; the service created after it arms it again.
		WidgetScheduler.disable(home.app);
		// Creating a service after disable stands for the restart: its creation alone must
		// schedule the alarm again.
		Robolectric.buildService(WidgetService.class).create();
		assertNotNull(home.alarms.peekNextScheduledAlarm());
		// ACTION_APPWIDGET_DISABLED sent to the clock's provider must cancel the alarm.
		home.widgets.getAppWidgetProviderFor(clock).onReceive(home.app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertNull(home.alarms.peekNextScheduledAlarm());
	}
	
	@Test
	public void timeZoneChangeRedrawsTheClock()
	{
		HomeScreen.localTime(10, 5);
		placeClock("12");
		HomeScreen.localTime(11, 5);
		// The zone now reads 11:05; the broadcast alone must redraw the clock, with no alarm tick.
		home.broadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
		assertEquals("11", ClockFormatter.getInstance().getHour());
	}
	
	@Test
	public void statusWidgetsShowTheBatteryLevelAndItsChanges()
	{
		home.battery(50);
		int status = home.place(StatusWidgetProvider.class, R.layout.widget_status);
		int mini = home.place(MiniStatusWidgetProvider.class, R.layout.widget_status);
		assertEquals("Battery 50%", shown(status));
		assertEquals("50%", shown(mini));
		home.battery(60);
		assertEquals("Battery 60%", shown(status));
		assertEquals("60%", shown(mini));
		// With widgets placed, no command stopped the service, and onBind returns a binder.
		assertNull(shadowOf(home.app).getNextStoppedService());
		assertNotNull(home.service.get().onBind(null));
	}
	
	@Test
	public void statusRedrawsOnAChangedLevelOrWhenForced()
	{
		int status = home.place(StatusWidgetProvider.class, R.layout.widget_status);
		StatusWidgetProvider.pushText(home.app, StatusWidgetProvider.class, "drawn elsewhere");
		// The pushed text must survive: update with 0 draws nothing, so 0 has to be drawnState
		// already after placing.
		StatusWidgetProvider.update(home.app, 0);
		assertEquals("drawn elsewhere", shown(status));
		StatusWidgetProvider.refresh(home.app, true, 0);
		assertEquals("Battery 0%", shown(status));
		StatusWidgetProvider.pushText(home.app, StatusWidgetProvider.class, "drawn elsewhere");
		// A level different from drawnState redraws without forcing.
		StatusWidgetProvider.update(home.app, 1);
		assertEquals("Battery 1%", shown(status));
	}
	
	@Test
	public void screenOffPausesTheReceiversAndScreenOnResumesWithARefresh()
	{
		home.place(StatusWidgetProvider.class, R.layout.widget_status);
		home.broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Screen off must leave neither the battery nor the time receiver registered.
		assertFalse(listening(Intent.ACTION_BATTERY_CHANGED) || listening(Intent.ACTION_TIME_CHANGED));
		home.broadcast(new Intent(Intent.ACTION_SCREEN_ON));
		assertTrue(listening(Intent.ACTION_BATTERY_CHANGED) && listening(Intent.ACTION_TIMEZONE_CHANGED));
		// Screen on must leave a start command with this action recorded for the service.
		assertEquals("app.theme.black.rose.ablazemotorcycle.ACTION_UplMnUZvDqp", shadowOf(home.app).getNextStartedService().getAction());
	}
	
	@Test
	public void aCommandStopsTheServiceWhenNoWidgetIsPlaced()
	{
		WidgetService.requestRefresh(home.app);
		home.runServices();
		// With no widget placed, the command's hook records a stop of WidgetService.
		assertEquals(WidgetService.class.getName(), shadowOf(home.app).getNextStoppedService().getComponent().getClassName());
	}
	
	@Test
	public void visibleWallpaperEngineDrawsItsPictureOnlyOnACanvas()
	{
		// With a canvas the engine's picture has this colour at (10, 10); without one the bitmap
		// is untouched.
		assertEquals(Color.rgb(0x5c, 0x0a, 0x2e), home.showWallpaper(true).getPixel(10, 10));
		assertEquals(Color.TRANSPARENT, home.showWallpaper(false).getPixel(10, 10));
	}
}
