/*
 * Provides a base activity that ties shared screen behavior to the lifecycle. onCreate registers a
 * connectivity receiver and subscribes to a recreate event on the app's Rx event bus, and
 * onDestroy unregisters and disposes both, so the two methods must stay paired. updateLike and
 * refreshCartCount each fetch a URL on a new background thread, parse the JSON reply, and then
 * post view changes back to the UI thread. The activity reference set by setActivity and nulled in
 * onDestroy is the state shared between those threads and the UI callbacks. A Handler subclass can
 * drive onTick, an empty hook for subclasses, with the seconds elapsed between messages.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.common.logs.OSLLogKt;
import com.soldelor.makers.community.receiver.NetworkStateReceiver;
import com.soldelor.makers.data.events.EventActivityRecreate;

import java.util.Objects;

import module.SplashActivity;
import module.User;

import org.json.JSONObject;

public class MainPageActivity extends BaseActivity2 {

    /**
     * Used for runOnUiThread, Toasts and view lookups in the network callbacks. It is set through
     * setActivity and nulled in onDestroy, so it is null before setActivity runs and after the
     * activity is destroyed.
     */
    Activity activity;
    private BroadcastReceiver networkReceiver;
    /**
     * Holds the event bus subscriptions. onDestroy clears it, which disposes each subscription, so
     * the recreate listener stops once this activity is destroyed.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private TimerHandler timerHandler;

    private void registerNetworkReceiver() {
        OSLLogKt.d("main add receiver");
        // CONNECTIVITY_ACTION broadcasts arrive when network connectivity changes. The receiver
        // instance is kept in a field so the same object can be unregistered later.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkStateReceiver();
        registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        OSLLogKt.d( "main remove receiver");
        // Must pair with the registration done in onCreate, because Android throws
        // IllegalArgumentException when unregistering a receiver that was never registered.
        unregisterReceiver(networkReceiver);
    }

    private void subscribeRecreateEvent() {
        // Recreates this activity on each EventActivityRecreate. The returned Disposable goes into
        // disposables, so onDestroy can end the subscription.
        disposables.add(
            (io.reactivex.disposables.Disposable) Objects.requireNonNull( RxEventBus.INSTANCE.listen(EventActivityRecreate.class, new kotlin.jvm.functions.Function1() {
                public kotlin.Unit onEvent( EventActivityRecreate eventActivityRecreate) {
                    recreate();
                    return null;
                }

                @Override
                public Object invoke(Object event) {
                    return onEvent((EventActivityRecreate) event);
                }
            }) )
        );
    }

    /**
     * Must be set before updateLike's callback runs, since that callback posts to the UI thread
     * through this field.
     */
    void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sends a like request (like true) or an unlike request for the product code. If the reply's
     * result is true, it swaps the heart icons in layout and moves the count text by one;
     * otherwise it shows the reply's error_message as a long Toast.
     */
    void updateLike(final boolean like, final ConstraintLayout layout, final ProductListPager.Product2 product) {
        String url = null;
        if (like == true) {
            url = User.getUrlLikeInsert(product.productCode);
        }
        else {
            url = User.getUrlLikeDelete(product.productCode);
        }

        final String url_copy = url;
        new Thread() {
            public void run() {
                // Runs on the new thread because fetchPage does network I/O. Views are touched
                // only inside the runOnUiThread block below.
                String ret = CommonUtil.fetchPage(url_copy);

                try {
                    JSONObject jobj = new JSONObject(ret);

                    boolean ret_result = false;
                    // A missing or null field falls back to result false and an empty message, so
                    // a reply without result is treated as a failure.
                    if (!jobj.isNull("result")) ret_result = jobj.getBoolean("result");

                    String ret_error_message = "";
                    if (!jobj.isNull("error_message")) ret_error_message = jobj.getString("error_message");

                    final boolean result_copy = ret_result;
                    final String error_message_copy = ret_error_message;

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (result_copy == true) {
                                TextView textLikeCount = (TextView) layout.findViewById(R.id.textLikeCount);

                                // The count is read back from the view rather than from the
                                // product, so the view must hold a plain integer string.
                                int nowLike = Integer.valueOf(textLikeCount.getText().toString());
                                String setLike = "0";
                                if (like == true) {
                                    // like
                                    layout.findViewById(R.id.imageLikeNor).setVisibility(View.INVISIBLE);
                                    layout.findViewById(R.id.imageLike).setVisibility(View.VISIBLE);
                                    setLike = String.valueOf(nowLike + 1);
                                } else {
                                    // unlike
                                    layout.findViewById(R.id.imageLikeNor).setVisibility(View.VISIBLE);
                                    layout.findViewById(R.id.imageLike).setVisibility(View.INVISIBLE);

                                    // Worked example: a shown count of 0 with unlike gives -1,
                                    // which is clamped to 0. A shown count of 5 with like gives 6.
                                    nowLike = nowLike - 1;
                                    if (nowLike < 0) nowLike = 0;
                                    setLike = String.valueOf(nowLike);
                                }
                                textLikeCount.setText(setLike);
                            } else {
                                Toast.makeText(activity, error_message_copy, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Same flow as the Product2 overload, but for a category item. It uses productId as the code
     * and that layout's txt_like_count, img_like and img_like_nor views.
     */
    void updateLike(final boolean like, final ConstraintLayout layout, final ProductCategoryLoader.ProductItem item) {
        String url = null;
        if (like == true) {
            url = User.getUrlLikeInsert(item.productId);
        }
        else {
            url = User.getUrlLikeDelete(item.productId);
        }

        final String url_copy = url;
        new Thread() {
            public void run() {
                String ret = CommonUtil.fetchPage(url_copy);

                try {
                    JSONObject jobj = new JSONObject(ret);

                    boolean ret_result = false;
                    if (!jobj.isNull("result")) ret_result = jobj.getBoolean("result");

                    String ret_error_message = "";
                    if (!jobj.isNull("error_message")) ret_error_message = jobj.getString("error_message");

                    final boolean result_copy = ret_result;
                    final String error_message_copy = ret_error_message;

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (result_copy == true) {
                                TextView textLikeCount = (TextView) layout.findViewById(R.id.txt_like_count);

                                int nowLike = Integer.valueOf(textLikeCount.getText().toString());
                                String setLike = "0";
                                if (like == true) {
                                    // like
                                    layout.findViewById(R.id.img_like_nor).setVisibility(View.INVISIBLE);
                                    layout.findViewById(R.id.img_like).setVisibility(View.VISIBLE);
                                    setLike = String.valueOf(nowLike + 1);
                                } else {
                                    // unlike
                                    layout.findViewById(R.id.img_like_nor).setVisibility(View.VISIBLE);
                                    layout.findViewById(R.id.img_like).setVisibility(View.INVISIBLE);

                                    nowLike = nowLike - 1;
                                    if (nowLike < 0) nowLike = 0;
                                    setLike = String.valueOf(nowLike);
                                }
                                textLikeCount.setText(setLike);
                            } else {
                                Toast.makeText(activity, error_message_copy, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Fetches the current user's cart count on a background thread and writes it into
     * tv_cart_badge_count, resizing the badge to fit the number of characters.
     */
    void refreshCartCount() {
        new Thread() {
            public void run() {
                // Stays "0" if the fetch or the JSON parsing throws, so the badge then shows 0.
                String ret_count = "0";

                try {
                    final String url = "https://www.store.example/api/shop_cart_count.php?mb_id=" + User.getUserID();
                    String json = CommonUtil.fetchPage(url);

                    JSONObject jobj = new JSONObject(json);
                    ret_count = jobj.getString("count");
                    if (ret_count == null) ret_count = "0";
                } catch (Exception e) {
                }

                // Caps the badge at three digits. For example, a count of 1234 becomes "999".
                if (Integer.parseInt(ret_count) > 999) ret_count = "999";
                final String text = ret_count;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may be destroyed while the request runs. onDestroy nulls
                        // this field, and the view update is then skipped.
                        if (activity == null) return;

                        TextView tv_cart_badge_count = (TextView) activity.findViewById(R.id.tv_cart_badge_count);

                        // Three-character text (100 to 999) gets the 19dp by 13dp rounded
                        // rectangle. One or two characters, such as "12", get the 15dp square with
                        // the circle background.
                        if (text.length() >= 3) {
                            int width = getResources().getDimensionPixelSize(R.dimen.cart_count_width19dp);
                            int height = getResources().getDimensionPixelSize(R.dimen.cart_count_height13dp);

                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tv_cart_badge_count.getLayoutParams();
                            params.width = width;
                            params.height = height;
                            tv_cart_badge_count.setLayoutParams(params);

                            tv_cart_badge_count.setBackground(getResources().getDrawable(R.drawable.rectangle_cart_count));
                        } else {
                            int width = getResources().getDimensionPixelSize(R.dimen.cart_count_15dp);
                            int height = getResources().getDimensionPixelSize(R.dimen.cart_count_15dp);

                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tv_cart_badge_count.getLayoutParams();
                            params.width = width;
                            params.height = height;
                            tv_cart_badge_count.setLayoutParams(params);

                            tv_cart_badge_count.setBackground(getResources().getDrawable(R.drawable.circle));
                        }

                        tv_cart_badge_count.setText(text);
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both are undone in onDestroy.
        registerNetworkReceiver();
        subscribeRecreateEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Nulling this makes a pending refreshCartCount UI callback return early.
        activity = null;

        // With timerHandler null, TimerHandler.handleMessage returns at its first check and stops
        // reposting itself.
        timerHandler = null;

        unregisterNetworkReceiver();
        disposables.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SplashActivity.FitTo360(this);
    }

    /**
     * Wall-clock seconds of the previous tick, read and updated by TimerHandler.
     */
    private double lastTickTime = 0;

    /**
     * Self-reposting tick loop. Each message calls onTick with the seconds since the last one and
     * then sends the next empty message, so ticks follow back to back until timerHandler is null.
     */
    private class TimerHandler extends Handler {
        MainPageActivity owner;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (owner.timerHandler == null) return;

            // Example: ticks at 10.000 s and 10.016 s give onTick(0.016f). On the first tick
            // lastTickTime is 0, so the delta is the whole current epoch time in seconds.
            double currentTime = System.currentTimeMillis() / 1000d;

            owner.onTick((float)(currentTime - owner.lastTickTime));
            owner.lastTickTime = currentTime;

            // Posts the next tick only while timerHandler is still set.
            synchronized (owner.timerHandler) {
                if (owner.timerHandler != null) owner.timerHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Empty by default. Subclasses override it to receive the elapsed seconds as a float on the
     * handler's thread.
     */
    protected void onTick(float sec) {}
}
