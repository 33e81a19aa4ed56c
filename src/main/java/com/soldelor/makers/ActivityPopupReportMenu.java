/*
 * Confirmation popup with OK, Cancel and background buttons over a dimmed, transparent window. A
 * caller registers itself and a label through the static setCaller before launching it. onCreate
 * and the OK handler read those statics, and onDestroy clears them. OK needs a non-empty user id,
 * and without one it shows a login prompt. With one, OK opens ActivityMyMakersDetail when the
 * caller is ActivityMyMakersDetailConfirmed, and otherwise opens a webview for the current
 * product.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import module.ActivityMyMakersDetail;
import module.ActivityMyMakersDetailConfirmed;
import module.ActivityWebview;
import module.User;

public class ActivityPopupReportMenu extends BaseActivity2 {
    final int requestCode = 1000;
    /**
     * Static, so it must be set before this activity starts; it holds the caller's reference until
     * onDestroy clears it.
     */
    public static Activity callerActivity;
    public static String buttonText;
    public static void setCaller(Activity caller, String buttonText)
    {
        callerActivity = caller;
        ActivityPopupReportMenu.buttonText = buttonText;
    }

    /**
     * Builds the URL from key MAK07_009 plus the current dit_id; for example, base "U" and dit_id
     * "5" give "U&dit_id=5". It passes the URL as the "url" extra and closes this popup right
     * after the launch.
     */
    void openWebview()
    {
        String makerUrl = User.getURL("MAK07_009");
        makerUrl = makerUrl + "&dit_id=";
        makerUrl = makerUrl + User.productDetailInit.dit_id;
        Intent intent = new Intent(this, ActivityWebview.class);
        Bundle b = new Bundle();
        b.putString("url", makerUrl);
        intent.putExtras(b);
        startActivityForResult(intent, 0);
        this.slideInRight();
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with request code 2 opens the webview only if a user id is now present; every
        // other code is ignored.
        if(requestCode == 2)
        {
            if(User.getUserID().length() > 0)
            {
                openWebview();
            }
        }
    }

    @Override
    public void finish() {
        // Every close path runs slideOutBottom after the superclass finish.
        super.finish();
        this.slideOutBottom();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        CommonUtil.dimActivityWindow(this);
        setContentView(R.layout.activity_popup_report_menu);

        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty user id routes to the login prompt instead of either destination.
                if(User.getUserID().length() > 0)
                {
                    // The caller's type, not the button, decides between the detail screen and the
                    // webview.
                    if(callerActivity instanceof ActivityMyMakersDetailConfirmed)
                    {
                        Intent intent = new Intent(ActivityPopupReportMenu.this, ActivityMyMakersDetail.class);
                        startActivity(intent);
                        ActivityPopupReportMenu.this.slideInRight();
                        ActivityPopupReportMenu.this.finish();
                    }
                    else
                    {
                        openWebview();
                    }
                }
                else
                {
                    CommonUtil.showLoginPrompt(ActivityPopupReportMenu.this);
                }
            }
        };

        View.OnClickListener ocl2 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityPopupReportMenu.this.finish();
                // Sets slide_out_bottom as the exit animation, with no enter animation.
                overridePendingTransition(0, R.anim.slide_out_bottom);
            }
        };

        View.OnClickListener ocl3 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityPopupReportMenu.this.finish();
                overridePendingTransition(0, R.anim.slide_out_bottom);
            }
        };

        View btnOk = findViewById(R.id.buttonOk);
        btnOk.setOnClickListener(ocl);

        View btnCancel = findViewById(R.id.buttonCancel);
        btnCancel.setOnClickListener(ocl2);

        View btnBG = findViewById(R.id.buttonBG);
        btnBG.setOnClickListener(ocl3);

        // Only this caller gets the custom label; others keep the layout's text.
        if(callerActivity instanceof ActivityMyMakersDetailConfirmed)
        {
            Button btnOK = findViewById(R.id.buttonOk);
            btnOK.setText(buttonText);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset so a later launch without setCaller sees neither the old label nor the old caller.
        buttonText = "";
        callerActivity = null;
    }
}
