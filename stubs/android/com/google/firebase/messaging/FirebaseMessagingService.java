/*
 * A plain stand-in for Firebase Cloud Messaging (com.google.firebase.messaging
 * .FirebaseMessagingService): a Service base class whose hooks are never called, since no
 * messaging server delivers anything here.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
