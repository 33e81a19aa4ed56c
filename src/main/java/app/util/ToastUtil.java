/*
 * Shows a centred short toast for a string resource, suppressing repeats of the same resource id
 * for 4000 ms. The last show time of each id is kept in a static map, and the synchronized entry
 * point serialises access to it.
 */
package app.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class ToastUtil {
	
	private static final Map<Object, Long> recentToastTimes = new HashMap<Object, Long>();
    public static synchronized void showToastOnce(Context context, int resId) {
    	Object key = Integer.valueOf(resId);
    	if (wasShownRecently(key)) {
    		return;
    	}
 
		Toast toastmsg = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		toastmsg.setGravity(Gravity.CENTER|Gravity.CENTER_HORIZONTAL, 1, 16);
		toastmsg.show();
		recentToastTimes.put(key, Long.valueOf(System.currentTimeMillis()));
    }
	
	private static boolean wasShownRecently(Object key) {
		Long shownAt = recentToastTimes.get(key);
		if (shownAt == null) {
			return false;	
		}
		
		long now = System.currentTimeMillis();
		// Example: a toast shown at 1000 ms blocks a repeat at 4999 ms, since 1000 + 4000 >= 4999,
		// but a repeat at 5001 ms is shown.
		return shownAt.longValue() + 4000 >= now;
	}
}
