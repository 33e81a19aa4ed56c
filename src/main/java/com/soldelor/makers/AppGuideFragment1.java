package com.soldelor.makers;

import android.support.v4.app.Fragment;

/**
 * Page 1 of the app guide (ActivityAppGuide).
 */
public class AppGuideFragment1 extends Fragment {

    public static AppGuideFragment1 newInstance() {
        return new AppGuideFragment1();
    }
}
