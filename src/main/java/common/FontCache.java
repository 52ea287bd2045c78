package common;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache
{
	private static final HashMap<String, Typeface> typefaces = new HashMap<>();
	
	/**
	 * The Typeface of the asset at that path, created on the first call and kept.
	 */
	public static synchronized Typeface getTypeface(Context context, String name)
	{
		Typeface typeface = typefaces.get(name);
		if(typeface == null)
		{
			typeface = Typeface.createFromAsset(context.getAssets(), name);
			typefaces.put(name, typeface);
		}
		return typeface;
	}
}
