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
 * which hand the picture to the engine; the other screens' results go to the engine through the
 * dispatch methods below (result 1 for OK, 0 for a cancel).
 */
public class AppActivity extends Cocos2dxActivity {

    static native void JNIDispatchSelectDesignReturn(int result, String ditId, String imageURL);
    static native void JNIDispatchEditInputTextReturn(int result, String inputText);
    /** requestCode is the engine's own reqCode given to Module.popupShowComboBox. */
    static native void JNIDispatchComboBoxReturn(int requestCode, int result, String selectValue, String selectData);
    static native void JNIDispatchMessageBoxYesNoReturn(int result);
    static native void JNIDispatchFileUploadReturn(int result, String createdDitId, String createdIsMyDesign);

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
        } else {
            int result = resultCode == RESULT_OK ? 1 : 0;
            if (requestCode == ActivityEnum.ACTIVITY_POPUP_SELECT_DESIGN) {
                JNIDispatchSelectDesignReturn(result, extra(data, "dit_id"), extra(data, "imageURL"));
            } else if (requestCode == ActivityEnum.ACTIVITY_POPUP_EDIT_INPUT_TEXT) {
                JNIDispatchEditInputTextReturn(result, extra(data, "inputText"));
            } else if (requestCode == ActivityEnum.ACTIVITY_POPUP_YESNO) {
                JNIDispatchMessageBoxYesNoReturn(result);
            } else if (requestCode == ActivityEnum.ACTIVITY_UPLOAD) {
                JNIDispatchFileUploadReturn(result, extra(data, "created_dit_id"), extra(data, "created_is_my_design"));
            } else {
                JNIDispatchComboBoxReturn(requestCode, result, extra(data, "selectValue"), extra(data, "selectData"));
            }
        }
    }

    /** A result's text extra, "" when the screen sent none. */
    private static String extra(Intent data, String name) {
        String value = data == null ? null : data.getStringExtra(name);
        return value == null ? "" : value;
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
