/*
 * Full-screen WebView that loads the address passed in the intent extra "url" and keeps navigation
 * inside itself. PageClient catches special links (dialer, in-app home, store review, market
 * links) and routes them to other activities, while ChromeClient turns JavaScript alerts and
 * confirms into native dialogs and can copy the page title into the header. A spinner dialog is
 * shown at each page start and dismissed at page finish or when the activity is destroyed. Pages
 * can also return to AppActivity by calling android.goHome() from JavaScript.
 */
package com.soldelor.makers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.cpp.AppActivity;

@SuppressLint( {"SetJavaScriptEnabled", "JavascriptInterface"} )
public class ActWeb extends android.support.v7.app.AppCompatActivity implements View.OnClickListener {

    public AlertDialog dialog = null;

    private WebView        web;
    private ProgressDialog bar;
    private TextView       tvTitle;
    // When true, back closes the activity even while the WebView has earlier pages; it starts
    // false.
    private boolean        isBackFlaging;
    private boolean        isKey;
    // Start address read from the intent in initWebView; empty until then.
    private String         url = "";

    // Shows page JavaScript dialogs as native AlertDialogs; returning true from each handler tells
    // the WebView the app owns the dialog and will resolve the JsResult.
    private class ChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert( WebView view, String url, String message, final JsResult result ) {
            // Not cancelable, so the page's script stays blocked until OK calls confirm().
            new AlertDialog.Builder( ActWeb.this ).setMessage( message ).setPositiveButton( android.R.string.ok, new AlertDialog.OnClickListener() {
                        public void onClick( DialogInterface dialog, int which ) {
                            result.confirm();
                        }
                    } ).setCancelable( false ).create().show();
            return true;
        }

        @Override
        public boolean onJsConfirm( WebView view, String url, String message, final JsResult result ) {
            // OK maps to confirm() and Cancel to cancel(), which the page sees as true or false
            // from window.confirm.
            new AlertDialog.Builder( ActWeb.this ).setMessage( message ).setPositiveButton( android.R.string.ok, new AlertDialog.OnClickListener() {
                        public void onClick( DialogInterface dialog, int which ) {
                            result.confirm();
                        }
                    } ).setNegativeButton( android.R.string.cancel, new AlertDialog.OnClickListener() {
                        public void onClick( DialogInterface dialog, int which ) {
                            result.cancel();
                        }
                    } ).create().show();
            return true;
        }

        @Override
        public void onReceivedTitle( WebView view, String title ) {
            super.onReceivedTitle( view, title );
            // The page title fills the header only when the caller passed no "title" extra and the
            // title is non-empty, so an explicit title always wins.
            if ( tvTitle != null && TextUtils.isEmpty( getIntent().getStringExtra( "title" ) ) && !TextUtils.isEmpty( title ) ) {
                tvTitle.setText( title );
            }
        }
    }

    // Shows the spinner at each page start, hides it at page finish, and decides where each
    // clicked URL goes.
    private class PageClient extends WebViewClient {
        @Override
        public void onPageFinished( WebView view, String url ) {
            dismissProgress();
        }

        @Override
        public void onPageStarted( WebView view, String url, Bitmap favicon ) {
            // Each start shows the spinner again with a fixed wait message; showProgress dismisses
            // one already on screen first, so redirects do not stack dialogs.
            showProgress( ActWeb.this , "処理中です。少々お待ちください。" );
        }

        @Override
        public boolean shouldOverrideUrlLoading( WebView view, String url ) {
            // A URL containing "tel:" anywhere opens the dialer prefilled with it instead of
            // loading in the page.
            if ( url.indexOf( "tel:" ) > -1 ) {
                startActivity( new Intent( Intent.ACTION_DIAL , Uri.parse( url ) ) );
                return true;
            } else if ( url.equals( "http://a.printapp.example/" ) ) {
                url = "http://mobile.vpay.co.kr/jsp/MISP/andown.jsp";
            } else if ( url.equals( "printapp://gomain" ) || url.equals( "printapp://?mode=home" ) ) {
                Intent intent = new Intent( ActWeb.this , AppActivity.class);
                intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT );
                startActivity( intent );
                return true;
            } else if ( url.equals( "printapp://?mode=app_review" ) ) {
                String package_name = ActWeb.this.getPackageName();
                String market_url   = "market://details?id=" + package_name;
                Intent moveLink     = new Intent(Intent.ACTION_VIEW, Uri.parse(market_url));
                view.getContext().startActivity(moveLink);
                return true;
            } else if ( url.startsWith( "market://" ) ) {
                Intent intent = new Intent( Intent.ACTION_VIEW );
                intent.setData( Uri.parse( url ) );
                startActivity( intent );
                return true;
            } else {
                url = url.toString();
            }
            // Every URL not caught above is loaded into this same WebView, and returning true
            // keeps the WebView from also handling it by default.
            view.loadUrl( url );
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        web.getUrl();
        // Back first walks the WebView history; the activity closes only when no earlier page
        // remains or isBackFlaging is set.
        if ( !isBackFlaging && web.canGoBack() ) {
            web.goBack();
        } else {
            super.onBackPressed();
        }
    }

    // Configures the WebView from the layout and loads the start URL; the clients and the
    // JavaScript bridge are attached before loadUrl so the first page already gets them.
    private void initWebView() {
        CookieManager.getInstance().setAcceptCookie( true );
        web = findViewById( R.id.webView );

        // 설정한 브라우저 사양에 따라 웹사이트의 레이아웃을 설정
        WebSettings webSettings = web.getSettings();

        // 웹지정 클라이언트 설정
        web.setWebChromeClient( new ChromeClient() );
        web.setWebViewClient( new PageClient() );

        // 자바 스크립트 허용 및 자동 창 열기 허용
        web.getSettings().setJavaScriptEnabled( true );
        web.getSettings().setJavaScriptCanOpenWindowsAutomatically( true );

        // 확대축소 컨트롤 사용 안 함
        webSettings.setBuiltInZoomControls( false );

        // 콘텐츠를 화면 크기에 맞추기 위해 다음과 같이 호출
        web.getSettings().setUseWideViewPort( true );

        // DOM storage is on but caching is off: LOAD_NO_CACHE fetches every resource from the
        // network, and the app cache is disabled as well.
        webSettings.setDomStorageEnabled( true );
        webSettings.setCacheMode( WebSettings.LOAD_NO_CACHE );
        webSettings.setAppCacheEnabled( false );

        // Exposes HomeJsInterface to page scripts as the global object android.
        web.addJavascriptInterface( new HomeJsInterface( this ) , "android" );

        Intent i    = getIntent();
        // The start address comes only from the "url" extra set by the caller.
        url         = i.getStringExtra( "url" );
        i.getBooleanExtra( "is_post_url", false );
        i.getStringExtra( "params" );
        web.loadUrl( url );
    }

    // Reuses the current dialog if one exists, so context only matters when a new one is built; a
    // dialog already on screen is dismissed and shown again with the new message.
    public void showProgress( Context context, String message ) {
        if ( bar == null ) {
            bar = new ProgressDialog( context );
        }
        if ( bar.isShowing() ) {
            bar.dismiss();
        }
        bar.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        bar.setMessage( message );
        bar.setCancelable( false );

        bar.show();
    }

    // Dismisses only a showing dialog that still has a window, then drops it so the next
    // showProgress builds a fresh one; if dismiss throws, the trace is printed and the reference
    // is kept.
    public void dismissProgress() {
        if ( bar != null ) {
            if ( bar.isShowing() ) {
                if ( bar.getWindow() != null ) {
                    try {
                        bar.dismiss();
                        bar = null;
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // Bridge object reachable from page JavaScript; only methods marked @JavascriptInterface are
    // callable.
    public class HomeJsInterface {
        public HomeJsInterface( ActWeb activity ) {
        }

        @JavascriptInterface
        public void goHome() {
            Intent intent = new Intent( ActWeb.this , AppActivity.class);
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT );
            startActivity( intent );
        }
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        Log.d( "test", "onCreate" );
        // The layout must be set before initWebView, which looks up R.id.webView in it.
        setContentView( R.layout.web_activity );

        // Logs an analytics event with a screen_name parameter each time the activity is created.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance( ActWeb.this );
        Bundle bundle = new Bundle();
        bundle.putString( "screen_name", "공통"+ " WebView" );
        firebaseAnalytics.logEvent( "공통"+"_WebView", bundle );

        initWebView();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Request code 50 finishes this screen when the result is RESULT_OK; other results leave
        // it open.
        if ( requestCode == 50 ) {
            Log.d( "test", "login Success" );
            if ( resultCode == RESULT_OK ) {
                finish();
            }
        }
    }

    @Override
    public void onClick( View v ) {
    }

    @Override
    protected void onSaveInstanceState( Bundle savedInstanceState ) {
        super.onSaveInstanceState( savedInstanceState );
        // Save the state of the WebView
        web.saveState( savedInstanceState );
    }

    @Override
    protected void onRestoreInstanceState( Bundle savedInstanceState ) {
        // Restore the state of the WebView
        super.onRestoreInstanceState( savedInstanceState );
        // This runs after onCreate, so the saved history replaces the page initWebView started
        // loading.
        web.restoreState( savedInstanceState );
    }

    @Override
    protected void onDestroy() {
        // Closes a spinner still on screen before the activity is torn down.
        dismissProgress();
        super.onDestroy();
    }
}
