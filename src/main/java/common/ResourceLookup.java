package common;

import android.content.Context;

public class ResourceLookup
{
	// The id of the app's own resource of that type and name, 0 when there is none.
	public static int getIdentifier(Context context, String type, String name)
	{
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
