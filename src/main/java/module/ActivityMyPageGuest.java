/*
 * Runs the guest version of the my page screen, where each button opens a screen. The login text
 * and button start LoginActivity with request code 2, and onActivityResult reacts only to that
 * code. The list of link buttons is built from User.mURLList, and the help buttons open
 * ActivityWebview with a URL from User.getURL. The nested runnables download bitmaps on the thread
 * that runs them and post only setImageBitmap to the UI thread. Before touching views they check
 * the static mInstance, which is set in onCreate and cleared in onDestroy, or compare against the
 * static transactionNumber.
 */
package module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldelor.makers.ActivityMainPage;
import com.soldelor.makers.ActivityMainPage_Product;
import com.soldelor.makers.ActivityMyDesign;
import com.soldelor.makers.ActivitySetting;
import com.soldelor.makers.ProfileApi;
import com.soldelor.makers.BaseActivity2;
import com.soldelor.makers.CommonUtil;
import com.soldelor.makers.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class ActivityMyPageGuest extends BaseActivity2 {
	
	/**
	 * Both are assigned in onCreate. tv_login shares its listener with buttonGotoLogin, so either
	 * one starts the same login flow.
	 */
	TextView tv_login, tv_register;
	
	/**
	 * Shows the makers tab and hides the shopping tab. Each label has a selected and an unselected
	 * view, and exactly one of each pair stays visible. Labels and underlines use INVISIBLE, so
	 * they keep their space. Tab bodies use GONE, so the hidden tab takes no room in the layout.
	 */
	void changeToMySell(){
		findViewById(R.id.textViewMyShoppingUnselected).setVisibility(View.VISIBLE);
        findViewById(R.id.textViewMyShoppingSelected).setVisibility(View.INVISIBLE);
        findViewById(R.id.textViewMyMakersUnSelected).setVisibility(View.INVISIBLE);
        findViewById(R.id.textViewMyMakersSelected).setVisibility(View.VISIBLE);
        
        findViewById(R.id.viewMyShoppingSeleted).setVisibility(View.INVISIBLE);
        findViewById(R.id.viewMyMakersSeleted).setVisibility(View.VISIBLE);
        
        findViewById(R.id.tabViewMyShopping).setVisibility(View.GONE);
        findViewById(R.id.tabViewMyMakers).setVisibility(View.VISIBLE);
        
	}

	/**
	 * Exact mirror of changeToMySell. It shows the shopping tab and its selected label and
	 * underline, and returns the makers views to their unselected state.
	 */
	void changeToMyShop(){
		findViewById(R.id.textViewMyShoppingUnselected).setVisibility(View.INVISIBLE);
        findViewById(R.id.textViewMyShoppingSelected).setVisibility(View.VISIBLE);
        findViewById(R.id.textViewMyMakersUnSelected).setVisibility(View.VISIBLE);
        findViewById(R.id.textViewMyMakersSelected).setVisibility(View.INVISIBLE);
        
        findViewById(R.id.viewMyShoppingSeleted).setVisibility(View.VISIBLE);
        findViewById(R.id.viewMyMakersSeleted).setVisibility(View.INVISIBLE);
        
        findViewById(R.id.tabViewMyShopping).setVisibility(View.VISIBLE);
        findViewById(R.id.tabViewMyMakers).setVisibility(View.GONE);
	}
    // =============================================================================================
    //
    // 디자인 이미지 비동기 로딩 스레드
    //
    // =============================================================================================
    
    WebView myWebView = null;
    
    /**
     * Loads one design thumbnail into mIV. It does not check mInstance; it relies only on the
     * transaction number snapshot.
     */
    public class LoadDesignImageRunnable implements Runnable {

        private ActivityMyDesign.DesignItem mProductList;
        private ImageView mIV;
        /**
         * The snapshot is taken from the static counter when the runnable is constructed. For
         * example, if the runnable is created while the counter is 3 and the counter reads 4 when
         * run starts, run returns before any download.
         */
        private int trheadTransactionNumber = transactionNumber;

        public LoadDesignImageRunnable(ActivityMyDesign.DesignItem i, ImageView iv) {
            mProductList = i;
            mIV = iv;
        }

        @Override
        public void run() {
            if (trheadTransactionNumber != transactionNumber)
                return;

            try {
                // A null or empty thumbUrl skips the download and leaves the ImageView showing
                // whatever it had.
                if (mProductList.thumbUrl == null || mProductList.thumbUrl.equalsIgnoreCase(""))
                    return;
                // The download runs on whatever thread executes this runnable. Android allows view
                // changes only on the UI thread, so only setImageBitmap is posted there.
                final Bitmap myBitmap = CommonUtil.downloadBitmap(new URL(User.getUrlDesign(mProductList.thumbUrl)));
                // If downloadBitmap returns null, nothing is posted and the view is left
                // unchanged.
                if (myBitmap != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIV.setImageBitmap(myBitmap);
                        }
                    });
                }
            } catch (MalformedURLException e) {
                // A bad URL or an I/O failure is logged and swallowed, so the caller never sees
                // the error and the image simply stays as it was.
                Log.e("TEST", e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("TEST", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // =============================================================================================
    //
    // 상품리스트 이미지 로딩 스레드
    //
    // =============================================================================================

    public class LoadImageRunnable implements Runnable {

        /**
         * The item carries both the source path and the target ImageView. The loaded bitmap is
         * stored back on the item, so it outlives this runnable.
         */
        private ActivityMyMakers.ProductList productList;

        public LoadImageRunnable(ActivityMyMakers.ProductList item) {
            productList = item;
        }

        @Override
        public void run() {
            try {
            	// A null mInstance means onDestroy has already run, so the download is skipped
            	// entirely.
            	if(mInstance == null)
            		return;
                if (productList.getRepresentationThumImg() == null || productList.getRepresentationThumImg().equalsIgnoreCase(""))
                    return;
                Bitmap myBitmap = CommonUtil.downloadBitmap(new URL(User.getUrlProduct(productList.getRepresentationThumImg())));

                if (myBitmap != null) {
                    // The bitmap is stored on the item before posting, and the posted runnable
                    // reads it back from the item.
                    productList.bitmapProduct = myBitmap;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	// This is checked again on the UI thread because the activity can be
                        	// destroyed between the download finishing and the posted runnable
                        	// running.
                        	if(mInstance == null)
                        		return;
                            productList.imageViewProduct.setImageBitmap(productList.bitmapProduct);
                        }
                    });
                }
            } catch (MalformedURLException e) {
                Log.e("TEST", e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("TEST", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // =============================================================================================
    //
    // Like 리스트 이미지 로딩 스레드
    //
    // =============================================================================================

    public class LoadLikeImageRunnable implements Runnable {

        /**
         * Same pattern as the product loader, but the bitmap is applied only to the given
         * ImageView and is not kept on the item.
         */
        private ProfileApi.LikeItem mLike;
        private ImageView mIV;

        public LoadLikeImageRunnable(ProfileApi.LikeItem l, ImageView iv) {
            mLike = l;
            mIV = iv;
        }

        @Override
        public void run() {
            try {
            	if(mInstance == null)
            		return;
                if (mLike.imagePath == null || mLike.imagePath.equalsIgnoreCase(""))
                    return;
                // imagePath is appended as-is to a fixed base path, so it must already be a
                // relative path under that directory.
                final Bitmap myBitmap = CommonUtil.downloadBitmap(new URL("https://www.store.example/data/product/" + mLike.imagePath));
                if (myBitmap != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	if(mInstance == null)
                        		return;
                            mIV.setImageBitmap(myBitmap);
                        }
                    });
                }
            } catch (MalformedURLException e) {
                Log.e("TEST", e.getMessage());
                e.printStackTrace();
            } catch (IOException e) {
                Log.e("TEST", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * The object starts empty and is replaced by getUserProfile from a background thread. Code on
     * other threads may still see the previous object until that assignment happens.
     */
    public static ProfileApi.ProfileInfo userProfile = new ProfileApi.ProfileInfo();

    /**
     * Performs three steps in order on one new thread: it fetches and parses the profile for the
     * current user id, then decodes the member image, then posts the view updates to the UI
     * thread. The image request uses imagePath from the parsed result, so it can only follow the
     * parse.
     */
    void getUserProfile() {
        new Thread() {
            @Override
            public void run() {
                userProfile = ProfileApi.ProfileInfo.parse(CommonUtil.fetchPage("https://www.store.example/api/my_profile.php?user_id=" + User.getUserID()));

                final Bitmap profileBitmap = BitmapFactory.decodeStream(CommonUtil.openUrlStream("https://www.store.example/data/member_image/" + userProfile.imagePath));
                // The decoded bitmap is also kept on the shared profile object, so other code can
                // read it without downloading again.
                userProfile.profileBitmap = profileBitmap;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageView iv = (ImageView) findViewById(R.id.iv_thumbnail);
                        iv.setImageBitmap(profileBitmap);
                        // The bitmap is set on the view before makeCircleImage is given that view.
                        // mInstance is cast to Context for that call.
                        CommonUtil.makeCircleImage((Context) mInstance, iv);

                        TextView tv_profile = (TextView) findViewById(R.id.tv_profile);
                        tv_profile.setText(userProfile.profileText);
                        TextView tv_tag = (TextView) findViewById(R.id.tv_tag);
                        tv_tag.setText(userProfile.tagText);
                    }
                });
            }
        }.start();
    }


	/**
	 * A static counter shared by every instance of this activity. Each LoadDesignImageRunnable
	 * compares its construction-time copy against the current value.
	 */
	static int transactionNumber = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 matches the login launch in onCreate. Results for 0 and 8000 from the web view
        // screens get no handling here.
        if (requestCode == 2) {
            // 로그인에 성공하였다면 메인 페이지를 띄어주도록 한다.
            if (User.getUserID().length() > 0) {

                // Login success is judged by a non-empty user id, not by resultCode. This screen
                // and the main product page are both closed before the main page is shown.
                finish();
                if (ActivityMainPage_Product.instance != null)
                    ActivityMainPage_Product.instance.finish();
                
                // If a main page already exists, REORDER_TO_FRONT brings it forward instead of
                // stacking a new copy. Otherwise a new one is started with
                // LoginActivity.isFromWebView set to true.
                if (ActivityMainPage.instance != null) {
                    Intent intent = new Intent(ActivityMyPageGuest.this, ActivityMainPage.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(ActivityMyPageGuest.this, ActivityMainPage.class);
                    LoginActivity.isFromWebView = true;
                    startActivity(intent);
                    slideInRight();
                }
            }
        }
    }

    /**
     * Acts as an alive flag for the image loaders and as the Context in getUserProfile. Because it
     * is static, only the most recently created instance is tracked.
     */
    public static ActivityMyPageGuest mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that any loader or profile thread started from this activity finds it
        // non-null.
        mInstance = this;
        SplashActivity.FitTo360(this);
        setContentView(R.layout.activity_my_page_guest);
        
        tv_login  = (TextView)findViewById(R.id.tv_login);
        tv_register  = (TextView)findViewById(R.id.tv_register);

        // The flag is set before launching. Request code 2 routes the login result to
        // onActivityResult.
        View.OnClickListener loginActivity = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    LoginActivity.isFromWebView = true;
                    Intent intentLogin = new Intent(ActivityMyPageGuest.this, LoginActivity.class);
                    startActivityForResult(intentLogin, 2);
                    slideInTop();
            }
        };
        findViewById(R.id.buttonGotoLogin).setOnClickListener(loginActivity);
        tv_login.setOnClickListener(loginActivity);
        
        
        
        // Opens the registration page in ActivityWebview through the "url" extra. Request code
        // 8000 is ignored by onActivityResult.
        View.OnClickListener registerActivity = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlRegister = User.getURL("MAK05_003");
               
                Intent intent = new Intent(ActivityMyPageGuest.this, ActivityWebview.class);
                Bundle b = new Bundle();
                b.putString("url", urlRegister);
                intent.putExtras(b);
                startActivityForResult(intent, 8000);
                slideInRight();
            }
        };
        tv_register.setOnClickListener(registerActivity);
        
        // 메뉴 리스트
        // My Page 링크 
        User.initWebviewURL();
        
        // Even indices go to the left column and odd indices to the right. (i / 2) % 2 alternates
        // the layout every row: i=0 and 1 use item_mypage_button1, i=2 and 3 use
        // item_mypage_button2, and i=4 uses button1 again.
        for (int i = 0; i < User.mURLList.size(); i++) {
            // These values are copied into finals, so each listener keeps its own title and URL
            // instead of reading the loop variable.
            final String btnName = User.mURLList.get(i).title;
            final String url = User.mURLList.get(i).url;
            LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView;
            LinearLayout ll = (LinearLayout)findViewById( i % 2 == 0 ? R.id.linearLayoutLeft : R.id.linearLayoutRight );
            // The row is inflated with attachToRoot false, so it gets the column's layout params,
            // and it is then added explicitly.
            rowView = inflater.inflate( (i / 2) % 2 == 0 ? R.layout.item_mypage_button1 : R.layout.item_mypage_button2, ll, false );
            ll.addView(rowView);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String urlMyPage = url;

                    Intent intent = new Intent(ActivityMyPageGuest.this, ActivityWebview.class);
                    Bundle b = new Bundle();
                    b.putString("url", urlMyPage);
                    intent.putExtras(b);
                    startActivityForResult(intent, 0);
                    slideInRight();
                }
            };

            Button btn = (Button) rowView.findViewById(R.id.buttonMyPage);
            btn.setText(btnName);
            // The click listener is set on the row view, while the Button inside only shows the
            // title.
            rowView.setOnClickListener(click);
        }

        
        View.OnClickListener buttonBackListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.buttonBack).setOnClickListener(buttonBackListener);

        View.OnClickListener buttonSettingListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMyPageGuest.this, ActivitySetting.class);
                startActivity(intent);
                slideInRight();
            }
        };
        findViewById(R.id.imageSetting).setOnClickListener(buttonSettingListener);

        // 1:1 문의
        View.OnClickListener oneByOneQuestion = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The help buttons share one pattern: a key is passed to User.getURL, and the result
              // is passed as the "url" extra to ActivityWebview with request code 0, which has no
              // result handling.
              String urlMyOneByOne = User.getURL("MAK06_029");
                Intent intent = new Intent(ActivityMyPageGuest.this, ActivityWebview.class);
                Bundle b = new Bundle();
                b.putString("url", urlMyOneByOne);
                intent.putExtras(b);
                startActivityForResult(intent, 0);
                slideInRight();
            }
        };
        findViewById(R.id.buttonOneByOneQuestion).setOnClickListener(oneByOneQuestion);

        // 고객센터 사용방법
        View.OnClickListener customerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              String urlMyCustomer = User.getURL("MAK07_001");
                Intent intent = new Intent(ActivityMyPageGuest.this, ActivityWebview.class);
                Bundle b = new Bundle();
                b.putString("url", urlMyCustomer);
                intent.putExtras(b);
                startActivityForResult(intent, 0);
                slideInRight();
            }
        };
        findViewById(R.id.buttonCustomer).setOnClickListener(customerListener);

        // 신고 절차
        View.OnClickListener declareListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              String urlDeclareReport = User.getURL("MAK07_011");
                Intent intent = new Intent(ActivityMyPageGuest.this, ActivityWebview.class);
                Bundle b = new Bundle();
                b.putString("url", urlDeclareReport);
                intent.putExtras(b);
                startActivityForResult(intent, 0);
                slideInRight();
            }
        };
        findViewById(R.id.buttonReclareReport).setOnClickListener(declareListener);

        // 메이크샵 이용가이드
        View.OnClickListener makerListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              String urlDeclareReport = User.getURL("MAK07_010");
                Intent intent = new Intent(ActivityMyPageGuest.this, ActivityWebview.class);
                Bundle b = new Bundle();
                b.putString("url", urlDeclareReport);
                intent.putExtras(b);
                // Unlike the other help buttons, this one uses plain startActivity, so no result
                // comes back to this screen.
                startActivity(intent);
                slideInRight();
            }
        };
        findViewById(R.id.buttonMakeshopGuide).setOnClickListener(makerListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing mInstance stops pending product and like image loaders from touching views. The
        // design loader is not affected by this.
        mInstance = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Called on every focus change, so hideSoftButton is reapplied whenever the window regains
        // focus.
        SplashActivity.hideSoftButton(this, hasFocus);
    }

}
