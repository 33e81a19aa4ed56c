package com.soldelor.makers;

import android.support.v4.app.Fragment;

/**
 * Page 2 of the app guide (ActivityAppGuide).
 */
public class AppGuideFragment2 extends Fragment {

    public static AppGuideFragment2 newInstance() {
        return new AppGuideFragment2();
    }
}
