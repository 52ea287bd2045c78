package common;

import android.os.Binder;

// The binder that WidgetService.onBind returns.
public class ServiceBinder extends Binder
{
}
