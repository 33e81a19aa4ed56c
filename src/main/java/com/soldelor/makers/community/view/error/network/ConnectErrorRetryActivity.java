/*
 * Holds the user on a network error screen until connectivity returns, then asks the app to
 * recreate its activity and closes itself. Two paths lead out, a connection event arriving on the
 * RxEventBus or the retry button finding the network up, and both go through showActivity, whose
 * counter lets the exit run only once. The connectivity receiver and the bus subscription are
 * created in onCreate and torn down in onDestroy, so they last exactly as long as the screen. The
 * back key follows a press-twice-to-quit rule instead.
 */
package com.soldelor.makers.community.view.error.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.common.logs.OSLLogKt;
import com.soldelor.makers.community.R;
import com.soldelor.makers.community.common.CheckNetworkState;
import com.soldelor.makers.community.receiver.NetworkStateReceiver;
import com.soldelor.makers.community.utils.SpannableUtil;
import com.soldelor.makers.data.events.EventActivityRecreate;
import com.soldelor.makers.data.events.EventNetworkConnection;

public final class ConnectErrorRetryActivity extends AppCompatActivity {
    /**
     * Holds the subscription from addEvents so onDestroy can dispose it.
     */
    private final io.reactivex.disposables.CompositeDisposable mDisposable = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Stays 0 until showActivity first runs, then becomes 1 and blocks any later exit.
     */
    private int receiverCount;
    /**
     * Set by addReceiver; removeReceiver throws if it was never set.
     */
    private BroadcastReceiver receiver;
    /**
     * Time of the last back press that showed the hint; starting at 0 makes the first press's
     * interval huge, so the first press never quits.
     */
    private long backPressedTime;
    /**
     * Window, in milliseconds, within which a second back press closes the app.
     */
    private final long FINISHINTERVALTIME = 2000L;

    public ConnectErrorRetryActivity() {
    }

    private final io.reactivex.disposables.Disposable addEvents() {
        RxEventBus bus = RxEventBus.INSTANCE;
        // Every EventNetworkConnection on the bus triggers showActivity, whatever the event holds.
        io.reactivex.disposables.Disposable disposable = RxEventBus.INSTANCE.getEvent().ofType(EventNetworkConnection.class).subscribe((io.reactivex.functions.Consumer)(new io.reactivex.functions.Consumer() {
            public final void accept(Object it) {
                EventNetworkConnection connection = (EventNetworkConnection)it;
                ConnectErrorRetryActivity.this.showActivity();
            }
        }));
        if(disposable == null) {
            Intrinsics.throwNpe();
        }

        return disposable;
    }

    private final void addReceiver() {
        OSLLogKt.d("error add receiver");
        // Listens for the platform connectivity-change broadcast with a new NetworkStateReceiver
        // each time this runs.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.receiver = (BroadcastReceiver)(new NetworkStateReceiver());
        BroadcastReceiver registered = this.receiver;
        if(registered == null) {
            Intrinsics.throwUninitializedPropertyAccessException("receiver");
        }

        this.registerReceiver(registered, filter);
    }

    private final void removeReceiver() {
        OSLLogKt.d("error remove receiver");
        BroadcastReceiver registered = this.receiver;
        if(registered == null) {
            Intrinsics.throwUninitializedPropertyAccessException("receiver");
        }

        this.unregisterReceiver(registered);
    }

    private final void retry() {
        if(CheckNetworkState.INSTANCE.checkNetwork(this)) {
            this.showActivity();
        }

    }

    // Leaves this screen only once, even if several connection events arrive.
    private final void showActivity() {
        if(this.receiverCount == 0) {
            RxEventBus.INSTANCE.send(new EventActivityRecreate());
            // Calls superOnBackPressed rather than this class's onBackPressed, so the double-press
            // rule is skipped and the app is not closed.
            this.superOnBackPressed();
            ++this.receiverCount;
        }

    }

    private final void superOnBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    // A second back press within the interval closes the app; otherwise a hint is shown.
    public void onBackPressed() {
        long tempTime = System.currentTimeMillis();
        long intervalTime = tempTime - this.backPressedTime;
        // Example: the hint shown at 10,000 ms and the next press at 11,500 ms give 1,500, within
        // 2,000, so every activity in the task is finished; a press at 12,500 ms, or a negative
        // interval, shows the hint again and restarts the window.
        if(0L <= intervalTime && this.FINISHINTERVALTIME >= intervalTime) {
            super.onBackPressed();
            this.finishAffinity();
        } else {
            this.backPressedTime = tempTime;
            Toast.makeText(this, "한번더 누르시면 앱이 종료됩니다.", Toast.LENGTH_SHORT).show();
        }

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.c_activity_network_error_retry);
        SpannableUtil spannableUtil = new SpannableUtil();
        TextView messageView = (TextView)this.findViewById(R.id.text2);
        Intrinsics.checkExpressionValueIsNotNull(messageView, "text2");
        Spannable exception = spannableUtil.getHighlighting(messageView.getText().toString(), "네트워크", this.getResources().getColor(R.color.bright_orange));
        ((TextView)this.findViewById(R.id.text2)).setText((CharSequence)exception, TextView.BufferType.SPANNABLE);
        ((Button)this.findViewById(R.id.connectRetry)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View it) {
                ConnectErrorRetryActivity.this.retry();
            }
        }));
        ((ImageView)this.findViewById(R.id.network_error_back)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            public final void onClick(View it) {
                // The back image skips the double-press rule and closes all of the task's
                // activities at once.
                ConnectErrorRetryActivity.this.finishAffinity();
            }
        }));
        this.mDisposable.add(this.addEvents());
        this.addReceiver();
    }

    protected void onDestroy() {
        super.onDestroy();
        this.mDisposable.clear();
        this.removeReceiver();
    }
}
