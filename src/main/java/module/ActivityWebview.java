/*
 * Hosts a WebView that loads the URL from the launching intent and ties the page to the app's own
 * state and screens. Links to a fixed set of HTTP(S) hosts stay in the view; other links go to
 * whatever app handles them. A JsInterface registered as "HybridApp" lets page scripts read and
 * set User fields, open app screens and close this activity. File chooser requests are kept in
 * mFilePathCallback or mUploadMessage and answered from onActivityResult. A TimerHandler loop
 * measures the visible window frame every 16 ms and shifts the web view above the soft keyboard.
 * onDestroy wipes WebView data, cookies and the cache directory, and nulls mTimerHandler, which
 * ends that loop.
 */
package module;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soldelor.makers.ActivityHashTag;
import com.soldelor.makers.ActivityMainPage;
import com.soldelor.makers.ActivityPopupSelectImage2;
import com.soldelor.makers.ActivitySideBarSearchProduct;
import com.soldelor.makers.BaseActivity2;
import com.soldelor.makers.CommonUtil;
import com.soldelor.makers.FilePathResolver;
import com.soldelor.makers.ProfileApi;
import com.soldelor.makers.R;
import com.soldelor.makers.data.UserInfo;
import com.soldelor.makers.notify.DataNotifier;
import com.soldelor.makers.shop.ProductDetail;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import module.Global.HashTag;

import org.json.JSONObject;

public class ActivityWebview extends BaseActivity2 {

    /**
     * Log tag for the redirect and product-detail error logs below.
     */
    public static final String TAG = ActivityWebviewDanal.class.getSimpleName();

    /**
     * Request code whose result is resolved by getResultUri, from the returned data URI or,
     * failing that, mCameraPhotoPath.
     */
    private final static int INPUT_FILE_REQUEST_CODE = 1001;
    // for Android 5.0+
    private ValueCallback<Uri[]> mFilePathCallback;

    // for Android < 5.0
    private ValueCallback<Uri> mUploadMessage;

    static ArrayList<String> mLogs = new ArrayList<>();

    /**
     * Static, so it lasts for the whole process: once clearWebview_Old has set it, both clearing
     * methods return at once for every later activity instance.
     */
    static boolean bCleared = false;
    /**
     * Static one-shot flag: clearCookie does its work at most once per process, however many
     * activities call it.
     */
    static boolean bClearedCookie = false;
    /**
     * Fallback URI string that getResultUri returns when the result intent has no data string; a
     * null here makes that case yield null.
     */
    private String mCameraPhotoPath;
    private static final String TYPE_IMAGE = "image/*";
    /**
     * Request code for the ActivityPopupSelectImage2 picker opened from onShowFileChooser; on 5.0+
     * its result is read from the picker's static selected paths, not from the returned intent.
     */
    private static final int INPUT_FILE_REQUEST_CODE2 = 1002;

    /**
     * Removes only session cookies, so persistent cookies stay, then syncs and deletes the WebView
     * database files by name. The flag is set before any work, so a failure part way through still
     * stops later calls.
     */
    static void clearCookie(Activity context)
    {
        if(bClearedCookie)
            return;
        bClearedCookie = true;
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieSyncManager.sync();
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }

    /**
     * Sets the flag before the null check, so even a call with a null view uses up the one allowed
     * clear.
     */
    static void clearWebview_Old(WebView webview)
    {
        if(bCleared)
            return;
        bCleared = true;
        if(webview != null)
        {
            webview.clearHistory();
            webview.clearCache(true);
            webview.clearView();
        }
    }

    /**
     * Combines both clears: view history and cache plus session cookies and the database files. It
     * returns early once bCleared is true but does not set it, so it repeats on each call until
     * clearWebview_Old has run.
     */
    void clearWebview(Activity context, WebView webview)
    {
        if(bCleared)
            return;
        if(webview != null)
        {
            webview.clearHistory();
            webview.clearCache(true);
            webview.clearView();
        }
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieSyncManager.sync();
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }

    /**
     * Client for the main view; popup windows created in onCreateWindow also pass their link
     * decisions through it.
     */
    WebViewClient WebClient =new WebViewClient()
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // URLs outside the own-site list, including non-HTTP schemes such as tel: or mailto:,
            // are handed to another app with ACTION_VIEW; if no app can take one, it is logged and
            // dropped. Both branches return true, so the WebView never navigates on its own here.
            if(!isOwnSiteUrl(url))
            {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "no activity for " + url);
                }
                return true;
            }
            // Own-site URLs are loaded explicitly into the view that asked for them, which keeps
            // navigation inside the app and fires onPageStarted again.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            // Written on the UI thread at every page start; getUserPW reads it from the bridge
            // thread, which is why the field is volatile.
            pageUrl = url;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            // Runs after every finished page in the main view and hides the site's fixed top
            // navbar, looked up first by class name and then by id; popups use their own client
            // and do not get this.
            view.loadUrl("javascript:(function() { document.getElementsByClassName('navbar navbar-inverse navbar-fixed-top')[0].style.display='none'; document.getElementById('navbar navbar-inverse navbar-fixed-top').style.display='none'; })()");
        }
    };

    private static boolean isOwnSiteUrl(String url)
    {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if(host == null || !("http".equals(scheme) || "https".equals(scheme)))
            return false;
        for (String own : new String[]{"store.example", "shop.example", "publish.agency.example"})
            if (host.equals(own) || host.endsWith("." + own))
                return true;
        return false;
    }

    /**
     * Set in onCreate and nulled in onDestroy; the UI-thread code and the Runnables posted from
     * the bridge all reach the page through it.
     */
    WebView myWebView = null;
    // the page in myWebView, kept for the JS bridge, which runs off the UI thread
    volatile String pageUrl = "";

    /**
     * Static pointer to the live activity, set in onCreate and cleared in onDestroy; the picker
     * result branch uses it as the Context for building a file URI.
     */
    public static ActivityWebview instace = null;

    /**
     * Makes a new empty .jpg in the public Pictures directory. createTempFile adds random
     * characters to the CommonUtil prefix, so names never collide, and it throws if the prefix is
     * shorter than three characters.
     */
    private File createImageFile() throws IOException {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        sdf.format(new Date());
        String imageFileName = CommonUtil.buildImageFileName();
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = File.createTempFile(imageFileName, ".jpg", storageDir);
        return file;
    }

    private Uri getResultUri(Intent data) {
        Uri result = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if ( data == null || TextUtils.isEmpty(data.getDataString()) )
                result = mCameraPhotoPath != null ? Uri.parse(mCameraPhotoPath) : null;
            else
                result = Uri.parse(data.getDataString());
            return result;
        }

        if ( data == null || TextUtils.isEmpty(data.getDataString()) ) {
            if (mCameraPhotoPath == null) return null;
            result = Uri.parse(mCameraPhotoPath);
        }
        else
            result = Uri.parse("file:" + FilePathResolver.getPath(this, data.getData()));

        return result;
    }

    /**
     * Must run on the UI thread, as all WebView calls do. On KitKat+ evaluateJavascript runs the
     * script without navigating and drops its result; older versions run it through a javascript:
     * URL load.
     */
    private void invokeJavaScriptCode(String script)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            myWebView.evaluateJavascript(script, null);
        else
            myWebView.loadUrl(String.format("javascript:%s", script));
    }

    // triggers the page's jQuery scroll handler with the given position
    private void sendScrollEvent(int top, int left)
    {
        // For top=120 and left=0 the script ends in trigger("scroll", [{top: 120 , left: 0}]); it
        // has an effect only when the page defines jQuery.
        invokeJavaScriptCode(String.format("jQuery(document).ready(function($){$(window).trigger(\"scroll\", [{top: %d , left: %d}]);});", top, left));
    }

    /**
     * Dispatches on request code: 2 is the login result, 4123 the confirmation popup shown after a
     * cancelled login, and 1001 and 1002 are file chooser results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // A successful login reloads the page so the site sees the new session; any other result
        // shows the confirm popup, and its return closes this activity.
        if(requestCode == 2)
        {
            if(resultCode == RESULT_OK)
            {
                myWebView.reload();
            }
            else
            {
                // 로그인을 취소하면 웹뷰도 닫는다.

                Intent newIntent = new Intent(this, ActivityPopupConfirm.class);

                Bundle extras = new Bundle();
                extras.putString("message", "로그인을 하셔야 이용 가능한\n 서비스 입니다.");

                newIntent.putExtras(extras);

                startActivityForResult(newIntent, 4123);
            }
        }

        else if(requestCode == 4123)
        {
            // Closes whatever the popup returns, so cancelling a login always ends this screen.
            finish();
        }
        else if ( requestCode == INPUT_FILE_REQUEST_CODE )
        {
            // A cancelled chooser must still answer the pending callback with null; otherwise the
            // WebView keeps waiting and will not open another chooser. Execution then reaches the
            // shared reset below.
            if(resultCode != RESULT_OK)
            {
                if ( mFilePathCallback != null ) mFilePathCallback.onReceiveValue(null);
                if ( mUploadMessage != null ) mUploadMessage.onReceiveValue(null);
            }
            else
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if ( mFilePathCallback == null ) {
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                    // Always a one-element array, and that element is null when getResultUri finds
                    // nothing.
                    Uri[] results = new Uri[]{getResultUri(data)};

                    mFilePathCallback.onReceiveValue(results);
                    // Cleared once answered, so the next onShowFileChooser does not cancel a
                    // callback that has already been used.
                    mFilePathCallback = null;
                } else {

                    if ( mUploadMessage == null ) {
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }

                    Uri result = getResultUri(data);

                    Log.d(getClass().getName(), "openFileChooser : " + result);
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                // Returns here so the shared reset and super call below run only on the cancel
                // path.
                return;
            }
            // Reached only after a cancel: both callbacks are dropped so neither is answered
            // twice.
            mFilePathCallback = null;
            mUploadMessage = null;
            super.onActivityResult(requestCode, resultCode, data);
        }
        else if ( requestCode == INPUT_FILE_REQUEST_CODE2)
        {
            if(resultCode != RESULT_OK)
            {
                if ( mFilePathCallback != null ) mFilePathCallback.onReceiveValue(null);
                if ( mUploadMessage != null ) mUploadMessage.onReceiveValue(null);
            }
            else
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if ( mFilePathCallback == null ) {
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }
                    // The picker's choice comes from its static list, not from the intent; only
                    // the first path is passed on, so the list must hold at least one entry here.
                    List<String> paths = ActivityPopupSelectImage2.getSelectedPaths();
                    Uri[] results = new Uri[]{ CommonUtil.fileToUri(instace, paths.get(0)) };

                    mFilePathCallback.onReceiveValue(results);
                    mFilePathCallback = null;
                } else {

                    if ( mUploadMessage == null ) {
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    }

                    // Below 5.0 the picker's list is not read; the result is taken from the intent
                    // data through getResultUri.
                    Uri result = getResultUri(data);

                    Log.d(getClass().getName(), "openFileChooser : " + result);
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                return;
            }
            mFilePathCallback = null;
            mUploadMessage = null;
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Setup order: layout, keyboard polling loop, baseline frame heights, static instance,
        // extras, storage permission, then the web view and its clients and settings.
        super.onCreate(savedInstanceState);
        SplashActivity.FitTo360(this);
		setContentView(R.layout.activity_webview);

		// The first message is queued now but handled only after onCreate returns, so myWebView is
		// already set when update first runs.
		mTimerHandler = new TimerHandler();
		synchronized(mTimerHandler)
        {
            if(mTimerHandler != null)
            {
                mTimerHandler.sendEmptyMessage(0);
            }
        }

        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Both baselines start at the visible frame bottom with no keyboard; mInitialHeight is
        // moved by small changes later, while mInitialScreenHeight stays fixed as the reference
        // for the threshold.
        mInitialHeight = r.bottom;
        mInitialScreenHeight = r.bottom;

        instace = this;

		// Defaults apply only when there are no extras at all; a bundle without "url" or
		// "useCamera" yields null for that key, and a null useCamera counts as not "true".
		String url = "www.naver.com";
		String useCamera = "false";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            url = bundle.getString("url");
			useCamera = bundle.getString("useCamera");
        }

		// Only the exact string "true" triggers the storage permission request, which uses request
		// code 1 and is skipped while a rationale should be shown.
		if(useCamera != null && useCamera.equals("true"))
		{
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,  Manifest.permission.READ_EXTERNAL_STORAGE ))
                    ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
            }
		}

        myWebView = (WebView) findViewById(R.id.webview);
        myWebView.loadUrl(url);

        myWebView.setWebViewClient(WebClient);


        // Handles the page's file chooser requests, window.close() and window.open() calls.
        myWebView.setWebChromeClient(new WebChromeClient() {

            private void openImageSelector()
            {
                Intent intent = new Intent(ActivityWebview.this, ActivityPopupSelectImage2.class);
                startActivityForResult(intent, INPUT_FILE_REQUEST_CODE2);
            }

            // For Android >= 5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams){
                System.out.println("WebViewActivity A>5, OS Version : " + Build.VERSION.SDK_INT + "\t onSFC(WV,VCUB,FCP), n=3");
                // Only one callback is kept, so a still-pending one is cancelled with null before
                // it is replaced.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                openImageSelector();
                // Returning true tells the WebView the app will answer filePathCallback later,
                // from onActivityResult.
                return true;
            }

            @Override
            public void onCloseWindow(WebView view) {
                super.onCloseWindow(view);
                // Popups share this chrome client, so window.close() in a popup also finishes the
                // whole activity.
                finish();
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
            {
                // Builds a separate WebView for window.open(); the request completes only when the
                // view is placed in the WebViewTransport and resultMsg is sent.
                WebView popup = new WebView(view.getContext());
                WebSettings websetting = popup.getSettings();

                // 자바스크립트 허용
                websetting.setDomStorageEnabled(true);
                websetting.setJavaScriptEnabled(true);
                websetting.setAllowFileAccess(true);
                websetting.setAllowContentAccess(true);

                // Reusing this chrome client sends a popup's file choosers and close calls through
                // the same mFilePathCallback and finish logic.
                popup.setWebChromeClient(this);
                popup.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView v, String url) {
                        // Link decisions in a popup go through the main client with myWebView as
                        // the target, so own-site links load in the main view and other links open
                        // externally.
                        return WebClient.shouldOverrideUrlLoading(myWebView, url);
                    }
                });
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(popup);
                resultMsg.sendToTarget();

                return true;
            }
        });
        WebSettings settings = myWebView.getSettings();
		settings.setJavaScriptEnabled(true);
        // Page scripts in myWebView call JsInterface methods as HybridApp.name(...); popup views
        // do not register this bridge.
        myWebView.addJavascriptInterface(new JsInterface(), "HybridApp");
        myWebView.getSettings().setBuiltInZoomControls(false); // disable built in zoom feature
		myWebView.getSettings().setSupportMultipleWindows(true);
		myWebView.getSettings().setDomStorageEnabled(true);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setSupportZoom(true);
        // Every load comes from the network, never from the HTTP cache.
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        else
            myWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // These settings are applied only up to API 26.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.O)
        {
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setEnableSmoothTransition(true);
        }

        // Records the touch y position, relative to the web view, for update's scroll after the
        // keyboard opens; returning false lets the WebView still handle the touch.
        myWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WebView.HitTestResult hr = ((WebView)v).getHitTestResult();
                lastTouchY = event.getY();
                return false;
            }
        });
	}

	@Override
	protected void onDestroy()
    {
        // Clears the view's cache, history and form data. Cookies are removed for the whole app,
        // since CookieManager is shared: all of them, using the older sync API below API 21 and
        // the asynchronous call plus flush from 21 on.
        super.onDestroy();
        if(myWebView != null)
        {
            myWebView.clearCache(true);
            myWebView.clearHistory();
            myWebView.clearView();
            myWebView.clearFormData();
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(this);
                CookieSyncManager.getInstance().startSync();
                CookieManager.getInstance().removeAllCookie();
                CookieManager.getInstance().removeSessionCookie();
                CookieSyncManager.getInstance().stopSync();
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean aBoolean) {

                    }
                });
                CookieManager.getInstance().flush();
            }
        }
        // Passing null makes the method start at getCacheDir().
        clearApplicationCache(this, null);

        instace = null;
        // Nulling the handler is the stop signal: the next queued message sees null in
        // handleMessage and does not reschedule itself.
        mTimerHandler = null;
        myWebView = null;
    }

	/**
	 * Deletes files recursively but keeps the directories; for cache/a/b.txt and cache/c.txt both
	 * files are removed and directory a stays. listFiles gives null for an unreadable directory,
	 * and that or any other exception is caught, ending the deletes at that level.
	 */
	public void clearApplicationCache(Context context, java.io.File dir)
	{
	   if(dir == null)
			dir = context.getCacheDir();
	   if(dir == null)
			return;
	   java.io.File[] children = dir.listFiles();
	   try
	   {
		  for(int i = 0;i < children.length;i++)
		  	if(children[i].isDirectory())
				clearApplicationCache(context, children[i]);
			else children[i].delete();
	   }
	   catch(Exception e)
	   {
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back steps through the web history first; only with no history left does the default
        // handling close the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK && myWebView.canGoBack())
        {
            myWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Lets other code load a fresh URL in this activity, with the back list cleared first.
	 */
	public void navigateNew(String url)
	{
        myWebView.clearHistory();

        myWebView.loadUrl(url);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
        super.onWindowFocusChanged(hasFocus);
        // Hides the soft navigation buttons again each time the window regains focus.
        SplashActivity.hideSoftButton(this, hasFocus);
    }

    /**
     * Polling loop on the UI thread, where it was created: each tick measures the elapsed time and
     * calls update. The first step equals the seconds since the epoch because mOldTime starts at
     * 0.
     */
    class TimerHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if(mTimerHandler == null)
                return;

            // Converts to seconds, so ticks 16 ms apart give a step of about 0.016.
            double cmlTime = (double)System.currentTimeMillis();
            cmlTime = cmlTime / 1000.0;

            double difTime = (cmlTime - mOldTime);
            update((float)difTime);
            mOldTime = cmlTime;

            synchronized(mTimerHandler)
            {
                if(mTimerHandler != null)
                    mTimerHandler.sendEmptyMessageDelayed(0, 16);
            }
        }
    }

	/**
	 * Created in onCreate and set to null in onDestroy; a null value ends the loop.
	 */
	TimerHandler mTimerHandler;
	double mOldTime = 0;

    public void keyboardLayoutChanged(int height)
    {

    }
	/**
	 * Last keyboard height accepted by update, in pixels; 0 means no keyboard.
	 */
	int mOldKeyboardHeight = 0;
    /**
     * Visible frame bottom taken to mean no keyboard; small frame changes move it instead of
     * counting as a keyboard change.
     */
    int mInitialHeight = 0;
    int mInitialScreenHeight = 0;
    float lastTouchY = 0;
    boolean bScrollMoving = false;
    int bScrollMovingPos = 0;

	/**
	 * Keyboard height is the baseline bottom minus the current visible bottom. With a baseline of
	 * 1920 and a bottom of 1100 the height is 820, which beats the 15% threshold of 288, so the
	 * web view gets an 820 px bottom margin. If the bottom were 1860 instead, the change of 60 is
	 * under 288, so the baseline becomes 1860 and the next tick sees no change.
	 */
	void update(float timeStep)
	{
        Rect r = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(r);

        int screenHeight =view.getHeight();
        int keyboardHeight = r.bottom;
        int keyboardHeight2 = mInitialHeight - r.bottom;

		if(mOldKeyboardHeight != keyboardHeight2)
		{
		    // small height changes are not the keyboard: adjust the base height instead
		    if(Math.abs(mOldKeyboardHeight - keyboardHeight2) < ((float)mInitialScreenHeight * 0.15f))
            {
                // Adding back the current keyboard height keeps that height stable: with 820 open
                // and a bottom of 1080, the baseline becomes 1900, and 1900 - 1080 gives 820
                // again.
                mInitialHeight = r.bottom + mOldKeyboardHeight;
                return;
            }
            // The cast requires the web view's parent to be a ConstraintLayout.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)myWebView.getLayoutParams();
            params.bottomMargin = keyboardHeight2;
            myWebView.setLayoutParams(params);

            // Only a growing keyboard scrolls; when it hides, only the margin goes back to 0.
            if(keyboardHeight2 > mOldKeyboardHeight)
            {
                bScrollMoving = true;
                int pp = myWebView.getVerticalScrollbarPosition();
                int ss = myWebView.getScrollY();
                int newScrollY = myWebView.getVerticalScrollbarWidth();

                // keep the last touched point above the keyboard
                int offsetY = r.bottom;
                // When the last touch lies below the new visible bottom, the page scrolls by the
                // difference, e.g. a touch at 1500 with a bottom of 1100 scrolls by 400.
                if (lastTouchY > (float)offsetY)
                {
                    int scrollFactor = (int)lastTouchY - offsetY;
                    myWebView.scrollBy(0, scrollFactor);
                }
            }

            // Updated only after a change passes the threshold, so the next tick compares against
            // the height now applied.
            mOldKeyboardHeight = keyboardHeight2;
		}
	}

	/**
	 * Bridge methods run on a WebView background thread, not the UI thread; WebView calls are
	 * therefore posted to handler or sent through runOnUiThread.
	 */
	private class JsInterface
	{
        /**
         * Created when onCreate builds the interface on the UI thread, so Runnables posted to it
         * run there.
         */
        final private Handler handler = new Handler();

        @JavascriptInterface
        public void setUserID(String id)
        {
            User.setUserID(id);
        }

        @JavascriptInterface
        public String getUserID()
        {
            return User.getUserID();
        }
		
        @JavascriptInterface
        public String getNickName()
        {
            return User.getNickName();
        }
		
        @JavascriptInterface
        public void setUserName(String id)
        {
            User.setUserName(id);
        }
		
        @JavascriptInterface
        public void setUserNickName(String id)
        {
            User.setNickName(id);
        }
		
        @JavascriptInterface
        public String getUserName()
        {
            return User.getUserName();
        }
		
        /**
         * Differs from gotoLoginAndClose only in the value stored in LoginActivity.isFromWebView
         * before the login prompt opens.
         */
        @JavascriptInterface
        public void gotoLogin()
        {
            LoginActivity.isFromWebView = true;
            CommonUtil.showLoginPrompt(ActivityWebview.this);
        }
	
		@JavascriptInterface
		public void gotoLoginAndClose() {

            LoginActivity.isFromWebView = false;
            CommonUtil.showLoginPrompt(ActivityWebview.this);
		}


        @JavascriptInterface
		public void gotoMakersMain()
		{
            // Does nothing while the user ID is empty; otherwise it opens the main page, bringing
            // an existing instance to the front with REORDER_TO_FRONT, and closes this screen.
            if( getUserID().length() > 0 )
            {
                // 로그인 후 처리시점

                Intent intent = null;

                if(ActivityMainPage.instance != null)
                {
                    intent = new Intent(ActivityWebview.this, ActivityMainPage.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
                else
                    intent = new Intent(ActivityWebview.this, ActivityMainPage.class);

                startActivity(intent);

                finish();
                return;
            }
        }
		@JavascriptInterface
		public void gotoMakersGuestMain()
		{
            // User data is reset before the main page opens, so it starts in guest state.
            User.resetUserData();

            Intent intent = null;

            if(ActivityMainPage.instance != null)
            {
                intent = new Intent(ActivityWebview.this, ActivityMainPage.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            else
                intent = new Intent(ActivityWebview.this, ActivityMainPage.class);

            startActivity(intent);

            finish();
            return;
        }


		@JavascriptInterface
		public void gotoJoinCompleted(String id, String name, String nick)
		{
			// Arguments arrive as id, name, nick; gotoRegisterComplted takes id, nick, name, so
			// pages must match each method's order.
			setUserID(id);
			setUserNickName(nick);
			setUserName(name);
			
            // 회원가입 완료후 처리시점

            Thread thread = new Thread() {
                @Override
                public void run() {

                    String url = "https://www.shop.example/api/tag_top_list.php";
                    // Runs on its own thread because fetchPage does network I/O; the tag list then
                    // replaces User.mHashTag instead of merging into it.
                    String data = CommonUtil.fetchPage(url);

                    ArrayList<ProfileApi.HashTagItem> items = ProfileApi.HashTagItem.parseList(data);

                    User.mHashTag.clear();

                    // 응답 매핑.
                    for ( int i = 0; i < items.size(); i++ )
                    {
                        ProfileApi.HashTagItem item = items.get(i);

                        HashTag tag = new HashTag();
                        tag.mTAG = item.tag;
                        tag.mSort = item.sort;
                        User.mHashTag.add(tag);
                    }

                    Thread insertThread = new Thread()
                    {
                        public void run()
                        {
                            StringBuffer hashTags = new StringBuffer();
                            // Builds "&tagstr=" plus the encoded first tag, then a comma and the
                            // encoded next tag for each one after; an empty list adds nothing to
                            // the URL.
                            for ( int i = 0; i < User.mHashTag.size(); i++ )
                                hashTags.append(i == 0 ? "&tagstr=" : ",").append(CommonUtil.urlEncode(User.mHashTag.get(i).mTAG));
                            String inserturl = "https://www.shop.example/api/mytag_insert.php?mb_id=" + User.getUserID_ForURL() + hashTags.toString();
                            String url = inserturl;
                            final String data = CommonUtil.fetchPage(url);

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        // The response is parsed only so a failure gets logged;
                                        // the activity finishes with RESULT_OK either way.
                                        JSONObject jObj = new JSONObject(data);
                                    } catch (Exception e) {
                                        Log.e("Error: ", e.getMessage());
                                    }

                                    // 최종적으로 로그인 성공했을 시 명시적 전환
                                    setResult(RESULT_OK);
                                    finish();

                                    if(ActivityMainPage.instance != null)
                                    {
                                        // The main page is reset after this activity has finished,
                                        // so it reflects the new login.
                                        ActivityMainPage.instance.resetAfterReturn();
                                    }
                                }
                            });

                        }
                    };
                    insertThread.start();



                }
            };
            thread.start();
		}

		@JavascriptInterface
		public void gotoRegisterComplted(String id, String nick, String name)
		{
            setUserID(id);
            setUserNickName(nick);
            setUserName(name);

            // 회원가입 완료후 처리시점

            Thread thread = new Thread() {
                @Override
                public void run() {

                    String url = "https://www.shop.example/api/tag_top_list.php";
                    String data = CommonUtil.fetchPage(url);

                    ArrayList<ProfileApi.HashTagItem> items = ProfileApi.HashTagItem.parseList(data);

                    User.mHashTag.clear();

                    // 응답 매핑.
                    for ( int i = 0; i < items.size(); i++ )
                    {
                        ProfileApi.HashTagItem item = items.get(i);

                        HashTag tag = new HashTag();
                        tag.mTAG = item.tag;
                        tag.mSort = item.sort;
                        User.mHashTag.add(tag);
                    }

                    Thread insertThread = new Thread()
                    {
                        public void run()
                        {
                            StringBuffer hashTags = new StringBuffer();
                            for ( int i = 0; i < User.mHashTag.size(); i++ )
                                hashTags.append(i == 0 ? "&tagstr=" : ",").append(CommonUtil.urlEncode(User.mHashTag.get(i).mTAG));
                            String inserturl = "https://www.shop.example/api/mytag_insert.php?mb_id=" + User.getUserID_ForURL() + hashTags.toString();
                            String url = inserturl;
                            final String data = CommonUtil.fetchPage(url);

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        JSONObject jObj = new JSONObject(data);
                                    } catch (Exception e) {
                                        Log.e("Error: ", e.getMessage());
                                    }

                                    // 최종적으로 로그인 성공했을 시 명시적 전환
                                    setResult(RESULT_OK);
                                    finish();

                                    if(ActivityMainPage.instance != null)
                                    {
                                        ActivityMainPage.instance.resetAfterReturn();
                                    }
                                }
                            });

                        }
                    };
                    insertThread.start();



                }
            };
            thread.start();
		}

		@JavascriptInterface
		public void closeWindow() {
			// Both close methods finish at once and differ only in the result code the caller
			// receives.
			setResult(RESULT_CANCELED);
			finish();
		}
		
		@JavascriptInterface
		public void closeWindowWithOK() {
			setResult(RESULT_OK);
			finish();
		}
        @JavascriptInterface
        public void historyBack() {

            // Posted to the UI thread because WebView methods may not be called from the bridge
            // thread; onBackButton does the same.
            handler.post(new Runnable() {
                public void run() {

                    if ( myWebView.canGoBack() )
                        myWebView.goBack();
                    else
                        finish();
                }
            });
        }

        @JavascriptInterface
        public void onBackButton() {

            handler.post(new Runnable() {
                public void run() {

                    if ( myWebView.canGoBack() )
                        myWebView.goBack();
                    else
                        finish();
                }
            });
        }

		@JavascriptInterface
		public String getUserPW() {
			return isOwnSiteUrl(pageUrl) ? User.getUserPW() : "";
		}

		@JavascriptInterface
		public void setUserPW(String pw) {
			User.setUserPW(pw);
		}

		@JavascriptInterface
		public void logout(String pMBId)
		{
            // Clears the identity in both User and UserInfo; the page is neither reloaded nor
            // left.
            User.setUserID("");
            User.userInfo = new User.UserInfo();
            UserInfo.INSTANCE.setUserName("");
            UserInfo.INSTANCE.setUserID("");
            UserInfo.INSTANCE.setUserNickname("");
            UserInfo.INSTANCE.setUserProfile("");
		}

		@JavascriptInterface
		public void popupLogin() {
			CommonUtil.showLoginPrompt(ActivityWebview.this);
		}


        @JavascriptInterface
        public void gotoItemDetail( final String pd_id) {
            // The detail is loaded on a new thread because of network I/O; the first result is
            // copied into a fresh User.productDetailInit on the UI thread, and then the detail
            // screen opens and this activity closes.
            new Thread() {
                @Override
                public void run() {

                    try {
                        ArrayList<ProductDetail> results = new ArrayList<ProductDetail>();
                        ProductDetail.loadProductDetail(results, pd_id);

                        if(results.size() > 0)
                        {
                            final ProductDetail d = results.get(0);

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    User.productDetailInit = new User.ProductDetailInit();
                                    User.productDetailInit.pd_id = d.productId;
                                    User.productDetailInit.it_id = d.itemId;
                                    User.productDetailInit.dit_id = d.designItemId;
                                    User.productDetailInit.urlProduct = d.thumbImage;
                                    User.productDetailInit.urlProfile = d.memberImage;
                                    // Bitmaps and byte arrays start null and counts start at "0",
                                    // so nothing from an earlier product carries over.
                                    User.productDetailInit.bitmapProduct = null;
                                    User.productDetailInit.bitmapProfile = null;
                                    User.productDetailInit.baProduct = null;
                                    User.productDetailInit.baProfile = null;

                                    User.productDetailInit.productDetail = d.explanation;
                                    User.productDetailInit.pd_hash_tag = d.hashTag;
                                    User.productDetailInit.productName = d.name;
                                    User.productDetailInit.productOwner = d.memberNick;
                                    User.productDetailInit.price = d.price;
                                    User.productDetailInit.likeCount = "0";
                                    User.productDetailInit.replyCount = "0";

                                    // The new_ ids start equal to the loaded item ids.
                                    User.productDetailInit.new_it_id = User.productDetailInit.it_id;
                                    User.productDetailInit.new_dit_id = User.productDetailInit.dit_id;


                                    User.productDetailInit.io_id_color = d.colorIoId;
                                    User.productDetailInit.io_id_size = d.sizeIoId;
                                    User.productDetailInit.io_id_model = d.modelIoId;

                                    User.productDetailInit.pd_edit_meta = d.editMeta;

                                    User.productDetailInit.urlProduct1 = d.modelThumb1;
                                    User.productDetailInit.urlProduct1Thum = d.modelThumb1Thumb;
                                    User.productDetailInit.urlProduct2 = d.modelThumb2;
                                    User.productDetailInit.urlProduct2Thum = d.modelThumb2Thumb;
                                    User.productDetailInit.urlProduct3 = d.modelThumb3;
                                    User.productDetailInit.urlProduct3Thum = d.modelThumb3Thumb;
                                    User.productDetailInit.urlProductDefault = d.modelThumbDefault;

                                    CommonUtil.startProductDetail(ActivityWebview.this, true);
                                    finish();

                                }
                            });
                        }
                        else
                        {
                            // No result leaves this activity open and shows only a debug toast.
                            SplashActivity.ShowDebugToast("상품을 가져 올수 없습니다. " + pd_id);
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "gotoItemDetail failed: " + pd_id, ex);
                        SplashActivity.ShowDebugToast("상품을 가져 올수 없습니다. " + pd_id);
                    }
                }
            }.start();
        }

        @JavascriptInterface
        public void gotoItemDetailAndReview(final String pd_id) {

            // Same steps as gotoItemDetail, but an exception here is swallowed without a log or
            // toast.
            new Thread() {
                @Override
                public void run() {

                    try {
                        ArrayList<ProductDetail> results = new ArrayList<ProductDetail>();
                        ProductDetail.loadProductDetail(results, pd_id);

                        if(results.size() > 0)
                        {
                            final ProductDetail d = results.get(0);

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    User.productDetailInit = new User.ProductDetailInit();
                                    User.productDetailInit.pd_id = d.productId;
                                    User.productDetailInit.it_id = d.itemId;
                                    User.productDetailInit.dit_id = d.designItemId;
                                    User.productDetailInit.urlProduct = d.thumbImage;
                                    User.productDetailInit.urlProfile = d.memberImage;
                                    User.productDetailInit.bitmapProduct = null;
                                    User.productDetailInit.bitmapProfile = null;
                                    User.productDetailInit.baProduct = null;
                                    User.productDetailInit.baProfile = null;

                                    User.productDetailInit.productDetail = d.explanation;
                                    User.productDetailInit.pd_hash_tag = d.hashTag;
                                    User.productDetailInit.productName = d.name;
                                    User.productDetailInit.productOwner = d.memberNick;
                                    User.productDetailInit.price = d.price;
                                    User.productDetailInit.likeCount = "0";
                                    User.productDetailInit.replyCount = "0";

                                    User.productDetailInit.new_it_id = User.productDetailInit.it_id;
                                    User.productDetailInit.new_dit_id = User.productDetailInit.dit_id;


                                    User.productDetailInit.io_id_color = d.colorIoId;
                                    User.productDetailInit.io_id_size = d.sizeIoId;
                                    User.productDetailInit.io_id_model = d.modelIoId;

                                    User.productDetailInit.pd_edit_meta = d.editMeta;

                                    User.productDetailInit.urlProduct1 = d.modelThumb1;
                                    User.productDetailInit.urlProduct1Thum = d.modelThumb1Thumb;
                                    User.productDetailInit.urlProduct2 = d.modelThumb2;
                                    User.productDetailInit.urlProduct2Thum = d.modelThumb2Thumb;
                                    User.productDetailInit.urlProduct3 = d.modelThumb3;
                                    User.productDetailInit.urlProduct3Thum = d.modelThumb3Thumb;
                                    User.productDetailInit.urlProductDefault = d.modelThumbDefault;

                                    CommonUtil.startProductDetail(ActivityWebview.this, true);
                                    finish();

                                }
                            });
                        }
                        else
                        {
                            SplashActivity.ShowDebugToast("상품을 가져 올수 없습니다. " + pd_id);
                        }
                    } catch (Exception ex) {

                    }
                }
            }.start();
        }

        @JavascriptInterface
        public void gotoSelectHashtag() {

            LoginActivity.isFromWebView = true;

            // Opens the hashtag screen with request code 5 and then finishes this activity right
            // away.
            Intent loadMovieActivity = new Intent(ActivityWebview.this, ActivityHashTag.class);
            startActivityForResult(loadMovieActivity, 5);
            finish();
        }


        @JavascriptInterface
        public void popupSearch() {
            Intent loadMovieActivity = new Intent(ActivityWebview.this, ActivitySideBarSearchProduct.class);
            startActivity(loadMovieActivity);
        }


        @JavascriptInterface
        public void popupMakersMain() {
            // Starts a new main page with no flags, unlike gotoMakersMain, and leaves this
            // activity open.
            Intent loadMovieActivity = new Intent(ActivityWebview.this, ActivityMainPage.class);
            startActivity(loadMovieActivity);
        }

        /**
         * 결제 방식에 맞는 결제 화면을 연다
         * */
        @JavascriptInterface
        public void payRequest(String pOrderID, String pPayMethod) {
            Intent newIntent = null;
            // A null method becomes a placeholder that matches no case, so it ends in the
            // unsupported-method toast.
            if(pPayMethod == null)
                pPayMethod = "_____";

            // "card" and "mobile" go to ActivityWebviewDanal, "inipay" goes to WebviewInisis, and
            // any other value shows a toast and returns before anything starts.
            if(pPayMethod.equals("card")  || pPayMethod.equals("mobile"))
            {
                newIntent = new Intent(ActivityWebview.this, ActivityWebviewDanal.class);
            }
            else if(pPayMethod.equals("inipay"))
            {
                newIntent = new Intent(ActivityWebview.this, WebviewInisis.class);
            }
            else
            {
                SplashActivity.ShowDebugToast("지원하지 않는 결재 방식 입니다. " + pPayMethod);
                return;
            }

            newIntent.putExtra("orderID", pOrderID);
            newIntent.putExtra("method", pPayMethod);

            startActivity(newIntent);
            // The slide-in transition is applied after the payment screen starts; this activity
            // stays open under it.
            BaseActivity2.slideInRight(ActivityWebview.this);

        }

        /**
         * 인터넷 페이지로 가기
         * */
        @JavascriptInterface
        public void showBrowser(String pURL) {

            // Opens any URL in whatever app handles ACTION_VIEW, with no own-site check.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pURL));
            startActivity(intent);
        }

        /**
         * 앱이 설치되어 있으면 URL을, 없으면 마켓 페이지를 연다
         * @param pURL     URL
         * @param pPackage package
         * */
        @JavascriptInterface
        public void runISP(final String pURL, final String pPackage) {

            handler.post(new Runnable() {
                public void run() {

                    final PackageManager pm = getPackageManager();
                    List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

                    boolean bfind = false;
                    for (ApplicationInfo packageInfo : packages) {
                        if(packageInfo.packageName.equals(pPackage))
                        {
                            bfind = true;
                            break;
                        }
                    }

                    String url = pURL;
                    if(bfind == false)
                        url = "market://details?id=" + pPackage;

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            });

        }

        @JavascriptInterface
        public void notifyDataChange(String pDataName) {

            // Forwards the page's data name unchanged to DataNotifier.
            DataNotifier.notifyDataChanged(pDataName);
        }

        @JavascriptInterface
        public void showDebugToast(String msg)
        {
        }
    }
}
