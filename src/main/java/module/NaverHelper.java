/*
 * Opens the login or logout activity from the Facebook SDK's application context, after saving the
 * calling activity in NaverLoginActivity's static field.
 */
package module;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.FacebookSdk;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NaverHelper
{
    private static Activity getCurrentActivity()
    {
        return (Activity) Cocos2dxActivity.getContext();
    }

    /**
     * Saves the caller in NaverLoginActivity.mActivity before the launch is posted to the UI
     * thread.
     */
    public static void loginWithNaver(Activity activity) {
        NaverLoginActivity.mActivity = activity;

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.d("NaverHelper", "Change Button text");

                Intent intent = new Intent(FacebookSdk.getApplicationContext(), NaverLoginActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the start comes from an application
                // context, not from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FacebookSdk.getApplicationContext().startActivity(intent);
            }
        });
    }

    public static void logoutWithNaver(Activity activity) {
        // Logout also writes NaverLoginActivity.mActivity, not a field of NaverLogoutActivity.
        NaverLoginActivity.mActivity = activity;

        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Log.d("NaverHelper", "Change Button text");

                Intent intent = new Intent(FacebookSdk.getApplicationContext(), NaverLogoutActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                FacebookSdk.getApplicationContext().startActivity(intent);
            }
        });
    }

}
