/*
 * Shows a bottom bar that slides up when the popup opens, with a row of seven product buttons.
 * Tapping the make icon, tapping the background guide or pressing back plays a slide-down
 * animation and closes the popup only once that animation ends. Each product button replaces the
 * shared User.productDetailInit with a fresh object holding a fixed item id. It then passes
 * "EditShirt" to module.Module.JNISetStartActivity, starts AppActivity and closes at once, with no
 * slide-down. The shared state and the start screen are always set before AppActivity is started.
 */
package com.soldelor.makers;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import module.SplashActivity;
import module.User;

import org.cocos2dx.cpp.AppActivity;

public class ActivityPopupMakeMenu extends android.support.v7.app.AppCompatActivity {
    /**
     * The animated bar, assigned in onCreate after the layout is inflated; slideOutAndFinish must
     * not run before then or it dereferences null.
     */
    ConstraintLayout constraintBar;

    /**
     * Puts finish() in the animation's end callback rather than calling it directly, so the bar
     * visibly leaves the screen before the activity closes; calling finish() here would cut the
     * animation off.
     */
    void slideOutAndFinish()
    {
        Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs only when the slide-out completes, so the popup stays open for the whole
                // animation.
                finish();
            }
        });
        constraintBar.startAnimation(slideOut);
    }

    /**
     * Only delegates to the superclass, so closing behaves as the platform default.
     */
    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back animates the bar out instead of closing at once.
        slideOutAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A transparent window background keeps the previous screen visible around the bar.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        // Called before setContentView, so whatever it adjusts on this activity is in place before
        // the layout inflates.
        SplashActivity.FitTo360(this);
        setContentView(R.layout.activity_popup_make_menu);
        // Must follow setContentView; before it, findViewById finds no views and returns null.
        constraintBar = findViewById(R.id.cnst_bar);

        // 올라오는 애니메이션
        Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        constraintBar.startAnimation(slideIn);

        // 내려가면서 종료되는 애니메이션
        View.OnClickListener ocl =  new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slideOutAndFinish();
            }
        };

        // The make icon and the background guide share one listener, so both close the popup the
        // same way.
        findViewById(R.id.iv_make).setOnClickListener(ocl);
        findViewById(R.id.guide_makeBG).setOnClickListener(ocl);

        // 제품 클릭
        View.OnClickListener ocl1 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new object discards every field left from an earlier product, so only it_id
                // and new_it_id hold values set here.
                User.productDetailInit = new User.ProductDetailInit();
                User.productDetailInit.it_id = "1532695513";
                // new_it_id starts out equal to it_id.
                User.productDetailInit.new_it_id = User.productDetailInit.it_id;

                // The start screen is set before the intent is sent.
                module.Module.JNISetStartActivity("EditShirt");

                Intent intent = new Intent(ActivityPopupMakeMenu.this, AppActivity.class);
                startActivity(intent);
                // Closes immediately with no slide-out, so the popup is not left behind
                // AppActivity.
                ActivityPopupMakeMenu.this.finish();
            }
        };
        View ib1 = findViewById(R.id.imageButton1);
        ib1.setOnClickListener(ocl1);

        // 제품 클릭
        View.OnClickListener ocl2 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the first product button, with a different fixed id.
                User.productDetailInit = new User.ProductDetailInit();
                User.productDetailInit.it_id = "1538630896";
                User.productDetailInit.new_it_id = User.productDetailInit.it_id;

                module.Module.JNISetStartActivity("EditShirt");

                Intent intent = new Intent(ActivityPopupMakeMenu.this, AppActivity.class);
                startActivity(intent);
                ActivityPopupMakeMenu.this.finish();
            }
        };
        View ib2 = findViewById(R.id.imageButton2);
        ib2.setOnClickListener(ocl2);

        // 제품 클릭
        View.OnClickListener ocl3 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the first product button, with a different fixed id.
                User.productDetailInit = new User.ProductDetailInit();
                User.productDetailInit.it_id = "1533122655";
                User.productDetailInit.new_it_id = User.productDetailInit.it_id;

                module.Module.JNISetStartActivity("EditShirt");

                Intent intent = new Intent(ActivityPopupMakeMenu.this, AppActivity.class);
                startActivity(intent);
                ActivityPopupMakeMenu.this.finish();
            }
        };
        View ib3 = findViewById(R.id.imageButton3);
        ib3.setOnClickListener(ocl3);

        // 제품 클릭
        View.OnClickListener ocl4 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the first product button, with a different fixed id.
                User.productDetailInit = new User.ProductDetailInit();
                User.productDetailInit.it_id = "1532688979";
                User.productDetailInit.new_it_id = User.productDetailInit.it_id;

                module.Module.JNISetStartActivity("EditShirt");

                Intent intent = new Intent(ActivityPopupMakeMenu.this, AppActivity.class);
                startActivity(intent);
                ActivityPopupMakeMenu.this.finish();
            }
        };
        View ib4 = findViewById(R.id.imageButton4);
        ib4.setOnClickListener(ocl4);

        // 제품 클릭
        View.OnClickListener ocl5 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the first product button, with a different fixed id.
                User.productDetailInit = new User.ProductDetailInit();
                User.productDetailInit.it_id = "1539254346";
                User.productDetailInit.new_it_id = User.productDetailInit.it_id;

                module.Module.JNISetStartActivity("EditShirt");

                Intent intent = new Intent(ActivityPopupMakeMenu.this, AppActivity.class);
                startActivity(intent);
                ActivityPopupMakeMenu.this.finish();
            }
        };
        View ib5 = findViewById(R.id.imageButton5);
        ib5.setOnClickListener(ocl5);

        // 제품 클릭
        View.OnClickListener ocl6 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the first product button, with a different fixed id.
                User.productDetailInit = new User.ProductDetailInit();
                User.productDetailInit.it_id = "1538641550";
                User.productDetailInit.new_it_id = User.productDetailInit.it_id;

                module.Module.JNISetStartActivity("EditShirt");

                Intent intent = new Intent(ActivityPopupMakeMenu.this, AppActivity.class);
                startActivity(intent);
                ActivityPopupMakeMenu.this.finish();
            }
        };
        View ib6 = findViewById(R.id.imageButton6);
        ib6.setOnClickListener(ocl6);

        // 제품 클릭
        View.OnClickListener ocl7 = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same steps as the first product button, with a different fixed id.
                User.productDetailInit = new User.ProductDetailInit();
                User.productDetailInit.it_id = "1538652315";
                User.productDetailInit.new_it_id = User.productDetailInit.it_id;

                module.Module.JNISetStartActivity("EditShirt");

                Intent intent = new Intent(ActivityPopupMakeMenu.this, AppActivity.class);
                startActivity(intent);
                ActivityPopupMakeMenu.this.finish();
            }
        };
        View ib7 = findViewById(R.id.imageButton7);
        // The seventh and last product button; each button's listener is wired after the layout is
        // set.
        ib7.setOnClickListener(ocl7);
    }
}
