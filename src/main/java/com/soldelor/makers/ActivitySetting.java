/*
 * Settings screen that shows the signed-in ID, a login or logout action, a push-notification
 * switch, links to account web pages, the app version and the bottom navigation bar. Four
 * background threads do network work: the cart badge count, the store version check, the
 * push-state update and the version fetch through VersionFetcher. Each posts any view changes back
 * with runOnUiThread. The static instance set in onCreate and the dialog field are shared between
 * the logout tap handler and the two dialog listeners. storeVersion is written by the version
 * thread and read both by its own UI update and by later taps on the version icon.
 */
package com.soldelor.makers;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.soldelor.makers.community.view.main.CommunityAct;
import com.soldelor.makers.data.UserInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import module.ActivityMyPage;
import module.ActivityWebview;
import module.FacebookHelper;
import module.KakaoLogoutActivity;
import module.LoginActivity;
import module.NaverHelper;
import module.SplashActivity;
import module.User;

import org.json.JSONObject;

public class ActivitySetting extends BaseActivity2 {
    /**
     * Assigned in onCreate and used as the Context by the logout listener and getInstance, so it
     * refers to the most recently created settings screen.
     */
    static ActivitySetting instance;

    Switch pushSwitch;
    TextView logoutText;
    TextView emailText;
    TextView personalInfoText;
    TextView passwordText;
    TextView exitMemberText;
    /**
     * Opened on the "MAKERS" file; its "PUSH" key holds the switch state that onCreate restores
     * and the switch listener rewrites.
     */
    SharedPreferences prefs;

    /**
     * Created anew on each logout-text tap while signed in; both listeners below check it for null
     * before acting.
     */
    LogoutDialog dialog;

    /**
     * Stays "" until the version thread in onCreate finishes, and remains "" when the fetch fails,
     * so an early tap on the version icon compares against "".
     */
    String storeVersion = "";
    /**
     * onCreate reassigns this to the same source value with null mapped to "".
     */
    String displayVersion = SplashActivity.device_version;

    /**
     * Dismiss-button handler for the logout dialog; it closes the dialog and changes no login
     * state.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(dialog != null)
                dialog.dismiss();
        }
    };
    boolean loggedOut = false;
    /**
     * Clears ID, password and nickname in User and the profile fields in UserInfo, saves the
     * emptied credentials, then runs the three sign-out steps; the screen-closing part runs only
     * when a dialog exists.
     */
    private View.OnClickListener logoutListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SplashActivity.ShowDebugToast("오른쪽버튼 Click!!");
            User.setUserID("");
            User.setUserPW("");
            User.setNickName("");

            // Runs after the three setters, so the save on the next line reads back the emptied ID
            // and password.
            User.resetUserData();
            // Passes false together with the values just cleared, so the saved credentials match
            // the signed-out state.
            CommonUtil.saveCredentials(instance, false, User.getUserID(), User.getUserPW());

            // UserInfo is a separate singleton with its own setters, so its fields are cleared
            // here as well as those in User.
            UserInfo userInfo = UserInfo.INSTANCE;
            userInfo.setUserID("");
            userInfo.setUserProfile("");
            userInfo.setUserNickname("");
            userInfo.setUserName("");

            //kakao logout
            Intent intentKakao = new Intent(ActivitySetting.this, KakaoLogoutActivity.class);
            // The logout activity and the two helper logouts run whether or not a dialog is open.
            startActivity(intentKakao);
            NaverHelper.logoutWithNaver(ActivitySetting.this);
            FacebookHelper.logoutWithFacebook(ActivitySetting.this);
            if(dialog != null){
                dialog.dismiss();
                finish();
                loggedOut = true;

                // Finishes every tracked activity in actList except main-page instances, so the
                // stack holds only the main page before a new one is started.
                for (int i = 0; i < actList.size(); i ++){
                    if (!(actList.get(i) instanceof ActivityMainPage)) {
                        actList.get(i).finish();
                    }
                }
                Intent intent = new Intent(instance, ActivityMainPage.class);
                startActivity(intent);
                finish();
            }


        }
    };

    /**
     * Lets the version comparisons call equals without meeting null.
     */
    private String emptyIfNull(String v) {
        return v == null ? "" : v;
    }

    // Reads the current version shown on the Play Store page.
    public static class VersionFetcher {
        /**
         * Loads the store page for the package and returns the text of the first span under the
         * parent of the div whose own text is exactly "Current Version". It returns "" on an
         * IOException, and also on a NullPointerException, which first() raises when no matching
         * element exists.
         */
        public String fetchLatestVersion(String packageName) {
            try {
                return org.jsoup.Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName).get()
                        .select("div:matchesOwn(^Current Version$)").first().parent().select("span").first().text();
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } catch (NullPointerException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    /**
     * Builds the bottom bar: it starts the cart badge load, resumes the postponed enter
     * transition, marks the My tab as selected and wires the five buttons.
     */
    private void setupBottomBar() {
        loadCartCount();
        final ImageButton homeButton = (ImageButton) findViewById(R.id.imageButtonHome);
        ImageButton communityButton = (ImageButton) findViewById(R.id.imageButtonCommunity);
        ImageButton shopButton = (ImageButton) findViewById(R.id.imageButtonCart);
        final ImageButton myButton = (ImageButton) findViewById(R.id.imageButtonMy);
        final ImageButton makeButton = (ImageButton) findViewById(R.id.buttonMake);
        final ConstraintLayout bottomLayout = (ConstraintLayout) findViewById(R.id.layoutBottom);

        // This pre-draw listener runs once, because it removes itself on its first call; it then
        // resumes the postponed shared-element transition after the bottom bar has been laid out.
        bottomLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        bottomLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        supportStartPostponedEnterTransition();
                        return true;
                    }
                });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivitySetting.this, ActivityMainPage.class);
                // NEW_TASK with CLEAR_TASK empties the task, so the new main page is its only
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart opens only when a user ID is set; otherwise the tap does nothing.
                if(User.getUserID().length() > 0) {
                    String url = User.getURL("MAK04_001");

                    Intent intent = new Intent(ActivitySetting.this, ActivityWebview.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    slideInRight(ActivitySetting.this);
                }
            }
        });

        communityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bottom bar with the transition name "layoutBottom" so that it
                // animates into the community screen.
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(ActivitySetting.this,
                                findViewById(R.id.layoutBottom),   // The view which starts the transition
                                "layoutBottom"    // The transitionName of the view we’re transitioning to
                        );

                Intent intent = new Intent(ActivitySetting.this, CommunityAct.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent, options.toBundle());

                finish();
            }
        });


        myButton.setImageResource(R.drawable.bottom_ic_my_sel);
        myButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivitySetting.this, ActivityMyPage.class);
                startActivity(intent);
                finish();
            }
        });

        makeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivitySetting.this, ActivityPopupMakeMenu.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns the static field, not this; the two differ only if another settings screen was
     * created later.
     */
    ActivitySetting getInstance() {
        return instance;
    }

    // Shows the cart item count on the badge, capped at 999.
    void loadCartCount() {
        // The count request runs off the UI thread, and the badge is updated through
        // runOnUiThread.
        Thread t = new Thread() {
            @Override
            public void run() {
                // Any exception while fetching or parsing leaves this default of "0" in place.
                String result = "0";
                try {
                    String cart_url = "https://www.store.example/api/shop_cart_count.php?mb_id=" + User.getUserID();

                    String page = CommonUtil.fetchPage(cart_url);
                    JSONObject jsonObject = new JSONObject(page);
                    result = jsonObject.getString("count");

                    if (result == null)
                        result = "0";
                } catch(Exception e) {

                }

                // Example: a count of "1500" becomes "999", so the badge shows at most three
                // digits.
                if (Integer.parseInt(result) > 999)
                    result = "999";

                final String display = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView view = (TextView) findViewById(R.id.tv_cart_badge_count);
                        // Three-character counts such as "999" get a 19dp by 13dp rounded
                        // rectangle; shorter counts such as "42" get a 15dp circle.
                        if (display.length() >= 3) {
                            int width = getResources().getDimensionPixelSize(R.dimen.cart_count_width19dp);
                            int height = getResources().getDimensionPixelSize(R.dimen.cart_count_height13dp);
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                            params.width = width;
                            params.height = height;
                            view.setLayoutParams(params);

                            view.setBackground(getResources().getDrawable(R.drawable.rectangle_cart_count));
                        } else {
                            int width = getResources().getDimensionPixelSize(R.dimen.cart_count_15dp);
                            int height = getResources().getDimensionPixelSize(R.dimen.cart_count_15dp);
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                            params.width = width;
                            params.height = height;
                            view.setLayoutParams(params);

                            view.setBackground(getResources().getDrawable(R.drawable.circle));
                        }

                        view.setText(display);
                    }
                });
            }
        };
        t.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is acted on only if a user ID is now set; the screen then opens the main
        // page with a slide-in and closes.
        if (requestCode == 2 && User.getUserID().length() > 0) {
            startActivity(new Intent(this, ActivityMainPage.class));
            slideInRight();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SplashActivity.FitTo360(this);

        setContentView(R.layout.activity_setting);

        // Assigned before any listener can run, since getInstance and the logout listener read it.
        instance = this;
        emailText = (TextView)findViewById(R.id.tv_email);
        personalInfoText = (TextView)findViewById(R.id.tv_edit_personal_info);
        passwordText = (TextView)findViewById(R.id.tv_edit_password);
        exitMemberText = (TextView)findViewById(R.id.tv_exit_member);
        pushSwitch = (Switch)findViewById(R.id.s_push);
        logoutText = (TextView)findViewById(R.id.tv_logout);


        // A non-empty user ID means signed in, which decides both the label here and what a tap on
        // it does.
        if(User.getUserID().length() > 0){
            logoutText.setText("LOGOUT");
        } else {
            logoutText.setText("LOGIN");
        }


        emailText.setText(User.getUserID());


        prefs = getSharedPreferences("MAKERS", MODE_PRIVATE);
        // The saved state is restored before the change listener is attached below, so this
        // setChecked triggers neither the dialog nor the server call.
        if(prefs.getBoolean("PUSH", false)){
            pushSwitch.setChecked(true);
        } else {
            pushSwitch.setChecked(false);
        }


        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();

            }
        });

        // When signed in, a tap shows the confirmation dialog wired to the dismiss and logout
        // listeners; when signed out, it sets LoginActivity.isFromWebView and shows the login
        // prompt.
        findViewById(R.id.tv_logout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(User.getUserID().length() > 0){
                    dialog = new LogoutDialog(getInstance(), dismissListener, logoutListener);
                    dialog.show();
                } else {
                    LoginActivity.isFromWebView = true;
                    CommonUtil.showLoginPrompt(ActivitySetting.this);
                }
            }
        });

        // Each toggle saves "PUSH" at once with commit(), shows a dated notice when the switch is
        // turned on, and then sends the new state to the server on a worker thread.
        final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean checked) {
                if(checked){

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("PUSH", true);
                    editor.commit();

                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySetting.this, R.style.alertDialog);
                    builder.setTitle(R.string.push_dialog_title);
                    // Today's date, in four-digit-year.month.day form, fills the placeholder in
                    // push_dialog_message.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");

                    builder.setMessage(String.format(getResources().getString(R.string.push_dialog_message), formatter.format(new Date())));
                    builder.setPositiveButton(R.string.push_dialog_positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    // The message view is looked up after show(), because the dialog's content
                    // exists only once it has been shown.
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    ((TextView)dialog.findViewById(android.R.id.message)).setTextSize(15.0f);
                }else{
                    System.out.println("토글버튼 해제");

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("PUSH", false);
                    editor.commit();
                }

                // The server update runs off the UI thread; afterwards mb_mobile_push is set to
                // "1" or "0" to match the switch.
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        String url = User.GetUrlUpdateMobilePush(checked);
                        CommonUtil.fetchPage(url);
                        User.userInfo.mb_mobile_push = checked ? "1" : "0";
                    }
                };
                t.start();
            }
        };

        ((Switch) findViewById(R.id.s_push)).setOnCheckedChangeListener(onCheckedChangeListener);

        findViewById(R.id.iv_version).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (storeVersion.equals(displayVersion)) {
                    Toast.makeText(getApplicationContext(), "최신 버전입니다.", Toast.LENGTH_SHORT).show();
                } else {
                    String packageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                }
            }
        });
        findViewById(R.id.iv_member_manage).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "회원정보관리 준비중 입니다.", Toast.LENGTH_SHORT).show();
            }
        });


        // This listener and the next two share one pattern: when signed in, they open the
        // MAK06_033 page in the web view with next set to modify, password or leave; when signed
        // out, they show the login prompt.
        final View.OnClickListener onEditPersonalInfoListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getUserID().length() > 0) {
                    String url = User.getURL("MAK06_033") + "&next=modify";
                    Intent intent = new Intent(ActivitySetting.this, ActivityWebview.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    slideInRight();
                } else {
                    CommonUtil.showLoginPrompt(ActivitySetting.this);
                }
            }
        };
        personalInfoText.setOnClickListener(onEditPersonalInfoListener);

        final View.OnClickListener onEditPasswordListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getUserID().length() > 0) {
                    String url = User.getURL("MAK06_033") + "&next=password";
                    Intent intent = new Intent(ActivitySetting.this, ActivityWebview.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    slideInRight();
                } else {
                    CommonUtil.showLoginPrompt(ActivitySetting.this);
                }
            }
        };
        passwordText.setOnClickListener(onEditPasswordListener);

        final View.OnClickListener onExitMemberListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getUserID().length() > 0) {
                    String url = User.getURL("MAK06_033") + "&next=leave";
                    Intent intent = new Intent(ActivitySetting.this, ActivityWebview.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    slideInRight();
                } else {
                    CommonUtil.showLoginPrompt(ActivitySetting.this);
                }
            }
        };
        exitMemberText.setOnClickListener(onExitMemberListener);

        // Same pattern, opening the MAK09_003 page with no extra parameter.
        findViewById(R.id.button_member_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (User.getUserID().length() > 0) {
                    String url = User.getURL("MAK09_003");
                    Intent intent = new Intent(ActivitySetting.this, ActivityWebview.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    slideInRight();
                } else {
                    CommonUtil.showLoginPrompt(ActivitySetting.this);
                }
            }
        });

        // The label shown and the value compared with the store are the device version, with
        // null mapped to "".
        displayVersion = emptyIfNull(SplashActivity.device_version);
        ((TextView)findViewById(R.id.tv_version)).setText(displayVersion);

        // Fetches the store version off the UI thread, then shows iv_latest_version when it equals
        // displayVersion and iv_version otherwise. Example: with the device at "1.2.0" and a
        // failed fetch returning "", the two differ and iv_version stays visible.
        Thread getLatestVersion = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A NameNotFoundException skips the fetch, leaving storeVersion at its current
                    // value.
                    String packageName = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
                    storeVersion = ActivitySetting.this.emptyIfNull(new VersionFetcher().fetchLatestVersion(packageName));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (displayVersion.equals(storeVersion)) {
                            findViewById(R.id.iv_version).setVisibility(View.GONE);
                            findViewById(R.id.iv_latest_version).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.iv_version).setVisibility(View.VISIBLE);
                            findViewById(R.id.iv_latest_version).setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        getLatestVersion.start();

        // The bottom bar is wired last, after every view in the layout has been looked up.
        setupBottomBar();
    }
}
