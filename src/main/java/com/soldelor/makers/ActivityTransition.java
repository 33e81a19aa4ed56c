package com.soldelor.makers;

import android.app.Activity;

/**
 * Screen transitions for activities that do not extend BaseActivity2.
 */
public class ActivityTransition {

    public static void slideInRight(Activity activity) {
        BaseActivity2.slideInRight(activity);
    }
}
