/*
 * Shows one of the user's own products for editing and submits it for display and sale. onCreate
 * fills the form from intent extras and from the shared static initCurrentProduct, wires pairs of
 * images that act as check boxes, and starts two worker threads. LoadImageRunnable downloads the
 * main image and up to four thumbnails, and getCategoryName resolves a category name into
 * mCategoryName. The apply button validates name, description and hashtags, builds
 * mDisplayHashTag, and asks for confirmation with request code 1. A confirmed result posts the
 * form through getProductChange on a worker thread, and the success popup, opened with request
 * code 4012, leads to refreshing ActivityMyMakers and finishing.
 */
package module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelor.makers.BaseActivity2;
import com.soldelor.makers.CommonUtil;
import com.soldelor.makers.MessagePopupDialog;
import com.soldelor.makers.ProfileApi;
import com.soldelor.makers.R;
import com.soldelor.makers.common.SpaceAutoTag;
import com.soldelor.makers.shop.Category2;
import com.soldelor.makers.shop.ItemDetailFetcher;
import com.soldelor.makers.transform.ImageTransformFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Every product value shown here comes from the static initCurrentProduct, so it must hold the
 * product to edit before onCreate runs; the pd_* fields come from intent extras instead.
 */
public class ActivityMyMakersDetail extends BaseActivity2 {

	/**
	 * Being static, this outlives the activity instance, so it can still be read after the screen
	 * finishes; it is set true only when the server accepts the sale request.
	 */
	static boolean mSellComplete = false;

	/**
	 * Shared static product whose fields fill the form; the price listeners change its mPriceMode
	 * in place, so that change is seen by anything else holding the same object.
	 */
	static ActivityMyMakers.ProductList initCurrentProduct = new ActivityMyMakers.ProductList();

	InputMethodManager imm;

	/**
	 * Root layout of the form; a tap on empty space in it dismisses the soft keyboard.
	 */
	LinearLayout lnr_main;
	/**
	 * Back only finishes the activity and sets no result for the caller.
	 */
	@Override
	public void onBackPressed() {

		finish();
	}

	/**
	 * Lets an embedded WebView keep its own gestures: on each touch it asks parent views not to
	 * intercept the event, and returning false still lets the WebView handle the touch itself.
	 */
	class WebViewTouchListener implements View.OnTouchListener{

		WebView wv;

		WebViewTouchListener(WebView _wv){
			wv = _wv;
		}

		@Override
		public boolean onTouch(View v, MotionEvent arg1) {

			wv.requestDisallowInterceptTouchEvent(true);

			return false;
		}



	}

	/**
	 * Values from the launching intent; they reach the edit texts only when pd_id is non-empty,
	 * and pd_status is later taken from initCurrentProduct rather than the intent.
	 */
	String pd_id = null;
	String pd_name = null;
	String pd_explan = null;
	String pd_hash_tag = null;
	String pd_status = null;

	/**
	 * Paths of the thumbnails that actually downloaded, in the order their rows were added to
	 * linearLayoutThum, so position i here matches child i there.
	 */
	ArrayList<String> mThumURL = new ArrayList<String>();

	/**
	 * Index into mThumURL of the chosen thumbnail, starting at the first row; it is sent to the
	 * server as img_model_thum_default.
	 */
	int mSelectedThum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SplashActivity.FitTo360(this);
		setContentView(R.layout.activity_my_makers_detail);

		// Cleared here so a true value left by an earlier instance of this screen does not carry
		// over.
		mSellComplete = false;

		/** 화면 입력 값들 파라메터 받기  **/
		Intent arg = getIntent();
		if(arg != null) {
			pd_id  = arg.getStringExtra("pd_id");
			pd_name  = arg.getStringExtra("pd_name");
			pd_explan  =  arg.getStringExtra("pd_explan");
			pd_hash_tag =  arg.getStringExtra("pd_hash_tag");
			String hash_str ="";
			// Stored tags are comma separated; prefixing '#' and turning each comma into '#' turns
			// "a,b" into "#a#b".
			if(pd_hash_tag != null && pd_hash_tag.length() >0)
			{
				hash_str ="#"+pd_hash_tag.replace(",","#");
			}

			if(pd_id!=null && pd_id.length() >0) {
				((EditText) findViewById(R.id.editTextName)).setText(pd_name);
				((EditText) findViewById(R.id.editTextExplane)).setText(pd_explan);
				((EditText) findViewById(R.id.editTextHashTag)).setText(hash_str);

			}

		}
		/** 화면 입력 값들 파라메터 받기 끝 **/

		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		lnr_main = (LinearLayout)findViewById(R.id.lnr_main);

				lnr_main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideKeyboard();
				}
			});


		// This block runs after the intent values are set and can overwrite the name, description
		// and tags with the product's own values.
		if(initCurrentProduct != null){

			pd_status=initCurrentProduct.productStatus;
			// A status of "2" reveals the sell_status_popup overlay; any other value leaves it as
			// the layout defines it.
			if(pd_status=="2" || pd_status.equals("2"))
			{
				findViewById(R.id.sell_status_popup).setVisibility(View.VISIBLE);
			}
			ImageView imageViewThum = (ImageView)findViewById(R.id.imageViewThum);
			TextView textViewName = (TextView)findViewById(R.id.textViewName);

			EditText editTextName = (EditText)findViewById(R.id.editTextName);

			EditText editTextExplane = (EditText)findViewById(R.id.editTextExplane);
			EditText editTextHashTag = (EditText)findViewById(R.id.editTextHashTag);
			// An empty name becomes "Untitled" for the title only. For an empty or "Untitled" name
			// the edit texts keep the intent values; any other name overwrites them from the
			// product.
			if(initCurrentProduct.productName.equals("")){
				initCurrentProduct.productName = "Untitled";
			}else if(initCurrentProduct.productName.equals("Untitled")){

			}else{
				editTextName.setText(initCurrentProduct.productName);
				editTextExplane.setText(initCurrentProduct.productExplain);
				editTextHashTag.setText("#"+initCurrentProduct.hashTag.replace(",","#"));

			}

			textViewName.setText( initCurrentProduct.productName);


			View viewColor= findViewById(R.id.viewColor);
			if(viewColor!=null){
				// 색상매핑
				try{
					// Splits RRGGBB into two-digit hex parts and builds an opaque color: "#FFA500"
					// gives FF, A5, 00, so argb(255, 255, 165, 0). Shorter or non-hex text throws,
					// and the swatch keeps its layout background.
					String color = this.initCurrentProduct.color_value.replace("#", "");
					String spR = color.substring(0, 2);
					String spG = color.substring(2, 4);
					String spB = color.substring(4, 6);

					int color_sell = Color.argb((int)0xFF, Integer.valueOf(spR, 16), Integer.valueOf(spG, 16), Integer.valueOf(spB, 16));

					viewColor.setBackgroundColor(color_sell);
				}catch(Exception e){}

			}
			TextView textViewSize = (TextView)findViewById(R.id.textViewSize);
			if(textViewSize != null){

				try{
					String sizeStr = this.initCurrentProduct.size_value;
					// A blank size is shown as FREE; an exception, such as a null size, leaves the
					// text view unchanged.
					if(sizeStr.equals("")){
						sizeStr = "FREE";
					}
					textViewSize.setText(sizeStr);
				}catch(Exception e){

				}

			}

			TextView textViewDate = (TextView)findViewById(R.id.textViewDate);
			// Keeps the first ten characters of the registration time, a yyyy-MM-dd prefix, and
			// shows it as yyyy.MM.dd.
			textViewDate.setText(initCurrentProduct.productRegDt.substring(0,10).replace("-","."));


			TextView textViewPrice = ((TextView)findViewById(R.id.textViewPrice));

			textViewPrice.setText(initCurrentProduct.getFormatedTotalPrice());
			// Syncs the fixed and percent marks with the product's current mPriceMode before the
			// user touches anything.
			updatePriceCheck();

		}

        wonEt = (EditText)findViewById(R.id.editTextPrice);
		wonEt.addTextChangedListener(watcher);


		// Both pages load from the app's assets; each WebView is shown or hidden by its pair of
		// check images below.
		initWebView((WebView)findViewById(R.id.webViewTest1), "file:///android_asset/1.html");
		initWebView((WebView)findViewById(R.id.webViewTest2), "file:///android_asset/2.html");

		// Each Checked/Unchecked image pair acts as one check box: a tap swaps which image is
		// visible and shows or hides the matching WebView.
		findViewById(R.id.imageViewThumChecked1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.imageViewThumChecked1).setVisibility(View.INVISIBLE);
				findViewById(R.id.imageViewThumUnchecked1).setVisibility(View.VISIBLE);
				findViewById(R.id.webViewTest1).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.imageViewThumUnchecked1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.imageViewThumChecked1).setVisibility(View.VISIBLE);
				findViewById(R.id.imageViewThumUnchecked1).setVisibility(View.INVISIBLE);
				findViewById(R.id.webViewTest1).setVisibility(View.VISIBLE);
			}
		});

		findViewById(R.id.imageViewThumChecked2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.imageViewThumChecked2).setVisibility(View.INVISIBLE);
				findViewById(R.id.imageViewThumUnchecked2).setVisibility(View.VISIBLE);
				findViewById(R.id.webViewTest2).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.imageViewThumUnchecked2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.imageViewThumChecked2).setVisibility(View.VISIBLE);
				findViewById(R.id.imageViewThumUnchecked2).setVisibility(View.INVISIBLE);
				findViewById(R.id.webViewTest2).setVisibility(View.VISIBLE);
			}
		});

		findViewById(R.id.imageViewThumChecked3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.imageViewThumChecked3).setVisibility(View.INVISIBLE);
				findViewById(R.id.imageViewThumUnchecked3).setVisibility(View.VISIBLE);
				findViewById(R.id.webViewTest3).setVisibility(View.GONE);
			}
		});
		findViewById(R.id.imageViewThumUnchecked3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.imageViewThumChecked3).setVisibility(View.VISIBLE);
				findViewById(R.id.imageViewThumUnchecked3).setVisibility(View.INVISIBLE);
				findViewById(R.id.webViewTest3).setVisibility(View.VISIBLE);
			}
		});
        // The agreement pair also recolors the apply button, gray when unchecked and black when
        // checked; the apply handler reads the checked image's visibility as the agreement state.
        findViewById(R.id.imageViewThumAgreeChecked).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.imageViewThumAgreeChecked).setVisibility(View.INVISIBLE);
				findViewById(R.id.imageViewThumAgreeUnchecked).setVisibility(View.VISIBLE);
				((Button)findViewById(R.id.buttonApplyDisplay)).setBackgroundColor(getResources().getColor(R.color.gray));
			}
		});
		findViewById(R.id.imageViewThumAgreeUnchecked).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.imageViewThumAgreeChecked).setVisibility(View.VISIBLE);
				findViewById(R.id.imageViewThumAgreeUnchecked).setVisibility(View.INVISIBLE);
				((Button)findViewById(R.id.buttonApplyDisplay)).setBackgroundColor(getResources().getColor(R.color.black));
			}
		});


		// Fixed price sets mode 2 and puts the stored fixed price into the price field. The mark
		// images and the label share one listener, so tapping either does the same thing.
		View.OnClickListener clickPriceFixedListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				initCurrentProduct.mPriceMode = 2;
				updatePriceCheck();
				((EditText)findViewById(R.id.editTextPrice)).setText(initCurrentProduct.mFixedPrice);
			}
		};
		findViewById(R.id.imageViewFixedPriceChecked).setOnClickListener(clickPriceFixedListener);
		findViewById(R.id.imageViewFixedPriceUnChecked).setOnClickListener(clickPriceFixedListener);
		findViewById(R.id.textViewFixedPrice).setOnClickListener(clickPriceFixedListener);


		// Percent sets mode 1 and puts the stored percentage into the price field;
		// updatePriceCheck shows percent as selected for every mode other than 2.
		View.OnClickListener clickPricePercentListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				initCurrentProduct.mPriceMode = 1;
				updatePriceCheck();
				((EditText)findViewById(R.id.editTextPrice)).setText(initCurrentProduct.mPercentPrice);
			}
		};
		findViewById(R.id.imageViewPercentPriceChecked).setOnClickListener(clickPricePercentListener);
		findViewById(R.id.imageViewPercentPriceUnChecked).setOnClickListener(clickPricePercentListener);
		findViewById(R.id.textViewPercentPrice).setOnClickListener(clickPricePercentListener);

		findViewById(R.id.buttonBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});

		EditText editTextHashTag = (EditText)findViewById(R.id.editTextHashTag);

		new SpaceAutoTag(editTextHashTag);

		((Button)findViewById(R.id.buttonApplyDisplay)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure, each showing its message in
				// ActivityPopupConfirm: name, description, tags present, a '#' in the tags, at
				// least one non-empty tag, then agreement.
				String productName = ((EditText)findViewById(R.id.editTextName)).getText().toString();
				String productDesc = ((EditText)findViewById(R.id.editTextExplane)).getText().toString();
				String productTag = ((EditText)findViewById(R.id.editTextHashTag)).getText().toString();

				if (productName.length() == 0) {
					Intent intent = new Intent(ActivityMyMakersDetail.this, ActivityPopupConfirm.class);
					Bundle bundle = new Bundle();
					bundle.putString("message", "이름을 입력해 주세요.");
					intent.putExtras(bundle);
					startActivity(intent);
					return;
				}

				if (productDesc.length() == 0) {
					Intent intent = new Intent(ActivityMyMakersDetail.this, ActivityPopupConfirm.class);
					Bundle bundle = new Bundle();
					bundle.putString("message", "설명을 입력해 주세요.");
					intent.putExtras(bundle);
					startActivity(intent);
					return;
				}

				if (productTag.length() == 0) {
					Intent intent = new Intent(ActivityMyMakersDetail.this, ActivityPopupConfirm.class);
					Bundle bundle = new Bundle();
					bundle.putString("message", "해시태그를 입력해 주세요.");
					intent.putExtras(bundle);
					startActivity(intent);
					return;
				}

				// Whitespace is removed and anything before the first '#' is dropped, so "hi #a #
				// b" becomes "hi#a#b" and then "#a#b"; splitting on '#' gives "", "a", "b", and
				// only the non-empty pieces are counted.
				productTag = productTag.replaceAll("\\s", "");

				int firstHashTagIndex = productTag.indexOf('#');
				if(firstHashTagIndex < 0){
					Intent intent = new Intent(ActivityMyMakersDetail.this, ActivityPopupConfirm.class);
					Bundle bundle = new Bundle();
					bundle.putString("message", "해시태그는 '#'문자로 \n 시작 해야 합니다.");
					intent.putExtras(bundle);
					startActivity(intent);
					return;
				}

				productTag = productTag.substring(firstHashTagIndex);

				String[] tagArray = productTag.split("#");

				ArrayList<String> tagList = new ArrayList<String>();

				for(int i=0; i < tagArray.length;i++){
					if(tagArray[i].length() > 0){
						tagList.add(tagArray[i]);
					}
				}

				// Input such as "###" passes the '#' check but yields no tags, so it is rejected
				// here. tagList is only counted; the stripped productTag string is what goes into
				// the display tags.
				if(tagList.size() <= 0 ){


					Intent intent = new Intent(ActivityMyMakersDetail.this, ActivityPopupConfirm.class);
					Bundle bundle = new Bundle();
					bundle.putString("message", "하나 이상의 해시태그를\n 넣어야 합니다. ");
					intent.putExtras(bundle);
					startActivity(intent);

					return;
				}

				// Display tags are the name, nickname, category, then the user's tags, e.g.
				// "#Shirt #nick #Tops #a#b". A blank nickname or category is left out, and the
				// category is also left out while getCategoryName has not finished.
				String tagString = "#"+productName;

				if (User.getNickName().trim().length() > 0) {
					tagString += " #"+User.getNickName().trim();
				}
				if (mCategoryName.trim().length() > 0) {
					tagString += " #"+mCategoryName.trim();
				}
				tagString += " "+productTag;
				// Kept in a field because the upload happens later, in onActivityResult, after the
				// yes/no popup returns.
				mDisplayHashTag = tagString;

				if(findViewById(R.id.imageViewThumAgreeChecked).getVisibility() != View.VISIBLE)
				{

					MessagePopupDialog dlg = new MessagePopupDialog(ActivityMyMakersDetail.this);
					dlg.setMessage("이용약관\n동의를 해야 합니다.");
					dlg.show();
					return;
				}

				Intent intent = new Intent(ActivityMyMakersDetail.this, ActivityPopupYesNo.class);
				intent.putExtra("message", "내가만든상품을\n판매하시겠습니까?");
				intent.putExtra("subMessage", "승인완료시 메이커스앱에\n전시되며 판매가 진행됩니다.");
				// Request code 1 brings the answer back to onActivityResult, which goes on only
				// for RESULT_OK.
				startActivityForResult(intent, 1);
			}
		});

		/** 화면 들어오고나서 iamge 정보 가져 오기  **/
		LoadImageRunnable ldr = new LoadImageRunnable(initCurrentProduct);
		// Image downloads run off the UI thread; the thumbnail strip and main image are filled
		// when they finish.
		new Thread(ldr).start();
		getCategoryName();

	}


	InputMethodManager inputManager;

	/**
	 * Gets the input manager lazily and hides the keyboard from the focused view's window; with no
	 * focused view or no window token it does nothing.
	 */
	private void hideKeyboard() {
		if (inputManager == null)
			inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager == null || getCurrentFocus() == null)
			return;

		IBinder token = getCurrentFocus().getWindowToken();
		if (token != null) {
			inputManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		SplashActivity.hideSoftButton(this, hasFocus);
	}

	/**
	 * Shows the checked image on exactly one of the two options: fixed when the mode is 2, percent
	 * for any other value.
	 */
	void updatePriceCheck(){
		int mode = initCurrentProduct.mPriceMode;
		findViewById(R.id.imageViewFixedPriceChecked).setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
		findViewById(R.id.imageViewFixedPriceUnChecked).setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
		findViewById(R.id.imageViewPercentPriceChecked).setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
		findViewById(R.id.imageViewPercentPriceUnChecked).setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sends a GET to the change URL built from display_yn and comment and returns the UTF-8 body
	 * with line breaks dropped; on an exception it logs and returns whatever was read, possibly an
	 * empty string.
	 */
	public String getProductChange_old(String display_yn,String comment) {
		HttpURLConnection con = null;
		StringBuilder sb = new StringBuilder();
		try {
			String urlStr = User.getUrlProductChange(display_yn,comment);
			URL url = new URL(urlStr);
			con = (HttpURLConnection) url.openConnection();

			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			Log.d("line:",br.toString());
			String line;
			while ((line = br.readLine()) != null) {
				Log.d("line:",line);
				sb.append(line);
			}

		} catch (Exception e) {
			Log.e("TEST", e.getMessage());
		} finally {
			con.disconnect();
		}
		return sb.toString();
	}

	/**
	 * Posts a multipart form to the request-display URL for bId and returns the reply text, or an
	 * empty string if anything throws. The form carries name, explane, hash_tag and the three
	 * numbers as decimal text, e.g. 15000 as "15000".
	 */
	public String getProductChange(String bId, String name, String explane, String hashtag, String pd_cmd_subject_tv, String pd_cmd_tv,
								   String pd_cmd_subject_instagram, String pd_cmd_instagram, String pd_cmd_subject_naver, String pd_cmd_naver,
								   int pd_design_commission_type, final int pd_design_commission_num, final int img_model_thum ) {

		try {
			ActivityFileUpload.MultipartUtility sendmsg = new ActivityFileUpload.MultipartUtility(User.urlProductRequestDisplay(bId));
			sendmsg.addFormField("name", name);
			sendmsg.addFormField("explane", explane);
			sendmsg.addFormField("hash_tag", hashtag);
			Integer value_Integer1 = Integer.valueOf(pd_design_commission_type);
			String value_1 = String.valueOf(value_Integer1);
			sendmsg.addFormField("pd_design_commission_type",value_1);
			Integer value_Integer = Integer.valueOf(pd_design_commission_num);
			String value = String.valueOf(value_Integer);
			sendmsg.addFormField("pd_design_commission_num",value);
			Integer value_Integer2 = Integer.valueOf(img_model_thum);
			String value_2 = String.valueOf(value_Integer2);
			sendmsg.addFormField("img_model_thum_default",value_2);

			// The text finish() returns is passed back as the reply that onActivityResult parses
			// as JSON.
			String re = sendmsg.finish();

			android.util.Log.i("Response;", re);

			return re;
		}catch(Exception e)
		{}

		return "";
	}

	/**
	 * Sends a GET to the request-display URL for bId and returns the UTF-8 body with line breaks
	 * dropped; on an exception it logs and returns whatever was read so far.
	 */
	public String getProductRequestDisplay(String bId,String name,String explane,String hashtag ) {
		HttpURLConnection con = null;
		StringBuilder sb = new StringBuilder();
		try {
			String urlStr = User.urlProductRequestDisplay(bId);
			URL url = new URL(urlStr);
			con = (HttpURLConnection) url.openConnection();

			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			Log.d("line:",br.toString());
			String line;
			while ((line = br.readLine()) != null) {
				Log.d("line:",line);
				sb.append(line);
			}

		} catch (Exception e) {
			Log.e("TEST", e.getMessage());
		} finally {
			con.disconnect();
		}
		return sb.toString();
	}

	/**
	 * Enables JavaScript and multiple windows, turns off built-in zoom, and keeps link navigation
	 * inside the same view: shouldOverrideUrlLoading loads the URL itself and returns true.
	 */
	void initWebView(WebView webView, String url){

		final WebViewClient webViewClient = new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);

				return true;
			}
		};

		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.setVerticalScrollBarEnabled(true);

		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(webViewClient);

		// Keeps a scrolling parent from taking the WebView's touch gestures.
		webView.setOnTouchListener(new WebViewTouchListener(webView));

		webView.loadUrl(url);
		// Issued right after the page request; the script sets display to none on the first
		// element with the navbar classes and on an element with that id.
		webView.loadUrl("javascript:(function() { document.getElementsByClassName('navbar navbar-inverse navbar-fixed-top')[0].style.display='none'; document.getElementById('navbar navbar-inverse navbar-fixed-top').style.display='none';");
	}

	/**
	 * Tag string built by the apply handler and sent as hash_tag from onActivityResult.
	 */
	String mDisplayHashTag = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 4012 is the code used for the success popup: whatever its result, returning from it
		// refreshes the ActivityMyMakers list if that screen exists and then closes this one.
		if(requestCode == 4012){
			if(ActivityMyMakers.getInstance() != null){
				ActivityMyMakers.getInstance().runThreadProductList();
			}
			finish();

		}else if (requestCode == 1 && resultCode == Activity.RESULT_OK){

			// Form values are read on the UI thread before the worker starts, since views should
			// only be touched from the UI thread.
			final String name = ((EditText)findViewById(R.id.editTextName)).getText().toString();
			final String explane = ((EditText)findViewById(R.id.editTextExplane)).getText().toString();
			final String price = ((EditText)findViewById(R.id.editTextPrice)).getText().toString();
			new Thread(){
				public void run() {
					int parse_price =0;
					try{
						 // Strips '%' and thousands commas, so "15,000" gives 15000 and "10%"
						 // gives 10; text that still fails to parse leaves 0.
						 parse_price = Integer.parseInt(price.replace("%","").replace(",",""));
					}catch(Exception e){}

					try {
						// The six empty strings fill the subject and comment parameters;
						// mPriceMode is sent as the commission type and mSelectedThum as the
						// default model thumbnail.
						String json = getProductChange(initCurrentProduct.productId, name, explane, mDisplayHashTag,
								"","","","","","",
								initCurrentProduct.mPriceMode, parse_price, mSelectedThum);

						// An empty reply from getProductChange makes this constructor throw, which
						// sends control to the catch block below.
						JSONObject root = new JSONObject(json);
						if(root.getString("result").equals("true")){
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									Intent intent = new Intent(ActivityMyMakersDetail.this, ActivityPopupConfirm.class);
									Bundle bundle = new Bundle();
									bundle.putString("message", "판매를 위한 승인 요청이\n완료 되었습니다.");
									intent.putExtras(bundle);
									// Opened with 4012 so that closing it triggers the
									// refresh-and-finish branch above; mSellComplete is set only
									// on this path.
									startActivityForResult(intent, 4012);
									mSellComplete = true;
								}
							});
						}else {

							// Any result other than "true" expects an error_message string, which
							// is appended to the failure text.
							final String msg = root.getString("error_message");

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Intent intent = new Intent(ActivityMyMakersDetail.this, ActivityPopupConfirm.class);
									Bundle bundle = new Bundle();
									bundle.putString("message", "판매 \n실패 되었습니다."+msg);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});
						}
					} catch (Exception e) {
						Intent intent = new Intent(ActivityMyMakersDetail.this, ActivityPopupConfirm.class);
						Bundle bundle = new Bundle();
						bundle.putString("message", e.getMessage());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}.start();

		}
	};

	/**
	 * On a worker thread, loads the category list and the product's item detail, takes the first
	 * two characters of the first detail's category code ("0312" gives "03"), and stores the name
	 * of the category with that id in mCategoryName. A null or shorter code, or no matching id,
	 * leaves mCategoryName unchanged.
	 */
	void getCategoryName(){
		new Thread(){
			public void run() {
				ArrayList<Category2> category2s = new ArrayList<Category2>();
				Category2.loadCategories(category2s);
				ArrayList<ProfileApi.ProductDetail> viewList = new ArrayList<ProfileApi.ProductDetail>();
				ItemDetailFetcher.load(viewList, initCurrentProduct.protductItemId);

				String type = "";
				if(viewList.get(0).categoryCode != null && viewList.get(0).categoryCode.length() >= 2){
					type = viewList.get(0).categoryCode.substring(0, 2);
				}

				if(type.length() > 0){
					for(int i=0; i < category2s.size();i++){
						if(type.equals(category2s.get(i).id)){
							mCategoryName = category2s.get(i).name;
							return;
						}
					}
				}
			}
		}.start();
	}

	/**
	 * Downloads the main image and four thumbnail paths on a worker thread, then builds the
	 * thumbnail strip on the UI thread. Thumbnails with no path or a failed download are skipped,
	 * so the strip holds from zero to four rows.
	 */
	public class LoadImageRunnable implements Runnable{

		private ActivityMyMakers.ProductList productList;

		public LoadImageRunnable(ActivityMyMakers.ProductList productList){

			this.productList = productList;
		}

		/**
		 * Returns the raw bytes from the URL built from the path, or null for a null or empty path
		 * or on a malformed URL or I/O error; the callers treat null as "skip this image".
		 */
		byte[] downloadMainImageByte(String mainImagePath) {
			try{
				if(mainImagePath == null || mainImagePath.equalsIgnoreCase("")){
					return null;
				}
				String urlStr = User.getUrlProduct(mainImagePath);
				HttpURLConnection connection = (HttpURLConnection) (new URL(urlStr)).openConnection();
				connection.setDoInput(true);
				connection.connect();
				return CommonUtil.readStreamBytes(connection.getInputStream());

			}catch (MalformedURLException e) {
				android.util.Log.e("TEST",e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				android.util.Log.e("TEST",e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void run() {

			//top image (대표 이미지)

			final byte[] mainImageBytes = downloadMainImageByte(this.productList.getRepresentationImg());

			// Downloads run one after another: the list thumbnail first, then the three model
			// thumbnails, and this order sets the order of the strip.
			final byte[] thum1 = downloadMainImageByte(this.productList.img_list_thum);
			final byte[] thum2 = downloadMainImageByte(this.productList.img_model_thum1_thum);
			final byte[] thum3 = downloadMainImageByte(this.productList.img_model_thum2_thum);
			final byte[] thum4 = downloadMainImageByte(this.productList.img_model_thum3_thum);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try{

						LayoutInflater inflater =  (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
						LinearLayout linearLayoutThum =  (LinearLayout)findViewById(R.id.linearLayoutThum);


						// Each block inflates a row without attaching it, loads the bytes through
						// Glide with a transform chosen from the path, and captures index =
						// mThumURL.size() before the add. The index therefore equals the row's
						// position: if thum1 failed, thum2's row gets index 0.
						if(thum1 != null){
							View view = inflater.inflate(R.layout.item_my_makerthum, linearLayoutThum, false);
							ImageView imageView = (ImageView)view.findViewById(R.id.imageViewThum1);
							Glide.with(ActivityMyMakersDetail.this)
									.asBitmap()
									.load(thum1)
									.apply(RequestOptions.bitmapTransform(ImageTransformFactory.createTransformFromPath(productList.img_list_thum)))
									.into(imageView);
							final int index = mThumURL.size();
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {

									mSelectedThum = index;
									updateCheck();
								}
							});
							mThumURL.add(productList.img_list_thum);
							linearLayoutThum.addView(view);
						}

						if(thum2 != null){
							View view = inflater.inflate(R.layout.item_my_makerthum, linearLayoutThum, false);
							ImageView imageView = (ImageView)view.findViewById(R.id.imageViewThum1);
							Glide.with(ActivityMyMakersDetail.this)
									.asBitmap()
									.load(thum2)
									.apply(RequestOptions.bitmapTransform(ImageTransformFactory.createTransformFromPath(productList.img_model_thum1_thum)))
									.into(imageView);
							final int index = mThumURL.size();
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {

									mSelectedThum = index;
									updateCheck();
								}
							});
							mThumURL.add(productList.img_model_thum1_thum);
							linearLayoutThum.addView(view);
						}

						if(thum3 != null){
							View view = inflater.inflate(R.layout.item_my_makerthum, linearLayoutThum, false);
							ImageView imageView = (ImageView)view.findViewById(R.id.imageViewThum1);
							Glide.with(ActivityMyMakersDetail.this)
									.asBitmap()
									.load(thum3)
									.apply(RequestOptions.bitmapTransform(ImageTransformFactory.createTransformFromPath(productList.img_model_thum2_thum)))
									.into(imageView);
							final int index = mThumURL.size();
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {

									mSelectedThum = index;
									updateCheck();
								}
							});
							mThumURL.add(productList.img_model_thum2_thum);
							linearLayoutThum.addView(view);
						}

						if(thum4 != null){
							View view = inflater.inflate(R.layout.item_my_makerthum, linearLayoutThum, false);
							ImageView imageView = (ImageView)view.findViewById(R.id.imageViewThum1);
							Glide.with(ActivityMyMakersDetail.this)
									.asBitmap()
									.load(thum4)
									.apply(RequestOptions.bitmapTransform(ImageTransformFactory.createTransformFromPath(productList.img_model_thum3_thum)))
									.into(imageView);

							final int index = mThumURL.size();
							imageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {

									mSelectedThum = index;
									updateCheck();
								}
							});
							mThumURL.add(productList.img_model_thum3_thum);
							linearLayoutThum.addView(view);
						}

					}catch(Exception e){
						android.util.Log.e("TEST",e.getMessage());
					}

					// Runs even if building a row threw, marking mSelectedThum among the rows
					// already added.
					updateCheck();

					ImageView imageView = (ImageView)findViewById(R.id.imageViewThum);
					if (ActivityMyMakersDetail.this != null) {
						Glide.with(ActivityMyMakersDetail.this)
								.asBitmap()
								.load(mainImageBytes)
								.apply(RequestOptions.bitmapTransform(ImageTransformFactory.createTransformFromPath(productList.getRepresentationImg())))
								.into(imageView);
					}
				}
			});
		}

		/**
		 * Treats linearLayoutThum's children as exactly the added rows in mThumURL order; it shows
		 * the checked image on row mSelectedThum and the unchecked image on every other row.
		 */
		void updateCheck(){
			LinearLayout linearLayoutThum =  (LinearLayout)findViewById(R.id.linearLayoutThum);
			for(int i=0; i < mThumURL.size(); i++){
				View view = linearLayoutThum.getChildAt(i);

				ImageView imageViewThumChecked = (ImageView )view.findViewById(R.id.imageViewThumChecked);
				imageViewThumChecked.setVisibility((mSelectedThum == i)?View.VISIBLE:View.INVISIBLE);

				ImageView imageViewThumUnchecked = (ImageView )view.findViewById(R.id.imageViewThumUnchecked);
				imageViewThumUnchecked.setVisibility((mSelectedThum == i)?View.INVISIBLE:View.VISIBLE);

			}
		}

	}
	private DecimalFormat decimalFormat = new DecimalFormat("#,###");
	private String result = "";
	private EditText wonEt;

	TextWatcher watcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			return;
		}
	};

	boolean mModify = false;

	/**
	 * Filled in the background by getCategoryName and read by the apply handler; it stays empty
	 * until a matching category is found.
	 */
	String mCategoryName = "";

}
