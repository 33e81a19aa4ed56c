/*
 * Shows one product's detail screen inside an ActivityProductDetail host. onViewCreated starts a
 * worker thread that fetches the product detail, the design detail, the design bitmap and the
 * category list. That thread then moves to the UI thread to fill the views, build the category
 * tabs, set up the info web views and request related products. Worker threads return their
 * results through three Handlers, and those handlers and all UI callbacks check the static
 * activity field before touching views. reset() nulls that field and the handlers on detach or
 * destroy, so late threads and callbacks return without effect; much of the cross-screen state
 * lives in the static User.productDetailInit.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.soldelor.makers.ProfileApi.CategoryItem;
import com.soldelor.makers.ProfileApi.DesignDetail;
import com.soldelor.makers.ProfileApi.PointParser;
import com.soldelor.makers.ProfileApi.ProductDetail;
import com.soldelor.makers.ProfileApi.ProductItem;
import com.soldelor.makers.common.logs.OSLLogKt;
import com.soldelor.makers.community.view.comments.product.ProductCommentAct;
import com.soldelor.makers.data.UserInfo;
import com.soldelor.makers.data.common.ConstsKt;
import com.soldelor.makers.transform.ImageTransformFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import module.LoginActivity;
import module.SplashActivity;
import module.User;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

public class ProductDetailFragment extends Fragment {

	/**
	 * Log tag used when parseProducts fails to parse the server response.
	 */
	private static final String TAG = ProductDetailFragment.class.getSimpleName();
	
	/**
	 * Read in onCreateView to choose the layout and in updatePrice to choose the pricing branch,
	 * so it must be set before the view is inflated; reset() puts it back to false.
	 */
	public boolean isRemakeMode = false;
	public String currentCategoryId = "0";
	/**
	 * Looked up in onViewCreated and written by updatePrice only when it is non-null.
	 */
	TextView priceView = null;
	
	/**
	 * These three checkboxes, and the text and web views below, are looked up in
	 * showAdditionalInfo; only refundCheck gets a click listener there.
	 */
	CheckBox goodsInfoNotiCheck = null;
	CheckBox goodsAuthCheck = null;
	CheckBox refundCheck = null;
	
	TextView goodsInfoNotiText = null;
	TextView goodsAuthText = null;
	TextView refundInfoText = null;
	
	WebView goodsInfoNotiWeb = null;
	WebView goodsAuthWeb = null;
	TextView refundText = null;
	
	/**
	 * Static host reference shared by every instance and read by background threads, handlers and
	 * click listeners; a null value means the fragment has been torn down, and each of those
	 * readers returns early.
	 */
	static ActivityProductDetail activity = null;
	/**
	 * Set to the newest instance by the constructor and cleared by reset().
	 */
	static ProductDetailFragment instance;
	
	/**
	 * Field initializers run before this body, so attached ends up true even though its
	 * declaration sets it to false.
	 */
	public ProductDetailFragment() {
		instance = this;
		attached = true;
	}
	
	/**
	 * Instance copy of the host, used by onViewCreated; it stays null if the context passed to
	 * onAttach is not an ActivityProductDetail.
	 */
	ActivityProductDetail hostActivity = null;
	boolean attached = false;
	int selectedIndex = 0;
	
	/**
	 * Both host fields are set only when the context is an ActivityProductDetail; otherwise
	 * onViewCreated finds hostActivity null and skips all setup.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
		attached = true;
		
		if(context instanceof ActivityProductDetail) {
			hostActivity = (ActivityProductDetail)context;

			activity = hostActivity;
		}
	}
		
	/**
	 * Filled by loadProductDetail on a worker thread, then read by updatePrice, showAdditionalInfo
	 * and the UI runnable in loadDetailAndCategories.
	 */
	ProductDetail product = null;
	DesignDetail design = null;
	
	/**
	 * Decoded in loadProductDetail; it is shown as the illustration, handed to MoreProductDialog
	 * and used to build the composite image in showProductMore.
	 */
	Bitmap designBitmap;
	
	/**
	 * Assigned on the loading thread before the UI runnable runs; consumeCategoryQuota and
	 * showProductMore change each item's reuseCount.
	 */
	List<CategoryItem> categories;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Inflates the remake layout when isRemakeMode is set and the regular layout otherwise; if
	 * inflation throws anything, null is returned and the fragment gets no view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			if (isRemakeMode == true) {
				// 리메이크로 들어왔을 경우에 사용할 레이아웃
				return inflater.inflate(R.layout.fragment_product_detail_remake, container, false);
			}

			// 완제품 레이아웃
		
			return inflater.inflate(R.layout.fragment_product_detail, container, false);
		}
		catch(Exception ex) {
			ex.getMessage();
		}
		catch(Throwable t) {
			
		}
		
		return null;
	}
	
	/// 각종 변수들을 초기화한다.
	void reset() {
		hostActivity = null;
		designBitmap = null;
		product = null;
		design = null;
		isRemakeMode = false;
		currentCategoryId = "0";
		
		instance = null;
		isRemakeMode = false;
		currentCategoryId = "0";
		priceView = null;
		activity = null;
		goodsInfoNotiCheck = null;
		
		goodsAuthCheck = null;
		
		refundCheck = null;
		goodsInfoNotiText = null;
		
		goodsAuthText = null;
		
		refundInfoText = null;
		
		goodsInfoNotiWeb = null;
		
		goodsAuthWeb = null;
		
		refundText = null;
		hostActivity = null;
		attached = false;
		product = null;
		design = null;
		designBitmap = null;
		categories = null;
		categoryHandler = null;
		relatedHandler = null;
		productPicView = null;
		productProfileView = null;
		productDesignView = null;
		imageSlotA = null;
		imageSlotB = null;
		imageSlotC = null;
		imageSlotD = null;
		imageSlotE = null;
		imageSlotF = null;
		imageSlotG = null;
		imageSlotH = null;
		imageSlotI = null;
		imageSlotJ = null;
		imageSlotK = null;
		pendingRunnable = null;
		
		// Pending item messages are removed before the reference is dropped, so handleMessage does
		// not run for related items after teardown.
		if (productHandler != null) {
			productHandler.removeCallbacksAndMessages(null);
			productHandler = null;
		}
		
		selectedIndex = 0;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		reset();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		reset();
	}
	
	
	/**
	 * Loads each navigated URL in the same WebView and returns true to tell the WebView the
	 * navigation was handled here.
	 */
	private static class DetailWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
	
	/**
	 * One thread per related item. It posts the thumbnail load to the UI thread, then sends the
	 * item to productHandler, which fills in the owner avatar and the click listener.
	 */
	class RelatedItemLoader extends Thread {
		ProductItem item = null;
		RelatedItemLoader(ProductItem item) {
			this.item = item;
		}
		
		/**
		 * Stores the loader thread on the item itself; showRelatedProducts passes the loader in.
		 */
		void setThread(Thread thread) {
			item.thread = thread;
		}
		
		@Override
		public void run() {
			// Takes one snapshot of the static host so that the null check and the runOnUiThread
			// call use the same reference.
			final ActivityProductDetail host = activity;
			if (host == null) {
				return;
			}

			host.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked again because reset() can clear activity between posting this
					// runnable and running it.
					if (activity == null) {
						return;
					}

					// The thumbnail file name is appended to the product image base path, and the
					// bitmap transform is chosen from that same name.
					Glide.with(activity).load("https://www.store.example/data/product/" + item.urlProductThum).apply(RequestOptions.bitmapTransform(ImageTransformFactory.createTransformFromPath(item.urlProductThum))).transition(withCrossFade()).into(item.imageView);
				}
			});

			if (item.productOwnerImg != null) {
				item.productOwnerImg.length();
			}

			// The handler is copied into a local before the check; it becomes null after reset(),
			// and in that case no message is sent.
			final Handler handler = productHandler;
			if (handler == null) {
				return;
			}

			Message msg = handler.obtainMessage();
			msg.obj = item;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Expects an object with a "product" array and maps each element to a ProductItem. A missing
	 * key or a JSON null becomes "" for text and "0" or 0 for prices and counts; for example
	 * {"product":[{"pd_id":"7","price":null}]} gives one item with pdId "7" and price "0". Any
	 * exception, such as bad JSON, no "product" key or a null input, is logged, and the items
	 * parsed before it are returned. The result is never null.
	 */
	public List<ProductItem> parseProducts(String JSON) {
		List<ProductItem> results = new ArrayList<ProductItem>();
		
		try {
			JSONObject object = new JSONObject(JSON);
			JSONArray products = object.getJSONArray("product");

			for (int i = 0; i < products.length(); i++) {
				JSONObject info = products.getJSONObject(i);

				ProductItem productItem = new ProductItem();
				productItem.pdId = (!info.isNull("pd_id")) ? info.getString("pd_id") : "";
				productItem.productNumber = (!info.isNull("productNumber")) ? info.getString("productNumber") : "";
				productItem.itId = (!info.isNull("it_id")) ? info.getString("it_id") : "";
				productItem.ditId = (!info.isNull("dit_id")) ? info.getString("dit_id") : "";
				
				productItem.urlProduct = (!info.isNull("urlProduct")) ? info.getString("urlProduct") : "";
				productItem.urlProductThum = (!info.isNull("urlProductThum")) ? info.getString("urlProductThum") : "";
				productItem.urlProduct1 = (!info.isNull("urlProduct1")) ? info.getString("urlProduct1") : "";
				productItem.urlProduct1Thum = (!info.isNull("urlProduct1Thum")) ? info.getString("urlProduct1Thum") : "";
				productItem.urlProduct2 = (!info.isNull("urlProduct2")) ? info.getString("urlProduct2") : "";
				productItem.urlProduct2Thum = (!info.isNull("urlProduct2Thum")) ? info.getString("urlProduct2Thum") : "";
				productItem.urlProduct3 = (!info.isNull("urlProduct3")) ? info.getString("urlProduct3") : "";
				productItem.urlProduct3Thum = (!info.isNull("urlProduct3Thum")) ? info.getString("urlProduct3Thum") : "";
				productItem.urlProductDefault = (!info.isNull("urlProductDefault")) ? info.getString("urlProductDefault") : "";
				productItem.urlProfile = (!info.isNull("urlProfile")) ? info.getString("urlProfile") : "";
				
				productItem.productDetail = (!info.isNull("productDetail")) ? info.getString("productDetail") : "";
				productItem.productName = (!info.isNull("productName")) ? info.getString("productName") : "";
				productItem.productOwner = (!info.isNull("productOwner")) ? info.getString("productOwner") : "";
				productItem.pdHashTag = (!info.isNull("pd_hash_tag")) ? info.getString("pd_hash_tag") : "";
				
				productItem.ioIdColor = (!info.isNull("io_id_color")) ? info.getString("io_id_color") : "";
				productItem.ioIdSize = (!info.isNull("io_id_size")) ? info.getString("io_id_size") : "";
				productItem.ioIdModel = (!info.isNull("io_id_model")) ? info.getString("io_id_model") : "";
				productItem.pdEditMeta = (!info.isNull("pd_edit_meta")) ? info.getString("pd_edit_meta") : "";
				
				productItem.productOwnerImg = (!info.isNull("productOwnerImg")) ? info.getString("productOwnerImg") : "";
				// getInt accepts numbers and numeric strings; any other value throws, which ends
				// the loop and keeps only the earlier items.
				productItem.replyCount = (!info.isNull("replyCount")) ? info.getInt("replyCount") : 0;
				
				productItem.isLike = (!info.isNull("is_like")) ? info.getString("is_like") : "";
				productItem.itUse = (!info.isNull("it_use")) ? info.getString("it_use") : "";
				productItem.ditUse = (!info.isNull("dit_use")) ? info.getString("dit_use") : "";
				productItem.price = (!info.isNull("price")) ? info.getString("price") : "0";
				productItem.priceSale = (!info.isNull("price_sale")) ? info.getString("price_sale") : "0";
				productItem.priceMade = (!info.isNull("price_made")) ? info.getString("price_made") : "0";
				productItem.commissionType = (!info.isNull("itp_commission_type")) ? info.getString("itp_commission_type") : "0";
				productItem.commissionNum = (!info.isNull("itp_commission_num")) ? info.getString("itp_commission_num") : "0";
				productItem.likeCount = (!info.isNull("likeCount")) ? info.getString("likeCount") : "0";
				productItem.likeHeart = (!info.isNull("like_heart")) ? info.getInt("like_heart") : 0;
				
				productItem.myComment = (!info.isNull("my_comment")) ? info.getString("my_comment") : "0";
				productItem.countComment = (!info.isNull("count_comment")) ? info.getString("count_comment") : "0";
				
				results.add(productItem);
			}

		}
		catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		
		return results;
	}
	
	/**
	 * Runs on the looper of the thread that built the fragment and receives the ProductLoadResult
	 * posted by the selectCategory threads.
	 */
	public Handler categoryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			ProductLoadResult result = (ProductLoadResult)msg.obj;
			showProductMore(result);
		}
	};
	
	/**
	 * Receives the related product list posted by loadRelatedProducts and renders it.
	 */
	public Handler relatedHandler = new  Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			List<ProductItem> relatedProducts = (List<ProductItem>)msg.obj;
			showRelatedProducts(relatedProducts);
		}
	};
	
	/**
	 * Handles one related item per message, after its RelatedItemLoader has run. If the owner
	 * image name is non-empty, it loads a circle-cropped avatar and hides the initial text;
	 * otherwise it shows the first character of the owner name. It then makes the product image
	 * open that item in the same screen.
	 */
	public Handler productHandler = new Handler() {
		@Override
		public void handleMessage(Message inputMessage) {
			super.handleMessage(inputMessage);
			
			final ProductItem item = (ProductItem)inputMessage.obj;

			if (activity == null) {
				return;
			}

			// Items built by parseProducts default productOwnerImg to "", so an owner without an
			// image takes the else branch.
			if(item.productOwnerImg.length() > 0) {
				Glide.with(activity).load("https://www.store.example/data/member_image/" + item.productOwnerImg).apply(RequestOptions.circleCropTransform()).transition(withCrossFade()).into(item.profileImage);
				item.profileText.setVisibility(View.INVISIBLE);
			}
			else {
				// 이미지가 없을 경우 상점 이름의 첫문자를 가져온다.
				String firstOwner = CommonUtil.firstChar(item.productOwner);
				item.profileText.setVisibility(View.VISIBLE);
				item.profileText.setText(firstOwner);
			}
			
			item.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity == null) {
                        return;
                    }

                    // The host's images are released and the selected product is stored before the
                    // host repopulates the detail screen for the new item.
                    activity.releaseImages();
                    CommonUtil.setSelectedProduct(item);
                    activity.populateProductDetail(false);
                }
            });
		}
	};
	
	static ImageView productPicView;
	static ImageView productProfileView;
	static ImageView productDesignView;
	
	static ImageView imageSlotA;
	static ImageView imageSlotB;
	static ImageView imageSlotC;
	static ImageView imageSlotD;
	static ImageView imageSlotE;
	static ImageView imageSlotF;
	static ImageView imageSlotG;
	static ImageView imageSlotH;
	static ImageView imageSlotI;
	static ImageView imageSlotJ;
	static ImageView imageSlotK;
	/**
	 * Holds the retry runnable from the confirm listener so the runnable can re-post itself.
	 */
	Runnable pendingRunnable;
	
	// 같은 카테고리의 다른 상품들 표시한다.
	public void showProductMore(ProductLoadResult result) {
		try {
			List<PointParser> productList = result.productList;
			// These locals shadow the fields; the dialog and the composite transform below read
			// the field explicitly through ProductDetailFragment.this.
			Bitmap designBitmap = result.bitmap;
			ProductDetail product = result.product;

			if (activity == null) {
				return;
			}

			LinearLayout layout = (LinearLayout)activity.findViewById(R.id.lnr_product_more);

			if (layout == null) {
				return;
			}

			int count = layout.getChildCount();

			for(int i=0; i<count; i++) {
				View view = layout.getChildAt(i);

				if(view instanceof ConstraintLayout || view instanceof ImageView) {
					ImageView iv_design = (ImageView)view.findViewById(R.id.iv_design);
					ImageView iv_pic = (ImageView)view.findViewById(R.id.iv_pic);

                    Glide.with(activity).clear(iv_design);
                    Glide.with(activity).clear(iv_pic);

					// 뷰를 삭제한다.
					layout.removeView(view);
					// Removing a child shifts the later children left, so stepping i and count
					// back makes the loop examine the same index again. Example: with children
					// [header, row, row], removing index 1 brings the second row to index 1, and
					// it is checked on the next pass.
					i = i - 1;
					count = count - 1;
				}
			}

			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			for(int i=0; i<productList.size(); i++) {
				final PointParser item = productList.get(i);

				// Only the ALL tab limits how many products each category shows; a single-category
				// list is shown in full.
				if (result.categoryId.equalsIgnoreCase("0")) {
					if (consumeCategoryQuota(item)) {
						continue;
					}
				}

				// Products without a first image name get no row at all.
				if(item.imageInfo.imageName1.length() == 0) {
					continue;
				}

				LinearLayout moreLayout = (LinearLayout)activity.findViewById(R.id.lnr_product_more);
				ConstraintLayout itemView = (ConstraintLayout)inflater.inflate(R.layout.inner_product_more, moreLayout, false);
				productList.set(i, item);
				moreLayout.addView(itemView);

				final ImageView imageView              = (ImageView)itemView.findViewById(R.id.iv_pic);
				final ImageView imageViewComposite     = (ImageView)itemView.findViewById(R.id.iv_design);

				// Opens MoreProductDialog with this item and the design bitmap. Confirming it
				// starts the remake editor for the item, and cancelling only closes the dialog.
				imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageView imageView = (ImageView) view;

                        if (activity == null) {
                            return;
                        }

                        try {
                            final MoreProductDialog loginDialog = new MoreProductDialog(activity);
                            loginDialog.setProduct(item);
                            loginDialog.setBitmap(ProductDetailFragment.this.designBitmap);
                            loginDialog.show();

                            loginDialog.setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loginDialog.dismiss();
                                }
                            });

                            loginDialog.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loginDialog.dismiss();

                                    // A Handler created here, inside a click on the UI thread,
                                    // posts to the main looper. If activity is null when the
                                    // runnable runs, it re-posts itself 10 ms later and tries
                                    // again.
                                    final Handler handler = new Handler();
                                    pendingRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (activity != null) {
                                                // new_dit_id is read before productDetailInit is
                                                // replaced with a fresh object, then copied into
                                                // both dit_id and new_dit_id. it_id comes from the
                                                // chosen item, and every other field takes the new
                                                // object's defaults.
                                                String ditId = User.productDetailInit.new_dit_id;
                                                User.productDetailInit = new User.ProductDetailInit();
                                                User.productDetailInit.it_id = item.itemId;
                                                User.productDetailInit.dit_id = ditId;
                                                User.productDetailInit.new_dit_id = ditId;

                                                // Called before the Intent for AppActivity is
                                                // started.
                                                module.Module.JNISetStartActivityRemake("EditShirt");

                                                Intent intent = null;

                                                try {
                                                    intent = new Intent(activity, AppActivity.class);
                                                    activity.startActivity(intent);
                                                    BaseActivity2.slideInRight(activity);
                                                } catch (Exception e) {
                                                    e.getMessage();
                                                }
                                            } else {
                                                handler.postDelayed(pendingRunnable, 10);
                                            }
                                        }
                                    };

                                    handler.postDelayed(pendingRunnable, 10);
                                }
                            });

                        } catch (Exception ex) {
                            ex.getMessage();
                        }
                    }
                });

				if (activity == null) {
					return;
				}
				
				// Two stages: the first load fetches imageName1 as a bitmap, and when it is ready
				// the callback loads imageName2 into iv_pic and imageName1 again into iv_design.
				// The second load of imageName1 skips the memory cache and uses a configured
				// transform built from the design bitmap and the item's color, size, model and
				// side options.
				Glide.with(activity)
					.asBitmap()
					.load("https://www.store.example/data/item/"+item.imageInfo.imageName1)
					.apply(RequestOptions.bitmapTransform(ImageTransformFactory.createTransformFromPath(item.imageInfo.imageName1)))
				 .into(new SimpleTarget<Bitmap>(){
						@Override
						public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            try {
                                if (activity == null) {
                                    return;
                                }

                                Glide.with(activity)
                                        .asBitmap()
                                        .load("https://www.store.example/data/item/" + item.imageInfo.imageName2)
                                        .apply(RequestOptions.bitmapTransform(ImageTransformFactory.createTransformFromPath(item.imageInfo.imageName2)))
                                        .into(imageView);

								Glide.with(activity).asBitmap().load("https://www.store.example/data/item/"+item.imageInfo.imageName1).apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL)).apply(RequestOptions.bitmapTransform(ImageTransformFactory.createConfiguredTransform("https://www.store.example/data/item/"+item.imageInfo.imageName1, ProductDetailFragment.this.designBitmap, activity, item.optionColor, item.optionSize, item.optionModel, item.optionSide))).into(imageViewComposite);
                            }
                            catch (Exception ex) {
                                ex.getMessage();
                            }
						}
					}
				);
			}

			// Zeroed after every render so that the two-per-category quota in consumeCategoryQuota
			// starts fresh on the next ALL list.
			for(int i=0; i<categories.size(); i++) {
				CategoryItem category = categories.get(i);
				category.reuseCount = 0;
				categories.set(i, category);
			}
		}
		catch (Exception e) {
			e.getMessage();
		}
	}
	
	/**
	 * Removes the old tab views, registers an ALL tab with id "0" and one tab per category, then
	 * inflates a view for each and binds it into ProfileApi.categoryTabs. A category whose
	 * registered tab cannot be found shows a debug toast and gets no bound views. The final
	 * selectCategory("0") starts the first product fetch.
	 */
	public void showCategories(List<CategoryItem> categories) {
		if (activity == null) {
			return;
		}

		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)activity.findViewById(R.id.lnr_category);

		int count = layout.getChildCount();
		for(int i=0; i<count; i++) {
			View view = layout.getChildAt(i);

			if(view instanceof ConstraintLayout) {

				// 뷰를 삭제한다.
				layout.removeView(view);
				i = i - 1;
				count = count - 1;
			}
		}

		// The ALL tab uses bundled drawables; the category tabs instead load their images from the
		// server by URL at the Glide calls below.
		ProfileApi.CategoryTab.addTab(
				"0",
				"ALL",
				R.drawable.category_all_nor,
				R.drawable.category_all_sel
		);

		for(CategoryItem item : categories) {
			ProfileApi.CategoryTab.addTab(
					item.id, 
					item.name, 
					R.drawable.category_b_1_nor, 
					R.drawable.category_b_1_sel
			);
		}

		ConstraintLayout itemView = (ConstraintLayout)inflater.inflate(R.layout.inner_product_category, layout, false);
		layout.addView(itemView);
		
		final ImageView imageView = (ImageView)itemView.findViewById(R.id.iv_category);
		final ImageView imageViewSel = (ImageView)itemView.findViewById(R.id.iv_category_sel);
		TextView textViewName = (TextView)itemView.findViewById(R.id.tv_category_name);
		ProfileApi.CategoryTab tab = ProfileApi.CategoryTab.getTab("0");
		tab.normalView = imageView;
		tab.selView = imageViewSel;
		
		ProfileApi.categoryTabs.put(tab.id, tab);
		
		textViewName.setText(tab.name);
		imageView.setImageDrawable(activity.getResources().getDrawable(tab.normalRes));
		imageViewSel.setImageDrawable(activity.getResources().getDrawable(tab.selRes));
		// Every tab starts with its selected image showing; the closing selectCategory call then
		// sets one state on all of them.
		imageView.setVisibility(View.INVISIBLE);
		imageViewSel.setVisibility(View.VISIBLE);
		final String categoryId = tab.id;
		
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCategory(categoryId);
			}
		});
		
		for(int i=0; i<categories.size(); i++) {
			itemView = (ConstraintLayout)inflater.inflate(R.layout.inner_product_category, layout, false);
			layout.addView(itemView);
			
			final ImageView imageViewCategory = (ImageView)itemView.findViewById(R.id.iv_category);
			final ImageView imageViewCategorySel = (ImageView)itemView.findViewById(R.id.iv_category_sel);
			textViewName = (TextView)itemView.findViewById(R.id.tv_category_name);
			CategoryItem item = categories.get(i);
			tab = ProfileApi.CategoryTab.getTab(item.id);

			if (tab == null) {
				SplashActivity.ShowDebugToast("FragmentProductDetail.java 카테고리 정보를 읽을 수 없습니다.  " + item.id);
				
				continue;
			}
			
			tab.normalView = imageViewCategory;
			tab.selView = imageViewCategorySel;
			
			ProfileApi.categoryTabs.put(tab.id, tab);

			textViewName.setText(tab.name);
			Glide.with(getContext()).load(ConstsKt.getCategoryImageURL(categories.get(i).imageUrl)).into(imageViewCategory);
			Glide.with(getContext()).load(ConstsKt.getCategoryImageURL(categories.get(i).selImageUrl)).into(imageViewCategorySel);
			imageViewCategory.setVisibility(View.INVISIBLE);
			imageViewCategorySel.setVisibility(View.VISIBLE);
			
			final String tabId = tab.id;

			imageViewCategory.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectCategory(tabId);
				}
			});
		}
		
		selectCategory("0");
	}
	
	// 좋아요를 설정/해제한다.
	void toggleLike(final boolean isLike, final ConstraintLayout container, final ProductItem item) {
		final String url = (isLike == true ? User.getUrlLikeInsert(item.pdId) : User.getUrlLikeDelete(item.pdId));
		Thread thread = new Thread() {
			@Override
			public void run() {
				String content = CommonUtil.fetchPage(url);
				
				try {
					boolean result = false;
					String message = "";
					
					JSONObject object = new JSONObject(content);
					result = (!object.isNull("result")) ? object.getBoolean("result") : false;
					message = (!object.isNull("error_message")) ? object.getString("error_message") : "";

					final boolean finalResult = result;
					final String finalMessage = message;
					
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (finalResult == true) {
								TextView textView = container.findViewById(R.id.txt_like_count);
								
								int count = Integer.valueOf(textView.getText().toString());
								String countText = "";
								
								if (isLike == true) {
									container.findViewById(R.id.img_like_nor).setVisibility(View.INVISIBLE);
									container.findViewById(R.id.img_like).setVisibility(View.VISIBLE);
									countText = "" + (count + 1);
								}
								else {
									container.findViewById(R.id.img_like_nor).setVisibility(View.VISIBLE);
									container.findViewById(R.id.img_like).setVisibility(View.INVISIBLE);
									
									count -= 1;
									
									if (count < 0) {
										count = 0;
									}
									
									countText = "" + count;
								}
								
								textView.setText(countText);
							}
						}
					});
				}
				catch (Exception e) {
					
				}
			}
		};
		
		thread.start();
	}
	
	/// 각 카테고리마다 2개의 상품만 보일 수 있도록 한다.
	boolean consumeCategoryQuota(PointParser pointParser) {
		for(int i=0; i<categories.size(); i++) {
			CategoryItem item = categories.get(i);
			if (pointParser.categoryCode.equalsIgnoreCase(item.id) == true) {
				if (item.reuseCount < 2) {
					item.reuseCount = item.reuseCount + 1;
					categories.set(i, item);
					break;
				}

				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Needs both product and design to be loaded. In remake mode, when productDetailInit marks the
	 * design as the user's own ("1"), the total is myDesignPrice. Otherwise it is priceSale plus
	 * priceMade, and both price strings are copied into productDetailInit; for example "12000" and
	 * "3000" give 15000. The total goes to the host and, formatted by CommonUtil.formatWithCommas,
	 * to priceView. A non-numeric price throws, the exception is swallowed, and the shown price is
	 * left unchanged.
	 */
	void updatePrice() {
		if (product == null) {
			return;
		}
		
		if (design == null) {
			return;
		}
		
		try {
			int totalPrice = 0;

			if (isRemakeMode == true) {
				// 내가 만든 디자인일 경우에는 가격을 변경할 수 없다.
				int isMyDesign = User.productDetailInit.makedProductIsMyDesign.equals("1") ? 1 : 0;
				
				if (isMyDesign == 1) {
					totalPrice = Integer.parseInt(product.myDesignPrice);
				}
				else {
					int priceSale = Integer.parseInt(product.priceSale);//기본 -> it_price
					int priceMade = Integer.parseInt(product.priceMade);
					int priceDesign = 0;

					int isCompetion = design.designType.equals("2") ? 1 : 0;	// 디자인 타입이 입점회원이면 1.
					
					User.productDetailInit.price_sale = product.priceSale; // it_price  기본 판매가
					User.productDetailInit.price_made = product.priceMade;

					totalPrice = priceSale + priceMade + priceDesign;
				}
			}
			else {
				int priceSale = Integer.parseInt(product.priceSale);//기본 -> it_price
				int priceMade = Integer.parseInt(product.priceMade);
				int priceDesign = 0;
				int isCompetion = design.designType.equals("2") ? 1 : 0;	// 디자인 타입이 입점회원이면 1.
				
				User.productDetailInit.price_sale = product.priceSale; // it_price  기본 판매가
				User.productDetailInit.price_made = product.priceMade;

				totalPrice = priceSale + priceMade + priceDesign;
			}

			activity.setTotalPrice(totalPrice);

			if (priceView != null) {
				String finalPrice = CommonUtil.formatWithCommas(totalPrice);
				priceView.setText(finalPrice);
			}
			
		}
		catch (Exception e) {
			
		}
	}
	
	// 카테고리의 상품을 선택한다.
	public void selectCategory(final String categoryId) {
		Iterator<String> keys = ProfileApi.categoryTabs.keySet().iterator();
		
		while(keys.hasNext()) {
			String key = keys.next();
			ProfileApi.CategoryTab tab = ProfileApi.categoryTabs.get(key);
			tab.normalView.setVisibility(View.VISIBLE);
			tab.selView.setVisibility(View.INVISIBLE);
			
			if (tab.id.equalsIgnoreCase(categoryId)) {
				tab.normalView.setVisibility(View.INVISIBLE);
				tab.selView.setVisibility(View.VISIBLE);
				
				Thread thread = new Thread() {
					@Override
					public void run() {
						String url = "";
						
						if (categoryId.equals("0")) {
							url = "https://www.store.example/api/shop_item_list.php?cate1=" + categoryId + "&limit=100";
						}
						else {
							url = "https://www.store.example/api/shop_item_list.php?cate1=" + categoryId + "&limit=15";
						}
						
						String content = CommonUtil.fetchPage(url);
						// currentActivity is set only for the duration of PointParser.parse and
						// cleared right after it.
						ProfileApi.currentActivity = activity;
						List<PointParser> productList = PointParser.parse(content, categoryId);
						
						ProfileApi.currentActivity = null;
						
						ProductLoadResult result = new ProductLoadResult();
						result.productList = productList;
						// The result captures designBitmap and product as they are when the fetch
						// finishes, not when the tab was tapped.
						result.bitmap = designBitmap;
						result.product = product;
						result.categoryId = categoryId;

						// 액티비티가 종료되면 로딩을 취소한다.
						if (categoryHandler == null) {
							return;
						}

						Message msg = categoryHandler.obtainMessage();
						msg.obj = result;
						categoryHandler.sendMessage(msg);
					}
				};
				
				thread.start();
			}
		}
	}
	
	// 추천디자인 영역에 추천 디자인을 보여준다.
	public void showRelatedProducts(List<ProductItem> products) {
		if (activity == null) {
			return;
		}

		LinearLayout layout = (LinearLayout)activity.findViewById(R.id.lnr_related_design);
		int count = layout.getChildCount();

		for(int i=0; i<count; i++) {
			View view = layout.getChildAt(i);

			if(view instanceof ConstraintLayout) {
				ImageView iv_product = (ImageView)view.findViewById(R.id.img_product);
				ImageView iv_profile = (ImageView)view.findViewById(R.id.img_profile);

                Glide.with(activity).clear(iv_product);
                Glide.with(activity).clear(iv_profile);

				// 뷰를 삭제한다.
				layout.removeView(view);
				i = i - 1;
				count = count - 1;
			}
		}

		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		layout = (LinearLayout)activity.findViewById(R.id.lnr_related_design);

		for(int i=0; i<products.size(); i++) {
			// 10개까지만 보이도록 처리
			if (i > 9) {
				// continue rather than break, so the loop still walks the rest of the list but
				// adds nothing; for example, 14 products give rows for indices 0 through 9.
				continue;
			}

			final ConstraintLayout container = (ConstraintLayout)inflater.inflate(R.layout.inner_category_product_detail_related_tab, layout, false);

			if (layout == null) {
				return;
			}

			layout.addView(container);
			final ProductItem item = products.get(i);
			final TextView nameText = (TextView)container.findViewById(R.id.txt_product_name);
			final TextView ownerText = (TextView)container.findViewById(R.id.txt_product_owner);
			final TextView 	priceText = (TextView)container.findViewById(R.id.txt_product_price);
			TextView	likeCountText = (TextView)container.findViewById(R.id.txt_like_count);
			nameText.setText(item.productName);
			ownerText.setText(item.productOwner);
			priceText.setText(item.getPriceText());
			likeCountText.setText(String.valueOf(item.likeCount));
			
			View likeView = container.findViewById(R.id.img_like);
			View likeNorView = (View)container.findViewById(R.id.img_like_nor);
			
			// Only the exact value "1", ignoring case, counts as liked; "" and any other value
			// show the empty heart.
			if (item.isLike.equalsIgnoreCase("1")) {
				likeView.setVisibility(View.VISIBLE);
				likeNorView.setVisibility(View.INVISIBLE);
			}
			else {
				likeView.setVisibility(View.INVISIBLE);
				likeNorView.setVisibility(View.VISIBLE);
			}
			
			ImageView likeNor = (ImageView)container.findViewById(R.id.img_like_nor);
			View likeNorContainer = (View)likeNor.getParent();
			
			// The empty heart's isLike() returns true, so tapping it sends a like; the filled
			// heart below returns false and sends an unlike. With no user id, either tap shows a
			// login prompt instead.
			likeNor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (User.getUserID().length() > 0) {
						toggleLike(isLike(), container, item);
					}
					else {
						CommonUtil.showLoginPrompt(activity);
					}
				}
				
				// 좋아요 이면 true, 좋아요 해제이면 false이다.
				boolean isLike() {
					return true;
				}
			});
			
			ImageView like = (ImageView)container.findViewById(R.id.img_like);
			View likeContainer = (View)likeNor.getParent();
			
			like.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (User.getUserID().length() > 0) {
						toggleLike(isLike(), container, item);
					}
					else {
						CommonUtil.showLoginPrompt(activity);
					}
				}
				
				// 좋아요 이면 true, 좋아요 해제이면 false이다.
				boolean isLike() {
					return false;
				}
			});
			
			// 연관상품 댓글 갯수표시
			TextView category_product_comment_count = (TextView) container.findViewById(R.id.category_product_comment_count);
			category_product_comment_count.setText(item.countComment);
			int rid = R.drawable.profile_ic_comment_s;
			// The selected comment icon is used when myComment is non-empty and not "0";
			// parseProducts defaults a missing value to "0".
			if(!item.myComment.equals("0") && !item.myComment.isEmpty())
				rid = R.drawable.profile_ic_comment_s_sel;
			ImageView category_product_comment_ic_img = (ImageView) container.findViewById(R.id.category_product_comment_ic_img);
			category_product_comment_ic_img.setImageResource(rid);
			category_product_comment_ic_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OSLLogKt.i("Comment Click FragmentProductDetail");
					// A logged-out user gets the login dialog with code 44. Otherwise
					// ProductCommentAct opens with pd_id inside a "feed" bundle and request code
					// 15, which onActivityResult handles.
					if (UserInfo.INSTANCE.getUserID() == null || UserInfo.INSTANCE.getUserID().isEmpty()) {
						LoginActivity.isFromWebView = true;
						CommonUtil.showLoginDialog(getActivity(), 44);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("pd_id", item.pdId);
						Intent intent = new Intent(getContext(), ProductCommentAct.class);
						intent.putExtra("feed", bundle);
						startActivityForResult(intent, 15);
					}
				}
			});

			// The views are stored on the item so that RelatedItemLoader and productHandler, which
			// receive only the item, can reach them.
			item.imageView = (ImageView)container.findViewById(R.id.img_product);
			item.profileImage = (ImageView)container.findViewById(R.id.img_profile);
			item.profileText = (TextView)container.findViewById(R.id.tv_profile);

			RelatedItemLoader loader = new RelatedItemLoader(item);
			loader.setThread(loader);
			loader.start();
		}
	}
	
	/**
	 * Runs on a worker thread and does blocking network calls. It loads the product by new_it_id,
	 * falling back to an empty ProductDetail with a debug toast, then derives the category
	 * prefixes, loads the design by new_dit_id with the same kind of fallback, and decodes the
	 * design image into designBitmap. It sets the product and design fields and returns the
	 * design.
	 */
	DesignDetail loadProductDetail() {
		String url = "https://www.store.example/api/shop_item_detail.php?it_id=" + User.productDetailInit.new_it_id;
		String content = CommonUtil.fetchPage(url);
		ProfileApi.currentActivity = activity;
		product = ProductDetail.parse(content);
		ProfileApi.currentActivity = null;
		
		if (product == null) {
			product = new ProductDetail();
			SplashActivity.ShowDebugToast("아이템 상세를 구할 수 없습니다. it_id" + User.productDetailInit.new_it_id.toString());
		}

        User.productDetailInit.ca_id1 = "";
        // ca_id1 becomes the first two characters of the first categoryCode1 through
        // categoryCode10 that is non-null and at least 2 long, or stays "". Example: categoryCode1
        // "10" and categoryCode2 "102030" give ca_id1 "10" from the first code.
        if (product.categoryCode1 != null && product.categoryCode1.length() >= 2) {
            User.productDetailInit.ca_id1 = product.categoryCode1.substring(0, 2);
        }

        if (User.productDetailInit.ca_id1.length() < 2 && product.categoryCode2 != null && product.categoryCode2.length() >= 2) {
            User.productDetailInit.ca_id1 = product.categoryCode2.substring(0, 2);
        }
		if (User.productDetailInit.ca_id1.length() < 2 && product.categoryCode3 != null && product.categoryCode3.length() >= 2) {
			User.productDetailInit.ca_id1 = product.categoryCode3.substring(0, 2);
		}
		if (User.productDetailInit.ca_id1.length() < 2 && product.categoryCode4 != null && product.categoryCode4.length() >= 2) {
			User.productDetailInit.ca_id1 = product.categoryCode4.substring(0, 2);
		}
		if (User.productDetailInit.ca_id1.length() < 2 && product.categoryCode5 != null && product.categoryCode5.length() >= 2) {
			User.productDetailInit.ca_id1 = product.categoryCode5.substring(0, 2);
		}
		if (User.productDetailInit.ca_id1.length() < 2 && product.categoryCode6 != null && product.categoryCode6.length() >= 2) {
			User.productDetailInit.ca_id1 = product.categoryCode6.substring(0, 2);
		}
		if (User.productDetailInit.ca_id1.length() < 2 && product.categoryCode7 != null && product.categoryCode7.length() >= 2) {
			User.productDetailInit.ca_id1 = product.categoryCode7.substring(0, 2);
		}
		if (User.productDetailInit.ca_id1.length() < 2 && product.categoryCode8 != null && product.categoryCode8.length() >= 2) {
			User.productDetailInit.ca_id1 = product.categoryCode8.substring(0, 2);
		}
		if (User.productDetailInit.ca_id1.length() < 2 && product.categoryCode9 != null && product.categoryCode9.length() >= 2) {
			User.productDetailInit.ca_id1 = product.categoryCode9.substring(0, 2);
		}
		if (User.productDetailInit.ca_id1.length() < 2 && product.categoryCode10 != null && product.categoryCode10.length() >= 2) {
			User.productDetailInit.ca_id1 = product.categoryCode10.substring(0, 2);
		}

		User.productDetailInit.ca_id2 = "";
        // Same search for four-character prefixes. In the example above, categoryCode1 "10" is too
        // short, so ca_id2 becomes "1020" from categoryCode2.
        if (product.categoryCode1 != null && product.categoryCode1.length() >= 4) {
			User.productDetailInit.ca_id2 = product.categoryCode1.substring(0, 4);
        }
        if (User.productDetailInit.ca_id2.length() < 4 && product.categoryCode2 != null && product.categoryCode2.length() >= 4) {
			User.productDetailInit.ca_id2 = product.categoryCode2.substring(0, 4);
        }
		if (User.productDetailInit.ca_id2.length() < 4 && product.categoryCode3 != null && product.categoryCode3.length() >= 4) {
			User.productDetailInit.ca_id2 = product.categoryCode3.substring(0, 4);
		}
		if (User.productDetailInit.ca_id2.length() < 4 && product.categoryCode4 != null && product.categoryCode4.length() >= 4) {
			User.productDetailInit.ca_id2 = product.categoryCode4.substring(0, 4);
		}
		if (User.productDetailInit.ca_id2.length() < 4 && product.categoryCode5 != null && product.categoryCode5.length() >= 4) {
			User.productDetailInit.ca_id2 = product.categoryCode5.substring(0, 4);
		}
		if (User.productDetailInit.ca_id2.length() < 4 && product.categoryCode6 != null && product.categoryCode6.length() >= 4) {
			User.productDetailInit.ca_id2 = product.categoryCode6.substring(0, 4);
		}
		if (User.productDetailInit.ca_id2.length() < 4 && product.categoryCode7 != null && product.categoryCode7.length() >= 4) {
			User.productDetailInit.ca_id2 = product.categoryCode7.substring(0, 4);
		}
		if (User.productDetailInit.ca_id2.length() < 4 && product.categoryCode8 != null && product.categoryCode8.length() >= 4) {
			User.productDetailInit.ca_id2 = product.categoryCode8.substring(0, 4);
		}
		if (User.productDetailInit.ca_id2.length() < 4 && product.categoryCode9 != null && product.categoryCode9.length() >= 4) {
			User.productDetailInit.ca_id2 = product.categoryCode9.substring(0, 4);
		}
		if (User.productDetailInit.ca_id2.length() < 4 && product.categoryCode10 != null && product.categoryCode10.length() >= 4) {
			User.productDetailInit.ca_id2 = product.categoryCode10.substring(0, 4);
		}

		// The design endpoint is queried with the it_id parameter name but the value of
		// new_dit_id.
		url = "https://www.store.example/api/shop_design_detail.php?it_id=" + User.productDetailInit.new_dit_id;
		content = CommonUtil.fetchPage(url);
		DesignDetail design = DesignDetail.parse(content);

		this.design = design;
		
		if (this.design == null) {
			this.design = new DesignDetail();
			SplashActivity.ShowDebugToast("디자인 상세를 구할 수 없습니다. dit_id" + User.productDetailInit.new_dit_id.toString());
			design = this.design;
		}
				
		// The image URL is built from design.designImage, so the empty fallback design still gives
		// a request; a failed decode leaves designBitmap null.
		InputStream stream = CommonUtil.openUrlStream("https://www.store.example/data/design/" + design.designImage);
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			designBitmap = BitmapFactory.decodeStream(stream, null, options);
		}
		finally {
			// The stream is closed in finally whether or not decoding succeeded, and a close
			// failure is ignored.
			if (stream != null) {
				try {
					stream.close();
				}
				catch (IOException e) {
				}
			}
		}
		
		return design;
	}
	
	/**
	 * The order matters: the worker thread loads the detail first, then the category list, and
	 * only then posts to the UI thread. There updatePrice, showCategories and showAdditionalInfo
	 * rely on product, design and categories already being set. Any exception on the worker thread
	 * is swallowed, and in that case nothing is posted.
	 */
	void loadDetailAndCategories() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					final DesignDetail design = loadProductDetail();
					String url = User.getUrlGetCategory();
					String content = CommonUtil.fetchPage(url);
					
					categories = CategoryItem.parse(content);
					
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (activity == null) {
								return;
							}

							updatePrice();
							
							ImageView origin = (ImageView)activity.findViewById(R.id.iv_product_origin);
							TextView titleView = (TextView)activity.findViewById(R.id.tv_title);
							View colorView = (View)activity.findViewById(R.id.v_color);
							TextView sizeView = (TextView)activity.findViewById(R.id.tv_size);
							ImageView illustration = (ImageView)activity.findViewById(R.id.iv_illustration);
							TextView illustrationTitle = (TextView)activity.findViewById(R.id.tv_illustration);
							TextView frontBackView = (TextView)activity.findViewById(R.id.tv_frontback);
							
							if (origin != null) {
								Context appliedContext = getContext();

								// A null context means the fragment is no longer attached;
								// returning here also skips every later step, including categories
								// and related products.
								if (appliedContext == null) {
									return;
								}

								Glide.with(appliedContext).load("https://www.store.example/data/item/" + product.imagePath).transition(withCrossFade()).apply(RequestOptions.bitmapTransform(ImageTransformFactory.createTransformFromPath("https://www.store.example/data/item/" + product.imagePath))).into(origin);
							}
							
							if (colorView != null) {
								try {
									String pickedColor = User.productDetailInit.io_color_value;
									// Expects six hex digits after an optional '#'. For example
									// "#1A2B3C" gives red 26, green 43 and blue 60 as an opaque
									// color. A shorter or non-hex value throws, is swallowed, and
									// leaves the background as it was.
									pickedColor = pickedColor.replace("#", "");
									String red = pickedColor.substring(0,2);
									String green = pickedColor.substring(2,4);
									String blue = pickedColor.substring(4,6);
									int colorRed = Integer.valueOf(red, 16);
									int colorGreen = Integer.valueOf(green, 16);
									int colorBlue = Integer.valueOf(blue, 16);
									int color = Color.argb(255, colorRed, colorGreen, colorBlue);
									colorView.setBackgroundColor(color);
								}
								catch (Exception ex) {
									
								}
							}
							
							if (sizeView != null) {
								try {
									String size = User.productDetailInit.io_size_value;
									sizeView.setText(size);
								}
								catch (Exception ex) {
									
								}
							}

							if (titleView != null) {
								titleView.setText(product.productName);
							}
							
							if (illustration != null) {
								illustration.setImageBitmap(designBitmap);
							}
							
							if (illustrationTitle != null) {
								illustrationTitle.setText(design.designName);
							}
							
							showExplanation();
							updatePriceLayout();
							
							showCategories(categories);
							
							showAdditionalInfo();
							
							loadRelatedProducts();
						}
					});
				}
				catch (Exception e) {
					
				}
			}
		};
		
		thread.start();
	}
	
	/**
	 * Fetches products related to productDetailInit.pd_id and posts them to relatedHandler. An
	 * empty result, including a failed parse, posts nothing, so any existing rows stay. It is also
	 * called again after the comment screen returns RESULT_OK.
	 */
	void loadRelatedProducts() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				String url = User.GetUrlRelatedProduct(User.productDetailInit.pd_id);
				String content = CommonUtil.fetchPage(url);
				List<ProductItem> products = parseProducts(content);
				
				if (products.size() == 0) {
					return;
				}

				if (relatedHandler == null) {
					return;
				}

				Message msg = relatedHandler.obtainMessage();
				msg.obj = products;
				relatedHandler.sendMessage(msg);
			}
		};
		
		thread.start();
	}
	
	/// 상세 설명을 표시한다.
	public void showExplanation() {
		// Shows the same productDetailInit text that onViewCreated already set, now after the
		// detail load.
		TextView textViewExplanation = (TextView)activity.findViewById(R.id.tv_explanation);
		String explanation = User.productDetailInit.productDetail;
		textViewExplanation.setText(explanation);
	}
	
	/// 가격 정보를 업데이트한다.
	public void updatePriceLayout() {
		// updatePrice runs here only when the current layout has lnr_price.
		LinearLayout layout = (LinearLayout)activity.findViewById(R.id.lnr_price);
		
		if (layout != null) {

			ImageView origin = (ImageView)layout.findViewById(R.id.iv_product_origin);
			TextView titleView = (TextView)layout.findViewById(R.id.tv_title);
			View colorView = (View)layout.findViewById(R.id.v_color);
			
			updatePrice();
		
			ImageView illustration = (ImageView)layout.findViewById(R.id.iv_illustration);
			TextView frontBackView = (TextView)layout.findViewById(R.id.tv_frontback);
		}
	}

	// 상품 상세정보 고시용 웹뷰를 설정한다.
    public static void setupWebView(CheckBox checkBox, WebView webView, String address)
    {
        // Turns on JavaScript, window opening and DOM storage, and turns off zoom controls, the
        // wide viewport and caching, with a single-column layout. It keeps link navigation inside
        // the view through DetailWebViewClient, loads the bundled asset page and hides the
        // scrollbars. The view must already have layout params; its height is set to wrap its
        // content.
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // JS의 window.open 메소드 사용 허용
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 화면 확대/축소 제스쳐 제한
        settings.setBuiltInZoomControls(false);
        // 웹뷰 컨텐츠 사이즈 맞춤
        settings.setUseWideViewPort(false);

        settings.setDomStorageEnabled(true);
        settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);

        settings.setAppCacheEnabled(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 웹뷰 클라이언트 설정
        webView.setWebViewClient(new DetailWebViewClient());

        // 페이지 로딩
        webView.loadUrl("file:///android_asset/product_detail_3.html");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = webView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        webView.setLayoutParams(params);
	}

	/**
	 * The checked state shows the target view (VISIBLE) and the unchecked state removes it from
	 * layout (GONE). The initial visibility is not set here, so it stays as the layout defines it
	 * until the first click.
	 */
	private void bindVisibilityToggle(CheckBox checkBox, final TextView targetView){
		checkBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				boolean isChecked = ((CheckBox)v).isChecked();
				targetView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * Returns when the layout has no lnr_additional_info. It sets up the two notice web views,
	 * fills the refund text from an HTML string resource with a checkbox toggle, and then loads
	 * product.guideHtml and guideAuthHtml into the web views, replacing the asset page that
	 * setupWebView started. product must already be set, which loadDetailAndCategories guarantees
	 * before it calls this.
	 */
	public void showAdditionalInfo(){
		LinearLayout layout = (LinearLayout)activity.findViewById(R.id.lnr_additional_info);
		if (layout == null) {
			return;
		}

		goodsInfoNotiCheck = (CheckBox) layout.findViewById(R.id.cb_goods_info_noti);
		goodsAuthCheck = (CheckBox) layout.findViewById(R.id.cb_goods_auth_info);
		goodsInfoNotiText = (TextView) layout.findViewById(R.id.tv_goods_info_noti);
		goodsAuthText = (TextView) layout.findViewById(R.id.tv_goods_auth_info);
		refundInfoText = (TextView) layout.findViewById(R.id.tv_refund_info);
		goodsInfoNotiWeb = (WebView) layout.findViewById(R.id.wv_goods_info_noti);
		goodsAuthWeb = (WebView) layout.findViewById(R.id.wv_goods_auth_info);
		setupWebView(goodsInfoNotiCheck, goodsInfoNotiWeb, "file:///android_asset/product_detail_3.html");
		setupWebView(goodsAuthCheck, goodsAuthWeb, "file:///android_asset/product_detail_3.html");

		refundText = (TextView) layout.findViewById(R.id.wv_refund_info);/*교환/반품/배송 정보*/
		refundCheck = (CheckBox)layout.findViewById(R.id.cb_refund_info);
		// Html.fromHtml turns the resource's markup into styled text for a plain TextView.
		refundText.setText(Html.fromHtml(getString(R.string.refund_info_text_html)));

		bindVisibilityToggle(refundCheck, refundText);

		String data = product.guideHtml;
		goodsInfoNotiWeb.loadDataWithBaseURL("",data,"text/html","UTF-8","");
		goodsInfoNotiWeb.invalidate();

		String dataAuth = product.guideAuthHtml;
		goodsAuthWeb.loadDataWithBaseURL("",dataAuth,"text/html","UTF-8","");
		goodsAuthWeb.invalidate();

		int sdk = Build.VERSION.SDK_INT;

	}

	@Override
	public void onResume() {
		super.onResume();

	}
	
	/**
	 * Needs hostActivity from onAttach. It sets the explanation and a placeholder price, starts
	 * the detail load, and wires the related-design "more" button.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (hostActivity == null) {
			return;
		}

		TextView textViewExplanation = (TextView)hostActivity.findViewById(R.id.tv_explanation);
		String explanation = User.productDetailInit.productDetail;
		
		textViewExplanation.setText(explanation);
		priceView = (TextView)hostActivity.findViewById(R.id.iv_price);

		// Placeholder shown until updatePrice writes the real total once the detail load finishes.
		priceView.setText(".,...");

		
		loadDetailAndCategories();
		
		View.OnClickListener showRelatedMore = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ActivityRelatedDesign.class);
				// Started through the activity, so the result for request 10004 goes to the host
				// activity rather than to this fragment's onActivityResult.
				activity.startActivityForResult(intent, 10004);
				BaseActivity2.slideInRight(activity);
			}
		};
		
		activity.findViewById(R.id.iv_related_design_more).setOnClickListener(showRelatedMore);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 15 is the comment screen opened from a related row; RESULT_OK reloads the
		// related list so comment counts and icons refresh, and other result codes change nothing.
		if (requestCode == 15) {
			// 댓글 액티비티가 끝났을때
			switch (resultCode) {
				case Activity.RESULT_OK:

					loadRelatedProducts();

					break;
			}

			return;
		}
	}
	
	/**
	 * Carries one category fetch from the selectCategory thread to categoryHandler;
	 * showProductMore uses categoryId to decide whether the per-category quota applies ("0" only).
	 */
	class ProductLoadResult {
		List<PointParser> productList;
		Bitmap bitmap;
		ProductDetail   product;
		String categoryId;
	}
}
