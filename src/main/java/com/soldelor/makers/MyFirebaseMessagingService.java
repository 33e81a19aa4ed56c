package com.soldelor.makers;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * The app's push message service. Nothing in the app handles push messages beyond the defaults.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
}
