/*
 * Gives the shop screens one base for the loading dialog, which it hands to GlobalApplication, and
 * for slide transitions built on overridePendingTransition. Each transition pairs an entering and
 * an exiting animation resource. The static forms take any Activity, so screens outside this base,
 * such as ActivityTransition's callers, can reuse them. The instance forms call those static forms
 * or the platform method directly.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import module.GlobalApplication;

/**
 * Base of the shop screens: the shared loading dialog and the slide transitions between screens.
 * slideIn* animate the screen that was just started; setSlideOut* and slideOut* animate the one
 * that is leaving.
 */
public class BaseActivity2 extends AppCompatActivity {

    /**
     * Screens that register themselves here (my page); logout finishes them.
     */
    public static java.util.ArrayList<Activity> actList = new java.util.ArrayList<Activity>();

    /**
     * Shows the loading dialog with no message; the null is passed on to GlobalApplication as it
     * is.
     */
    public void progressON() {
        progressON(null);
    }

    public void progressON(String message) {
        GlobalApplication.getInstance().progressON(this, message);
    }

    public void progressOFF() {
        GlobalApplication.getInstance().progressOFF();
    }

    public void slideInRight() {
        slideInRight(this);
    }

    /**
     * In every slideIn pairing, hold_bottom is the exit animation, so the screen underneath stays
     * put while the new one slides over it. overridePendingTransition only changes the transition
     * that is pending, so this belongs right after startActivity.
     */
    public void slideInLeft() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.hold_bottom);
    }

    public void slideInTop() {
        slideInTop(this);
    }

    public void slideInBottom() {
        slideInBottom(this);
    }

    public void slideInRightOutLeft() {
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The reverse pairing: hold_bottom enters, so the screen being returned to holds while this
     * one slides out. It belongs right after finish().
     */
    public void slideOutBottom() {
        overridePendingTransition(R.anim.hold_bottom, R.anim.slide_out_bottom);
    }

    public void setSlideOutTop() {
        overridePendingTransition(R.anim.hold_bottom, R.anim.slide_out_top);
    }

    public void setSlideOutLeft() {
        overridePendingTransition(R.anim.hold_bottom, R.anim.slide_out_left);
    }

    public void setSlideOutRight() {
        overridePendingTransition(R.anim.hold_bottom, R.anim.slide_out_right);
    }

    public void setSlideOutBottom() {
        slideOutBottom();
    }

    public static void slideInRight(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.hold_bottom);
    }

    public static void slideInBottom(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold_bottom);
    }

    public static void slideInCenter(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_center, R.anim.hold_bottom);
    }

    public static void slideInTop(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_top, R.anim.hold_bottom);
    }
}
