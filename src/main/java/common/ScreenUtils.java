package common;

import android.content.res.Resources;

/**
 * Reads the system's display metrics, so it works in static initialisers where no Context exists.
 */
public class ScreenUtils
{
	public static int getScreenWidth()
	{
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}
	
	public static int dpToPx(float dp)
	{
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}
}
