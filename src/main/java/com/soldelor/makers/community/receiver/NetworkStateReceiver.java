/*
 * Waits after each connectivity broadcast, then checks the network again. If it is up, a
 * connection event goes to the app's event bus. If it is down, the retry screen opens.
 */
package com.soldelor.makers.community.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.common.logs.OSLLogKt;
import com.soldelor.makers.community.common.CheckNetworkState;
import com.soldelor.makers.community.view.error.network.ConnectErrorRetryActivity;
import com.soldelor.makers.data.events.EventNetworkConnection;

public final class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The check runs 2500 ms after the broadcast, on the looper of the thread calling
        // onReceive, so it reads the state as it stands then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (!CheckNetworkState.INSTANCE.checkNetwork(context)) {
                    disconnect(context);
                } else {
                    connect();
                }
            }
        }, 2500);
    }

    private final void connect() {
        OSLLogKt.d("network connect");
        RxEventBus.INSTANCE.send(new EventNetworkConnection());
    }

    private final void disconnect(Context context) {
        OSLLogKt.d("network disconnect");
        // Launching is skipped when the given context is already the retry screen, so that screen
        // is not started again from itself.
        if (!(context instanceof ConnectErrorRetryActivity)) {
            context.startActivity(new Intent(context, ConnectErrorRetryActivity.class));
        }
    }
}
