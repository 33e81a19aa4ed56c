/*
 * Switches to the given activity's UI thread and opens the login or logout screen from the SDK's
 * application context.
 */
package module;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.FacebookSdk;

import org.cocos2dx.lib.Cocos2dxActivity;

public class FacebookHelper {

    private static Activity getCurrentActivity() { return (Activity) Cocos2dxActivity.getContext(); }

    public static void loginWithFacebook(Activity p)
    {
        p.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("FACEBOOKHelper", "Change Button text");
                Intent i = new Intent(FacebookSdk.getApplicationContext(), FacebookLoginActivity.class);
                // Starting an activity from an application context rather than an activity context
                // requires FLAG_ACTIVITY_NEW_TASK.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FacebookSdk.getApplicationContext().startActivity(i);
            }
        });
    }

    public static void logoutWithFacebook(Activity p)
    {
        p.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("FACEBOOKHelper", "Change Button text");
                Intent i = new Intent(FacebookSdk.getApplicationContext(), FacebookLogoutActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FacebookSdk.getApplicationContext().startActivity(i);
            }
        });
    }

}
