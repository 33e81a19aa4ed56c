package org.cocos2dx.cpp;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The design editor. The engine (Cocos2dxActivity) draws the editor; module.Module is the bridge
 * the engine's native code calls back into, and it reaches this activity through
 * Cocos2dxActivity.getContext().
 */
public class AppActivity extends Cocos2dxActivity {

    public static float dpToPx(float dp, Context context) {
        Resources r = context.getResources();
        float px = dp * (r.getDisplayMetrics().densityDpi / 160f);
        return px;
    }

    /**
     * Records that the editor page pageName was shown.
     */
    public void sendScreenView(String pageName) {
        Bundle params = new Bundle();
        params.putString("screen_name", pageName);
        FirebaseAnalytics.getInstance(this).logEvent("screen_view", params);
    }
}
