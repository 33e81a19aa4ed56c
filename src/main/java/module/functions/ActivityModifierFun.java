/*
 * Handles navigation requests carried by ActivityModifier events as a Kotlin Function1 callback,
 * switching on the action to open a screen from the event's activity. Cart, my page and feed
 * upload require a logged-in user, judged by a non-empty user id. Without one, they set
 * LoginActivity.isFromWebView and show the login dialog with a request code specific to the
 * target. Some targets hand data over through intent extras or through the static
 * User.productDetailInit before the screen starts. The callback always returns null as its Unit
 * result.
 */
package module.functions;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.soldelor.makers.ActivityMainPage;
import com.soldelor.makers.ActivityPopupMakeMenu;
import com.soldelor.makers.BaseActivity2;
import com.soldelor.makers.MakersHelper;
import com.soldelor.makers.R;
import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.data.events.ActivityModifier;
import com.soldelor.makers.data.events.EventCreateFeedFragmentCall;

import module.ActivityMyPage;
import module.ActivityWebview;
import module.LoginActivity;
import module.Module;
import module.User;

import org.cocos2dx.cpp.AppActivity;

public class ActivityModifierFun implements Function1<ActivityModifier, Unit> {
    @Override
    public Unit invoke(ActivityModifier activityModifier) {
        AppCompatActivity act = activityModifier.getContext();

        // Actions not listed here do nothing.
        switch (activityModifier.getAction()) {
            case MAIN: {
                showMainPage(act);
                break;
            }
            case CART: {
                showCart(act);
                break;
            }
            case MY: {
                Bundle bundle = activityModifier.getBundle();
                showMyPage(act, bundle);
                break;
            }
            case MAKE: {
                showMakePage(act);
                break;
            }
            case UPLOAD: {
                showFeedUploadPage(act);
                break;
            }
            case LOGIN: {
                showLoginPage(act);
                break;
            }
            case NOTIFICATION: {
                showNotificationPage(act);
                break;
            }
            case FEED_MAKE: {
                Bundle bundle = activityModifier.getBundle();
                showFeedMakePage(act, bundle);
                break;
            }
            case CONNECTION: {
                showRetryPage(act);
                break;
            }
            case CUSTOMER: {
                showCustomerPage(act);
                break;
            }
        }
        return null;
    }

    private void showMainPage(AppCompatActivity act) {

        Intent intent = new Intent(act, ActivityMainPage.class);
        // NEW_TASK with CLEAR_TASK clears the current task so the main page becomes its root; the
        // current activity then finishes with the slide-out animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        act.startActivity(intent);

        act.overridePendingTransition(R.anim.hold_bottom, R.anim.slide_out_right);

        act.finish();
    }

    private void showCart(AppCompatActivity act) {

        // An empty user id means no one is logged in.
        if (User.getUserID().length() > 0) {
            // The page URL is looked up by key and passed to the web view under "url".
            String url = User.getURL("MAK04_001");

            Intent intent = new Intent(act, ActivityWebview.class);

            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            intent.putExtras(bundle);

            act.startActivity(intent);
            BaseActivity2.slideInRight(act);
        } else {
            LoginActivity.isFromWebView = true;
            // Request codes 41 to 45 tell apart which target asked for the login.
            MakersHelper.showLoginDialog(act, 41);
        }
    }

    private void showMyPage(AppCompatActivity act, Bundle bundle) {
        if (User.getUserID().length() > 0) {
            // Uses a shared-element transition on the layoutBottom view. The bundle must be
            // non-null, and "where" reads as 0 when absent.
            ActivityOptionsCompat asOpt = ActivityOptionsCompat.makeSceneTransitionAnimation(act, act.findViewById(R.id.layoutBottom), "layoutBottom");
            Intent intent = new Intent(act, ActivityMyPage.class);
            intent.putExtra("where", bundle.getInt("where"));
            act.startActivity(intent, asOpt.toBundle());
        } else {
            LoginActivity.isFromWebView = true;
            MakersHelper.showLoginDialog(act, 42);
        }
    }

    private void showMakePage(AppCompatActivity act) {
        act.startActivity(new Intent(act, ActivityPopupMakeMenu.class));
    }

    private void showFeedUploadPage(AppCompatActivity act) {

        if (User.getUserID().length() > 0) {
            // Instead of starting an activity, posts an event on RxEventBus for a subscriber to
            // act on.
            RxEventBus.INSTANCE.send(new EventCreateFeedFragmentCall());
        } else {
            LoginActivity.isFromWebView = true;
            MakersHelper.showLoginDialog(act, 43);
        }
    }



    /**
     * Login and notification both only show the login dialog, with codes 44 and 45.
     */
    private void showLoginPage(AppCompatActivity act) {
        LoginActivity.isFromWebView = true;
        MakersHelper.showLoginDialog(act, 44);
    }

    private void showNotificationPage(AppCompatActivity act) {
        LoginActivity.isFromWebView = true;
        MakersHelper.showLoginDialog(act, 45);
    }

    private void showFeedMakePage(AppCompatActivity act, Bundle bundle) {
        // Fixed it_id, dit_id taken from the bundle's "id", and new ids mirroring both are all set
        // before the native start screen is chosen and AppActivity is started.
        User.productDetailInit = new User.ProductDetailInit();
        User.productDetailInit.it_id = "1532695513";
        User.productDetailInit.dit_id = bundle.getString("id");
        User.productDetailInit.new_dit_id = User.productDetailInit.dit_id;
        User.productDetailInit.new_it_id = User.productDetailInit.it_id;

        Module.JNISetStartActivity("EditShirt");
        act.startActivity(new Intent(act, AppActivity.class));
    }

    private void showRetryPage(AppCompatActivity act) {

        Intent intent = new Intent(act, ActivityMainPage.class);

        // Finishes the current activity and starts a fresh main page, without the task-clearing
        // flags used by showMainPage.
        act.finish();

        act.startActivity(intent);
    }

    private void showCustomerPage(AppCompatActivity act) {

        // Unlike the cart, the customer page needs no login and uses no slide animation.
        String url = User.getURL("MAK07_001");

        Intent intent = new Intent(act, ActivityWebview.class);

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);

        act.startActivity(intent);
    }
}
