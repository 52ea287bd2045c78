/*
 * Wraps a ClockEngine as a Runnable whose run calls ClockEngine.drawFrameOf on it.
 */
package common;

import app.theme.black.rose.ablazemotorcycle.ThemeWallpaperService.ClockEngine;

public class DrawRunnable implements Runnable
{
	private final ClockEngine engine;
	
	public DrawRunnable(ClockEngine engine)
	{
		this.engine = engine;
	}
	
	@Override
	public void run()
	{
		ClockEngine.drawFrameOf(engine);
	}
}
