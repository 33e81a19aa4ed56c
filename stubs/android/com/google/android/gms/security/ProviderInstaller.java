/*
 * A plain stand-in for Google Play services (com.google.android.gms.security.ProviderInstaller):
 * there is no Play services provider to install, so the platform's security provider stays as
 * it is and installIfNeeded returns at once.
 */
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class ProviderInstaller {
    private ProviderInstaller() {
    }

    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
    }
}
