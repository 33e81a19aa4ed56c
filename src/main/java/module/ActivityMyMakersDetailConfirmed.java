/*
 * Displays the product held in ActivityMyMakersDetail.initCurrentProduct: its name, price, status
 * banner, tags, dates, colour swatch and size, plus a main image loaded on a worker thread. The
 * stop-sell text opens ActivityPopupYesNo for a result and stores the product id in mDeleteItem.
 * When the popup returns OK, onActivityResult sends status "-1" from a background thread and
 * parses the JSON reply. On success the screen finishes and asks ActivityMyMakers to reload its
 * list. A scroll listener switches the header between a shadowed look at the top and a solid look
 * once the page has scrolled.
 */
package module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.kakao.auth.Session;
import com.soldelor.makers.ActivityPopupReportMenu;
import com.soldelor.makers.BaseActivity2;
import com.soldelor.makers.MakersHelper;
import com.soldelor.makers.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class ActivityMyMakersDetailConfirmed extends BaseActivity2 {
	ScrollView sv_main;
	ImageView iv_back;
	ImageView iv_find;
	ConstraintLayout cnst_top;
	ImageButton imageButtonReport;
	/**
	 * Product id captured when the stop-sell popup is opened and read later in onActivityResult,
	 * so it must be set before the popup result arrives.
	 */
	String mDeleteItem;
	View mDeleteinnerLayout;
	LinearLayout mDeletelinearLayout = null;
	
	ArrayList<String> mThumURL = new ArrayList<String>(); //썸네일이미지
	int mSelectedThum = 0; //현재 선택된 썸네일	
	
	/**
	 * Builds the status-change URL through User.getUrlProductChange and returns the fetched page
	 * text unchanged; onActivityResult calls it on a worker thread and parses the result as JSON.
	 */
	public String setProductChangeStatus(String prodid, String status) {
		String result = MakersHelper.fetchPage(User.getUrlProductChange(prodid, status));
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results that the Kakao session reports as handled stop here, so only results the session
		// did not consume reach the popup check below.
		if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, intent)) {
    		return;
    	}
		// 4510 is the request code passed to startActivityForResult by the stop-sell listener, so
		// only that popup's OK answer triggers the status change.
		if (requestCode == 4510 && resultCode == RESULT_OK) {
			new Thread() {
				@Override
		        public void run() {
					// The request and JSON parsing run on this worker thread, and every toast or
					// finish call is posted back with runOnUiThread because views may only be
					// touched on the UI thread.
					String jsonstr = setProductChangeStatus(mDeleteItem, "-1");
					try {
						JSONObject jsonobj = new JSONObject(jsonstr);
						// A missing or null "result" key keeps "false", so only the exact string
						// "true" counts as success; anything else goes to the error branch.
						String result = "false";
						if (!jsonobj.isNull("result"))
							result = jsonobj.getString("result");
						if (result.equals("true")) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast t = Toast.makeText(ActivityMyMakersDetailConfirmed.this, "판매 중지 되었습니다.", Toast.LENGTH_LONG);
									t.show();
									// The list refresh runs after finish, and the null check skips
									// it when getInstance returns no ActivityMyMakers instance.
									ActivityMyMakersDetailConfirmed.this.finish();
									if (ActivityMyMakers.getInstance() != null)
										ActivityMyMakers.getInstance().runThreadProductList();
								}
							});
						} else {
							// Without an error_message key the toast is shown with an empty
							// string.
							String errormessage = "";
							if (!jsonobj.isNull("error_message"))
								errormessage = jsonobj.getString("error_message");
							// The final copy is needed because the anonymous Runnable can only
							// capture effectively final locals.
							final String message = errormessage;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast t = Toast.makeText(ActivityMyMakersDetailConfirmed.this, message, Toast.LENGTH_LONG);
									t.show();
								}
							});
						}
					} catch (Exception e) {
						// Parse and network errors are logged, and the user is shown a toast.
						Log.e("TEST", "" + e.getMessage());
						// A JSONException from a malformed reply, or any other exception in this
						// block, ends up here and shows a generic retry toast instead of crashing
						// the worker thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast t = Toast.makeText(ActivityMyMakersDetailConfirmed.this, "요청을 처리하지 못했습니다. 다시 시도해 주세요.", Toast.LENGTH_LONG);
								t.show();
							}
						});
					}
				}
			}.start();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_makers_detail_confirmed);
		this.sv_main = (ScrollView) findViewById(R.id.sv_main);
		this.iv_back = (ImageView) findViewById(R.id.iv_back);
		this.cnst_top = (ConstraintLayout) findViewById(R.id.cnst_top);
		this.iv_find = (ImageView) findViewById(R.id.iv_find);
		imageButtonReport = (ImageButton) findViewById(R.id.imageButtonReport);
		imageButtonReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller is registered statically on ActivityPopupReportMenu before the popup
				// starts, together with the label passed in here.
				ActivityPopupReportMenu.setCaller(ActivityMyMakersDetailConfirmed.this, "수정하기");
				Intent i = new Intent(ActivityMyMakersDetailConfirmed.this, ActivityPopupReportMenu.class);
				startActivity(i);
				slideInBottom();
			}
		});
		// This shared listener just finishes the screen and is attached to the back icon.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityMyMakersDetailConfirmed.this.finish();
			}
		};	
		findViewById(R.id.iv_back).setOnClickListener(listener);
		
		// The image download starts before the text fields are filled; it does not depend on them,
		// and it posts its own UI updates when done.
		new Thread(new LoadImageRunnable(ActivityMyMakersDetail.initCurrentProduct)).start();
		((TextView)findViewById(R.id.tv_product_name)).setText(ActivityMyMakersDetail.initCurrentProduct.productName);
		String total_price_str = ActivityMyMakersDetail.initCurrentProduct.getFormatedTotalPrice();
		// An empty formatted price falls back to the fixed currency text and is shown in the
		// dimmed colour.
		if (total_price_str.equals("")) {
			total_price_str = "원";
			((TextView)findViewById(R.id.tv_price)).setTextColor(getResources().getColor(R.color.black75PercentColor));
		}
		((TextView)findViewById(R.id.tv_price)).setText(total_price_str);
		// The status checks run in sequence and write to the same views, so later matches override
		// earlier ones; the design_item_use_reason block runs last and its texts win over any
		// status text.
		if (ActivityMyMakersDetail.initCurrentProduct.productStatus.equalsIgnoreCase("0")) { //승인대기
			((ConstraintLayout)findViewById(R.id.cnst_status_popup)).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_confirm_period).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_stop_sell)).setText(getString(R.string.admission_cancel));
		}
		if (ActivityMyMakersDetail.initCurrentProduct.productStatus.equalsIgnoreCase("2")) {
			((ConstraintLayout)findViewById(R.id.cnst_status_popup)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_stop_sell)).setVisibility(View.GONE);
		}
		if (ActivityMyMakersDetail.initCurrentProduct.productStatus.equalsIgnoreCase("9")) { //거부
			((ConstraintLayout)findViewById(R.id.cnst_status_popup)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_stop_sell)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.tv_status)).setText("전시 승인 불가입니다. \n사유:"+ActivityMyMakersDetail.initCurrentProduct.productStatusReason);
			((TextView)findViewById(R.id.tv_confirm_period)).setVisibility(View.INVISIBLE);
		}
		// A non-empty design_item_use_reason shows the stop banner no matter which productStatus
		// was set, replacing the icon, the status text and the period text.
		if (ActivityMyMakersDetail.initCurrentProduct.design_item_use_reason.length() > 0) {
			((ConstraintLayout)findViewById(R.id.cnst_status_popup)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.iv_sell_product_done)).setImageResource(R.drawable.ic_sell_product_stop);
			((TextView)findViewById(R.id.tv_stop_sell)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.tv_status)).setText(R.string.product_report_stop);
			TextView tv = (TextView)findViewById(R.id.tv_confirm_period);
			tv.setVisibility(View.VISIBLE);
			tv.setText(R.string.product_sell_stop_type);
		}
		((TextView)findViewById(R.id.tv_product_name_2)).setText(ActivityMyMakersDetail.initCurrentProduct.productName);
		((TextView)findViewById(R.id.tv_product_desc)).setText(ActivityMyMakersDetail.initCurrentProduct.productExplain);
		// Commas become hash marks and one is prefixed, so "a,b,c" is displayed as "#a#b#c".
		String hashTag = "#" + ActivityMyMakersDetail.initCurrentProduct.hashTag.replace(",", "#");
		((TextView)findViewById(R.id.tv_tag)).setText(hashTag);
		// Only the first 16 characters (date plus hours and minutes) are kept, with dashes turned
		// into dots; shorter strings are skipped, which leaves the layout's default text.
		if (ActivityMyMakersDetail.initCurrentProduct.productRegDt.length() >= 16)
		((TextView)findViewById(R.id.tv_datetime)).setText(ActivityMyMakersDetail.initCurrentProduct.productRegDt.substring(0, 16).replace("-", "."));
		if (ActivityMyMakersDetail.initCurrentProduct.productStatusDt.length() >= 16)
		((TextView)findViewById(R.id.tv_datetime_2)).setText(ActivityMyMakersDetail.initCurrentProduct.productStatusDt.substring(0, 16).replace("-", "."));
		
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.myProductList);
		// This row is inflated without attaching it to linearLayout; it is only handed to the
		// stop-sell listener, which stores it in mDeleteinnerLayout.
		final SwipeLayout innerLayout = (SwipeLayout) mInflater.inflate(R.layout.item_my_maker, linearLayout, false);
		View viewColor = (View) findViewById(R.id.iv_color);
		if (viewColor != null) {
            try {
                // Example: "#1A2B3C" becomes "1A2B3C", which is split into red 0x1A = 26, green
                // 0x2B = 43 and blue 0x3C = 60 at full alpha. A short, null or non-hex value
                // throws and leaves the swatch background unchanged.
                String colorValue = ActivityMyMakersDetail.initCurrentProduct.color_value.replace("#", "");
                String red   = colorValue.substring(0, 2);
                String green = colorValue.substring(2, 4);
                String blue  = colorValue.substring(4, 6);
                int colorInt = Color.argb(255,
                		Integer.valueOf(red, 16).intValue(), 
                		Integer.valueOf(green, 16).intValue(),
                		Integer.valueOf(blue, 16).intValue());
                viewColor.setBackgroundColor(colorInt);
            } catch (Exception e) {
            }
        }
        TextView viewSize = (TextView) findViewById(R.id.tv_size);
        if (viewSize != null) {
            try {
                String size = ActivityMyMakersDetail.initCurrentProduct.size_value;
                // Only an exact "FREE" size is dimmed; a null size throws before setText, so the
                // view keeps its layout text.
                if (size.equals("FREE")) {
                    viewSize.setTextColor(getResources().getColor(R.color.black75PercentColor));
                }
                viewSize.setText(size);
            } catch (Exception e) {
            }
        }
		
		View.OnClickListener listenerStopSell = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				TextView tv = (TextView)findViewById(R.id.tv_stop_sell);
				Intent i = new Intent(ActivityMyMakersDetailConfirmed.this, ActivityPopupYesNo.class);
				// The popup wording depends on the button's current label, which the status "0"
				// branch changed to admission_cancel; if neither label matches, the popup starts
				// with no message extras.
				if(tv.getText().equals(getString(R.string.sell_stop))){
					i.putExtra("message", "상품을\n판매 중지 할까요?");
					i.putExtra("subMessage", "확인 선택 시\n판매 중지 합니다.");
				}else if (tv.getText().equals(getString(R.string.admission_cancel))){
					i.putExtra("message", "승인 요청을\n취소 할까요?");
					i.putExtra("subMessage", "확인 선택 시\n승인 요청 취소 합니다.");
				}
				// The fields below are assigned after startActivityForResult, but the result is
				// delivered later on the UI thread, after this handler has returned, so
				// onActivityResult still sees mDeleteItem set.
				ActivityMyMakersDetailConfirmed.this.startActivityForResult(i, 4510);
				ActivityMyMakersDetailConfirmed.this.mDeletelinearLayout = linearLayout;
				ActivityMyMakersDetailConfirmed.this.mDeleteinnerLayout = innerLayout;
				ActivityMyMakersDetailConfirmed.this.mDeleteItem = ActivityMyMakersDetail.initCurrentProduct.productId;
			}
        };
        findViewById(R.id.tv_stop_sell).setOnClickListener(listenerStopSell);
		
		sv_main.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// Any positive scroll offset switches to the solid header with dark icons;
				// returning to offset 0 restores the shadow header with white icons.
				if (sv_main.getScrollY() > 0) {
					cnst_top.setBackgroundResource(R.drawable.top);
					iv_back.setImageResource(R.drawable.title_ic_back);
					iv_find.setImageResource(R.drawable.title_ic_search);
				} else {
					cnst_top.setBackgroundResource(R.drawable.topshadow);
					iv_back.setImageResource(R.drawable.title_ic_back_white);
					iv_find.setImageResource(R.drawable.title_ic_search_white);
				}
			}
		});
	}
	
	/**
	 * Downloads the product's representative thumbnail off the UI thread, then places it in the
	 * main image, the small product image and a new tappable entry in the thumbnail strip.
	 */
	public class LoadImageRunnable implements Runnable {
		private ActivityMyMakers.ProductList productList;
		public LoadImageRunnable(ActivityMyMakers.ProductList item) {
	        productList = item;
	    }
		/**
		 * Returns null for a null or empty name, for a stream BitmapFactory cannot decode, and for
		 * a malformed URL or an I/O failure, which are logged. The finally blocks close the stream
		 * and disconnect even when a bitmap is returned.
		 */
		Bitmap downloadMainImage(String file_name) {
        	try {
            	if (file_name == null || file_name.equalsIgnoreCase("")) return null;
            	URL mURL = new URL(User.getUrlProduct(file_name));
                HttpURLConnection mHUC = (HttpURLConnection) mURL.openConnection();    
                try {
                    mHUC.setDoInput(true);
                    mHUC.connect();
                    InputStream is = mHUC.getInputStream();
                    try {
                        Bitmap bmImg = BitmapFactory.decodeStream(is);
                        return bmImg;
                    } finally {
                        try {
                            is.close();
                        } catch (IOException closeError) {
                        }
                    }
                } finally {
                    mHUC.disconnect();
                }
        	} catch (MalformedURLException e) {
        		Log.e("TEST", e.getMessage());
        		e.printStackTrace();
                return null;
        	} catch (IOException e) {
        		Log.e("TEST", e.getMessage());
        		e.printStackTrace();
                return null;
            }
        }		
		@Override
        public void run() {
			// Only this network call runs on the worker thread; all view work is posted to the UI
			// thread below.
			final Bitmap bitmap = downloadMainImage(productList.getRepresentationThumImg());
			final Bitmap bitmap1 = null;
			final Bitmap bitmap2 = null;
			final Bitmap bitmap3 = null;
			ActivityMyMakersDetailConfirmed.this.runOnUiThread(new Runnable() {		
				@Override
				public void run() {
					try {
						LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						LinearLayout linearLayoutThum = (LinearLayout) findViewById(R.id.linearLayoutThum);
						// A null bitmap, from a failed download or an empty name, leaves both
						// image views and the thumbnail strip untouched.
						if (bitmap != null) ((ImageView)findViewById(R.id.iv_product_main)).setImageBitmap(bitmap);
						if (bitmap != null) ((ImageView)findViewById(R.id.tv_product_thumb)).setImageBitmap(bitmap);						
						if (bitmap != null) {
		    				final View innerLayoutThum = mInflater.inflate(R.layout.item_my_makerthum, linearLayoutThum, false);
		    				ImageView imageViewThum = (ImageView)innerLayoutThum.findViewById(R.id.imageViewThum1);
		    				imageViewThum.setImageBitmap(bitmap);
		    				// pos is taken before the URL is added, so the first thumbnail gets
		    				// index 0, which matches its child index in linearLayoutThum as
		    				// updateCheck expects.
		    				final int pos = mThumURL.size();
		    				imageViewThum.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									mSelectedThum = pos;
									updateCheck();
								}		    					
		    				});
		    				// mThumURL's size is what updateCheck loops over, so each added URL
		    				// must be paired with a child view added to linearLayoutThum.
		    				mThumURL.add(productList.getRepresentationThumImg());
		    				linearLayoutThum.addView(innerLayoutThum);
		    			}
						if (bitmap1 != null) {
		    				mThumURL.add(productList.img_model_thum1_thum);
		    				final View innerLayoutThum = mInflater.inflate(R.layout.item_my_makerthum, linearLayoutThum, false);
		    				ImageView imageViewThum = (ImageView)innerLayoutThum.findViewById(R.id.imageViewThum1);
		    				imageViewThum.setImageBitmap(bitmap1);
		    				final int pos = mThumURL.size();
		    				imageViewThum.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									mSelectedThum = pos;
									updateCheck();
								}		    					
		    				});
		    				linearLayoutThum.addView(innerLayoutThum);
		    			}
		    			if (bitmap2 != null) {
		    				mThumURL.add(productList.img_model_thum2_thum);
		    				final View innerLayoutThum = mInflater.inflate(R.layout.item_my_makerthum, linearLayoutThum, false);
		    				ImageView imageViewThum = (ImageView)innerLayoutThum.findViewById(R.id.imageViewThum1);
		    				imageViewThum.setImageBitmap(bitmap2);
		    				final int pos = mThumURL.size();
		    				imageViewThum.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									mSelectedThum = pos;
									updateCheck();
								}		    					
		    				});
		    				linearLayoutThum.addView(innerLayoutThum);
		    			}
		    			if (bitmap3 != null) {
		    				mThumURL.add(productList.img_model_thum3_thum);
		    				final View innerLayoutThum = mInflater.inflate(R.layout.item_my_makerthum, linearLayoutThum, false);
		    				ImageView imageViewThum = (ImageView)innerLayoutThum.findViewById(R.id.imageViewThum1);
		    				imageViewThum.setImageBitmap(bitmap3);
		    				final int pos = mThumURL.size();
		    				imageViewThum.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									mSelectedThum = pos;
									updateCheck();
								}		    					
		    				});
		    				linearLayoutThum.addView(innerLayoutThum);
		    			}
					} catch (Exception e) {
			    		// Any failure while building the thumbnail views is logged, and the views
			    		// filled so far stay as they are.
			    		Log.e("TEST", e.getMessage());
			    	}
				}
			});
		}
		//썸네일 현재 선택 항목 업데이트
		void updateCheck() {			
			// Child i of linearLayoutThum is assumed to belong to index i of mThumURL; each row
			// shows exactly one of its checked and unchecked images, with only the row at
			// mSelectedThum checked.
			LinearLayout linearLayoutThum = (LinearLayout) findViewById(R.id.linearLayoutThum);
			for (int i = 0; i < mThumURL.size(); i++) {
				View v = linearLayoutThum.getChildAt(i);
				ImageView imageViewChecked = (ImageView)v.findViewById(R.id.imageViewThumChecked);
				// With mSelectedThum at its initial 0, the first thumbnail is marked as selected.
				imageViewChecked.setVisibility(mSelectedThum == i ? View.VISIBLE : View.INVISIBLE);
				ImageView imageViewUnChecked = (ImageView)v.findViewById(R.id.imageViewThumUnchecked);
				imageViewUnChecked.setVisibility(mSelectedThum == i ? View.INVISIBLE : View.VISIBLE);
			}
		}
	}
}
