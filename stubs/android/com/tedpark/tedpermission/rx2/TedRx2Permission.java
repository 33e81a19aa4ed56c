/*
 * A plain stand-in for TedPermission-rx2 (com.tedpark.tedpermission.rx2.TedRx2Permission). No
 * permission dialog is shown: request() answers, when subscribed, with the permissions that
 * ContextCompat.checkSelfPermission reports as not granted at that moment.
 */
package com.tedpark.tedpermission.rx2;

import android.content.Context;

import com.gun0912.tedpermission.TedPermissionBase;
import com.gun0912.tedpermission.TedPermissionResult;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public class TedRx2Permission extends TedPermissionBase {
    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String[] permissions = new String[0];

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Single<TedPermissionResult> request() {
            return Single.fromCallable(new Callable<TedPermissionResult>() {
                @Override
                public TedPermissionResult call() {
                    return new TedPermissionResult(getDeniedPermissions(context, permissions));
                }
            });
        }
    }
}
