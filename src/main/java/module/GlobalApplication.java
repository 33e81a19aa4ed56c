/*
 * Application subclass that enables multidex and keeps a process-wide singleton, set in onCreate
 * and cleared in onTerminate. onCreate installs the Play Services security provider and registers
 * four RxEventBus listeners into one CompositeDisposable. It then logs the signing-key hash and
 * initializes the Kakao SDK. The instance also owns a single shared full-screen loading dialog,
 * driven by progressON, progressSET and progressOFF. progressON reuses a dialog that is already
 * showing rather than stacking a second one.
 */
package module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.constraint.ConstraintLayout;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.kakao.auth.KakaoSDK;
import com.soldelor.makers.R;
import com.soldelor.makers.MakersHelper;
import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.common.utils.EventRetrofitError;

import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

import module.functions.ActivityModifierFun;
import module.functions.ActivityProductDetailFun;
import module.functions.ErrorActivityFun;
import module.functions.FeedDetailFun;

public class GlobalApplication extends MultiDexApplication{

    /**
     * At most one loading dialog is tracked. The field is null when none has been built or after
     * progressOFF.
     */
    Dialog progressDialog;
    /**
     * Volatile so threads other than the one running onCreate see the assignment.
     */
    private static volatile GlobalApplication instance = null;

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Generate a value suitable for use in {@link android.view.View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    public static int generateViewId() {
        // Compare-and-set loop: if another thread changed the counter between get and
        // compareAndSet, it retries with the fresh value. At 0xFFFFFF it returns 0xFFFFFF and
        // stores 1.
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0xFFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Unlike getInstance, which returns null, this throws before onCreate has run or after
     * onTerminate.
     */
    public static GlobalApplication getGlobalApplicationContext() {
        GlobalApplication result = GlobalApplication.instance;
        if (result == null) {
            throw new IllegalStateException(
                    "this application does not inherit com.kakao.GlobalApplication");
        }
        return result;
    }

    /**
     * Computes a SHA digest of each signing certificate and encodes it with Base64 flags 0, which
     * appends a trailing newline. With several signatures the last one wins. Any exception is
     * logged and yields null.
     */
    public static String getHashKey(Context context) {
        String key = null;
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            android.content.pm.Signature[] signatures = packageInfo.signatures;

            for (android.content.pm.Signature signature : signatures) {
                MessageDigest md = null;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
                Log.d("KeyHash", key);
            }

        } catch (Exception e) {
            Log.e("name not found", e.toString());
        }

        if( key != null ){
            return key;
        }
        else {
            return null;
        }
    }

    public static GlobalApplication getInstance(){
        return instance;
    }

    /**
     * Holds the event-bus subscriptions so onTerminate can dispose all of them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private RxEventBus eventBus = RxEventBus.INSTANCE;

    private Disposable[] registerEvents() {
        // Each listen call pairs an event class with its handler function. subscribe only collects
        // the returned disposables.
        Disposable[] rxEvents =
                new Disposable[]{eventBus.listen(com.soldelor.makers.data.events.ActivityModifier.class, new ActivityModifierFun()),
                        eventBus.listen(com.soldelor.makers.data.events.EventProductDetailCall.class, new ActivityProductDetailFun()),
                        eventBus.listen(EventRetrofitError.class, new ErrorActivityFun()),
                        eventBus.listen(com.soldelor.makers.data.events.EventMyPageFeedDetailFragmentCall.class, new FeedDetailFun())
                };
        return rxEvents;
    }

    private void subscribe(Disposable[] rxEvents) {
        for (Disposable rxEvent : rxEvents) {
            disposables.add(rxEvent);
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext so secondary dex files are loaded before onCreate touches
        // classes in them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so the event handlers and other code that run later can reach the
        // singleton.
        instance = this;
        try {
            // Updates the platform security provider. A repairable or unavailable Play Services
            // error is only logged, and startup continues.
            com.google.android.gms.security.ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException | com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        // 이벤트 처리
        Disposable[] rxEvents = registerEvents();
        subscribe(rxEvents);

        // 해쉬 키
        String KEY= GlobalApplication.getHashKey(GlobalApplication.this);
        Log.d("LOG", "Hash Key : " + KEY);

        //카카오
        KakaoSDK.init(new KakaoSDKAdapter());


    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        instance = null;
        disposables.clear();
    }

    /**
     * Any exception while dismissing is swallowed. The field is nulled either way, so the next
     * progressON builds a fresh dialog.
     */
    public void progressOFF() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            progressDialog = null;
        } catch (Exception e) {
            progressDialog = null;
        }
    }

    public void progressON(Activity activity, String message) {
        progressON(activity, message, 0);
    }

    /**
     * Does nothing for a null or finishing activity. If a dialog is already showing, only the
     * message is updated, and the animation is restarted below.
     */
    public void progressON(Activity activity, String message,int topMargin) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressSET(message);
        } else {

            try {
                // Translucent full-screen theme. setCancelable(false) stops the back key from
                // dismissing it.
                progressDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                progressDialog.setCancelable(false);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.setContentView(R.layout.loading);
                ImageView _tv_loading = (ImageView) progressDialog.findViewById(R.id.iv_loading);
                // The cast requires iv_loading's parent to be a ConstraintLayout. topMargin is in
                // pixels and shifts the spinner down.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) _tv_loading.getLayoutParams();
                params.topMargin = topMargin;
                _tv_loading.setLayoutParams(params);
                progressDialog.show();

            } catch (Exception e) {
                // On any failure the field is reset and the method returns before touching views
                // that may not exist.
                progressDialog = null;
                return;
            }
        }

        ImageView _tv_loading = (ImageView) progressDialog.findViewById(R.id.iv_loading);
        // The iv_loading background must be an AnimationDrawable, or this cast throws.
        final AnimationDrawable anim = (AnimationDrawable) _tv_loading.getBackground();

        // Posting defers start() until the view is attached. An AnimationDrawable started before
        // its window is attached may not animate.
        _tv_loading.post(new Runnable() {
            public void run() {
                anim.start();
            }
        });

        TextView _tv = (TextView) progressDialog.findViewById(R.id.tv_loading_title);

        // A null or empty message keeps the title text already in the layout.
        if (!TextUtils.isEmpty(message)) {
            _tv.setText(message);
        }

    }

    public void progressSET(String message) {
        // Does nothing unless a dialog is currently showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            TextView _tv = (TextView) progressDialog.findViewById(R.id.tv_loading_title);
            if (!TextUtils.isEmpty(message)) {
                _tv.setText(message);
            }
        }
    }

}
