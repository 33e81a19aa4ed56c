/*
 * A plain stand-in for TedPermission (com.gun0912.tedpermission.TedPermissionBase): isGranted
 * asks ContextCompat.checkSelfPermission for each permission.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public abstract class TedPermissionBase {
    public static boolean isGranted(Context context, String... permissions) {
        return getDeniedPermissions(context, permissions).isEmpty();
    }

    public static ArrayList<String> getDeniedPermissions(Context context, String... permissions) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
