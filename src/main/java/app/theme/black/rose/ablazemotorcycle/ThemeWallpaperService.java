/*
 * Live wallpaper that paints one drawable, looked up by the name "wallpaper", at the surface's
 * top-left corner. Each ClockEngine decodes the bitmap when it is constructed and draws a frame
 * whenever it becomes visible. It cancels pending drawTask posts when hidden and after each frame,
 * and recycles the bitmap on destroy.
 */
package app.theme.black.rose.ablazemotorcycle;

import common.DrawRunnable;
import common.ResourceLookup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class ThemeWallpaperService extends WallpaperService
{
	@Override
	public Engine onCreateEngine()
	{
		return new ClockEngine();
	}
	
	public class ClockEngine extends Engine
	{

		private boolean visible;
		private Paint paint = new Paint();
		Handler handler = new Handler();
		private final Runnable drawTask = new DrawRunnable(this);
		/**
		 * Decoded at construction, before onCreate runs; drawFrame decodes again if this yields
		 * null.
		 */
		Bitmap wallpaperBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), ResourceLookup.getIdentifier(getApplicationContext(), "drawable", "wallpaper"));
		
		// Entry point for drawing a frame from outside the engine.
		public static void drawFrameOf(ClockEngine engine)
		{
			engine.drawFrame();
		}

		public ClockEngine()
		{
		}
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);
			
			paint.setColor(Color.WHITE);
			paint.setAntiAlias(true);
			paint.setStrokeWidth(2f);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStyle(Paint.Style.STROKE);
		}
		
		@Override
		public void onDestroy()
		{
			super.onDestroy();
			
			handler.removeCallbacks(drawTask);
			if(wallpaperBitmap != null && !wallpaperBitmap.isRecycled())
				wallpaperBitmap.recycle();
		}
		
		@Override
		public void onVisibilityChanged(boolean visible)
		{
			this.visible = visible;
			if(visible)
			{
				// Repaints immediately on becoming visible, since nothing else triggers a frame.
				drawFrame();
			}
			else
			{
				handler.removeCallbacks(drawTask);
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
		{
		}
		
		private void drawFrame()
		{
			SurfaceHolder holder = getSurfaceHolder();
			Canvas canvas = null;
			try
			{
				// lockCanvas can return null while the surface is not ready; the frame is then
				// skipped.
				canvas = holder.lockCanvas();
				if(canvas != null)
				{
					canvas.save();
					if(wallpaperBitmap == null)
						wallpaperBitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), ResourceLookup.getIdentifier(getApplicationContext(), "drawable", "wallpaper"));
					if(wallpaperBitmap != null)
						canvas.drawBitmap(wallpaperBitmap, 0, 0, paint);
					canvas.restore();
				}
			}
			finally
			{
				// Posts only a canvas that was actually locked, and does so in finally so the
				// surface is released even if drawing throws.
				if(canvas != null)
					holder.unlockCanvasAndPost(canvas);
			}
			
			// Clears any queued drawTask, so no further frame stays scheduled from this engine
			// after a draw.
			handler.removeCallbacks(drawTask);
		}
	}

}
