/*
 * A plain stand-in for TedPermission (com.gun0912.tedpermission.TedPermissionResult).
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;
import java.util.List;

public class TedPermissionResult {
    private final List<String> deniedPermissions;

    public TedPermissionResult(List<String> deniedPermissions) {
        this.deniedPermissions = deniedPermissions != null ? deniedPermissions : new ArrayList<String>();
    }

    public boolean isGranted() {
        return deniedPermissions.isEmpty();
    }

    public List<String> getDeniedPermissions() {
        return deniedPermissions;
    }
}
