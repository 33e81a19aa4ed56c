package com.soldelor.makers;

import android.app.Activity;
import android.view.View;

/**
 * Small helpers of the search side bar.
 */
public class Util {

    public static void hideKeyboard(Activity activity, View view) {
        CommonUtil.hideKeyboard(activity, view);
    }

    /**
     * GET on the url; returns the answer's text, or "" on failure.
     */
    public static String requestUrl(String url) {
        return CommonUtil.fetchPage(url);
    }
}
