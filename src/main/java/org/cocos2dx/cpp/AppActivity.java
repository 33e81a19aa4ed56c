package org.cocos2dx.cpp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.soldelor.makers.data.utils.ActivityEnum;

import module.CaptureCamera;
import module.GetGallery;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The design editor. The engine (Cocos2dxActivity) draws the editor; module.Module is the bridge
 * the engine's native code calls back into, and it reaches this activity through
 * Cocos2dxActivity.getContext(). The screens the engine opens report back here: the gallery and
 * camera results, and the storage/camera permission answers, go to GetGallery and CaptureCamera,
 * which hand the picture to the engine.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityEnum.GET_GALLERY) {
            GetGallery.onActivityResult(this, requestCode, resultCode, data);
        } else if (requestCode == ActivityEnum.CAMERA_PICKER) {
            CaptureCamera.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (requestCode == ActivityEnum.CAMERA_PICKER__REQUEST_WRITE_PERMISSION) {
            if (granted) CaptureCamera.onPermission();
            else CaptureCamera.onDenied();
        } else if (requestCode == ActivityEnum.GALLERY_PICKER__REQUEST_READ_PERMISSION) {
            if (granted) GetGallery.onPermission();
            else GetGallery.onDenied();
        }
    }
}
