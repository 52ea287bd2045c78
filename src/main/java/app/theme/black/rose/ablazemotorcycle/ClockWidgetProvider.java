/*
 * Renders a clock home-screen widget into one off-screen bitmap and pushes it to every placed
 * instance of this provider. System update callbacks ask WidgetService for a refresh, and the
 * service calls updateWidget. updateWidget builds RemoteViews by picking 12- or 24-hour patterns
 * on the shared ClockFormatter, redrawing the cached bitmap (background, font overlay, four time
 * digits, optional AM/PM) and attaching a click intent. The bitmap, its canvas, the AM/PM flag and
 * the click intent are static, so all instances and calls share them. onDisabled frees the bitmap,
 * and the next render allocates it again.
 */
package app.theme.black.rose.ablazemotorcycle;

import common.ClockFormatter;
import common.FontCache;
import common.ScreenUtils;
import common.WidgetClickIntent;
import common.WidgetScheduler;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

public class ClockWidgetProvider extends AppWidgetProvider
{
	/**
	 * Two fixed layout sizes are chosen by screen width: above 1000 gives 1105x585, otherwise
	 * 850x450.
	 */
	private static final float layoutWidth = ScreenUtils.getScreenWidth() > 1000 ? 1105f : 850f;
	private static final float layoutHeight = ScreenUtils.getScreenWidth() > 1000 ? 585f : 450f;
	private static final float layoutRatio = layoutHeight / layoutWidth;
	private static final float layoutScale = layoutWidth / 1080f;
	/**
	 * Screen width is scaled by layoutWidth/1080 and capped at layoutWidth. For example, width 720
	 * gives 720*850/1080 ≈ 566, and height 566*450/850 ≈ 299 after truncation. Width 1440 gives
	 * about 1473, which is capped to 1105.
	 */
	private static final int widgetWidth = Math.min((int) (ScreenUtils.getScreenWidth() * layoutScale), (int) layoutWidth);
	private static final int widgetHeight = (int) (widgetWidth * layoutRatio);
	/**
	 * Added on every side of the bitmap, so every drawing coordinate below is offset by it.
	 */
	private static final int padding = ScreenUtils.dpToPx(8f);
	
	/**
	 * Bound to clockBitmap; both are created lazily in renderBitmap and dropped together in
	 * recycleBitmaps.
	 */
	private static Canvas clockCanvas;
	private static Bitmap clockBitmap;
	private static boolean showAmPm = false;
	private static PendingIntent clickIntent;
	/**
	 * Set after the first attempt even when WidgetClickIntent returns null, so creation is tried
	 * only once while these statics live.
	 */
	private static boolean clickIntentReady = false;
	private static String[] weekdayNames = new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
	
	private static LoadStatus loadStatus = LoadStatus.UNKOWN;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		// Drawing is deferred to the service's refresh action, which updates this clock and both
		// status widgets.
		WidgetService.requestRefresh(context);
	}
	
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
	{
	}
	
	@Override
	public void onEnabled(Context context)
	{
		WidgetScheduler.enable(context);
	}
	
	@Override
	public void onDisabled(Context context)
	{
		// Frees the shared bitmap when the last instance is removed; because the fields are
		// nulled, a later renderBitmap allocates a fresh one.
		recycleBitmaps();
		WidgetScheduler.disable(context);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds)
	{
		
	}
	
	public static void updateWidget(Context context)
	{
		pushViews(context, buildDefaultViews(context));
	}
	
	private static void recycleBitmaps()
	{
		// The isRecycled check avoids recycling twice. The canvas is dropped as well because it
		// draws into the recycled bitmap.
		if(clockBitmap != null && !clockBitmap.isRecycled())
		{
			clockBitmap.recycle();
			clockBitmap = null;
		}
		if(clockCanvas != null)
		{
			clockCanvas = null;
		}
	}
	
	private static RemoteViews buildViews(Context context, boolean updateDateFormats)
	{
		
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main);
		
		// Must run before renderBitmap, because drawing reads the formatter's strings and
		// showAmPm.
		updateDateFormats(context, updateDateFormats);

		views.setImageViewBitmap(R.id.widget, renderBitmap(context));
		
		if(!clickIntentReady)
		{
			clickIntent = WidgetClickIntent.create(context);
			clickIntentReady = true;
		}
		
		// A null intent leaves the widget without a click handler.
		if(clickIntent != null)
			views.setOnClickPendingIntent(R.id.widget_clock, clickIntent);
		
		return views;
	}
	
	private static RemoteViews buildDefaultViews(Context context)
	{
		return buildViews(context, false);
	}
	
	private static void updateDateFormats(Context context, boolean updateDateFormats)
	{
		// The system's 24-hour setting decides the hour pattern, and showAmPm is true only in
		// 12-hour mode.
		if(DateFormat.is24HourFormat(context))
		{
			ClockFormatter.getInstance().setTimeFormat("HH", "mm");
			showAmPm = false;
		}
		else
		{
			ClockFormatter.getInstance().setTimeFormat("hh", "mm");
			showAmPm = true;
		}
		
		ClockFormatter.getInstance().setDateFormat("MMMM", "d", "yyyy");
		
		ClockFormatter.getInstance().update(context);
		
		ClockFormatter.getInstance().setWeekdayFormat("EEEE");
	}
	
	private static Bitmap renderBitmap(Context context)
	{
		// Sized as the widget plus padding on both sides, for example 566 + 2*dpToPx(8) wide.
		if(clockBitmap == null)
			clockBitmap = Bitmap.createBitmap(widgetWidth + padding * 2, widgetHeight + padding * 2, Bitmap.Config.ARGB_8888);
		if(clockCanvas == null)
			clockCanvas = new Canvas(clockBitmap);
		
		// The reused bitmap still holds the previous frame, so it is cleared to transparent before
		// drawing.
		clockBitmap.eraseColor(Color.TRANSPARENT);
		
		drawClock(context);
		
		return clockBitmap;
	}
	
	private static void drawClock(Context context)
	{
		Paint tempPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Bitmap background = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_1);
		Bitmap clockFont = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget1_font);
		Matrix matrix = new Matrix();
		matrix.postScale(1, 1);
		clockFont = Bitmap.createBitmap(clockFont, 0, 0, clockFont.getWidth(), clockFont.getHeight(), matrix, true);

		int backgroundWidth = background.getWidth();
		int backgroundHeight = background.getHeight();
		// Centres the background inside the padded area. If the background is larger than the
		// widget size, the offset turns negative and the background spills into the padding.
		int backgroundX = padding + (widgetWidth - backgroundWidth) / 2;
		int backgroundY = padding + (widgetHeight - backgroundHeight) / 2;
		int centerX = padding + widgetWidth / 2;
		int centerY = padding + widgetHeight / 2;
		
		clockCanvas.drawBitmap(background, backgroundX, backgroundY, tempPaint);
		
		// The font overlay is centred on the background, not on the widget.
		clockCanvas.drawBitmap(clockFont, (backgroundWidth - clockFont.getWidth()) / 2 + backgroundX, (backgroundHeight - clockFont.getHeight()) / 2 + backgroundY, tempPaint);
		
		String clockAMPMString = ClockFormatter.getInstance().getAmPm();
		String clockHourString = ClockFormatter.getInstance().getHour();
		String clockMinuteString = ClockFormatter.getInstance().getMinute();
		ClockFormatter.getInstance().getWeekday();
		ClockFormatter.getInstance().getMonth();
		ClockFormatter.getInstance().getDay();
		ClockFormatter.getInstance().getYear();
		
		Rect r = new Rect();

		tempPaint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.time_font_type)));
		// The time is drawn only when both hour and minute are non-empty.
		if(!TextUtils.isEmpty(clockHourString) && !TextUtils.isEmpty(clockMinuteString))
		{
			tempPaint.setTextAlign(Paint.Align.CENTER);
			tempPaint.setColor(context.getResources().getColor(R.color.time_font_color));
			
			// For example, hour "09" and minute "30" give "0930". Each character gets its own size
			// and horizontal slot, and characters past the fourth are not drawn.
			String clockHMTimeString = clockHourString + clockMinuteString;
			String digit = "";
			for(int i = 1; i < clockHMTimeString.length() + 1; i++)
			{
				digit = clockHMTimeString.substring(i - 1, i);
				if(i == 1)
				{
					tempPaint.setTextSize(context.getResources().getDimension(R.dimen.time_font_size1));
					tempPaint.getTextBounds(digit, 0, digit.length(), r);
					// The baseline is the top of a vertically centred bounds box plus its height,
					// so the glyph is centred on the background. For example, bgH 400, bgY 20 and
					// height 100 give 150+20+100 = 270.
					int digitY = (backgroundHeight - r.height()) / 2 + backgroundY + r.height();
					// With Align.CENTER, x is the digit's centre; the four slots sit at 13%, 36%,
					// 60% and 80% of the background width.
					int digitX = (int) (backgroundWidth * 13 / 100f) + backgroundX;
					clockCanvas.drawText(digit, digitX, digitY, tempPaint);
				}
				if(i == 2)
				{
					tempPaint.setTextSize(context.getResources().getDimension(R.dimen.time_font_size2));
					tempPaint.getTextBounds(digit, 0, digit.length(), r);
					int digitY = (backgroundHeight - r.height()) / 2 + backgroundY + r.height();
					int digitX = (int) (backgroundWidth * 36 / 100f) + backgroundX;
					clockCanvas.drawText(digit, digitX, digitY, tempPaint);
				}
				if(i == 3)
				{
					tempPaint.setTextSize(context.getResources().getDimension(R.dimen.time_font_size3));
					tempPaint.getTextBounds(digit, 0, digit.length(), r);
					// The third and fourth digits are raised by 5 dp and 6 dp relative to the
					// centred baseline.
					int digitY = (backgroundHeight - r.height()) / 2 + backgroundY + r.height() - ScreenUtils.dpToPx(5f);
					int digitX = (int) (backgroundWidth * 60 / 100f) + backgroundX;
					clockCanvas.drawText(digit, digitX, digitY, tempPaint);
				}
				if(i == 4)
				{
					tempPaint.setTextSize(context.getResources().getDimension(R.dimen.time_font_size4));
					tempPaint.getTextBounds(digit, 0, digit.length(), r);
					int digitY = (backgroundHeight - r.height()) / 2 + backgroundY + r.height() - ScreenUtils.dpToPx(6f);
					int digitX = (int) (backgroundWidth * 80 / 100f) + backgroundX;
					clockCanvas.drawText(digit, digitX, digitY, tempPaint);
				}
			}
		}
		if(showAmPm && !TextUtils.isEmpty(clockAMPMString))
		{
			clockAMPMString = clockAMPMString.toUpperCase();
			tempPaint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.ampm_font_type)));
			tempPaint.setTextSize(context.getResources().getDimension(R.dimen.ampm_font_size));
			tempPaint.setColor(context.getResources().getColor(R.color.time_font_color));
			tempPaint.getTextBounds(clockAMPMString, 0, clockAMPMString.length(), r);
			// The baseline is 72% of the background height plus the text height, so the top of the
			// text bounds sits near the 72% line. The text is centred at 75% of the width.
			int amPmY = (int) (backgroundHeight * 72 / 100f) + backgroundY + r.height();
			int amPmX = (int) (backgroundWidth * 75 / 100f) + backgroundX;
			clockCanvas.drawText(clockAMPMString, amPmX, amPmY, tempPaint);
		}
	}

	private static void pushViews(Context context, RemoteViews views)
	{
		// Targets the provider class rather than widget ids, so all placed instances receive the
		// same views.
		ComponentName appWidget = new ComponentName(context, ClockWidgetProvider.class);
		AppWidgetManager.getInstance(context).updateAppWidget(appWidget, views);
	}
	
	enum LoadStatus
	{
		UNKOWN,
		LOADDING,
		SUCESSED,
		FAILED
	}
}
