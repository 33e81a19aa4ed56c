package com.soldelor.makers;

import android.support.v4.app.Fragment;

/**
 * Page 3 of the app guide (ActivityAppGuide).
 */
public class AppGuideFragment3 extends Fragment {

    public static AppGuideFragment3 newInstance() {
        return new AppGuideFragment3();
    }
}
