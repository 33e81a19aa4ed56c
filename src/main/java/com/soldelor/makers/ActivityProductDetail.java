/*
 * Shows one product, or a design the user made when User.productDetailInit.makedProduct is
 * non-empty, with its image, owner profile, like and comment counts, a follow button and tabs that
 * swap detail, review and Q&A fragments into one container. onCreate builds the repositories and a
 * CompositeDisposable, then populateProductDetail fills views from the shared
 * User.productDetailInit record. loadProductDetail fetches fresh owner, like and comment data
 * through RxJava and writes it back into that same record before the views are refreshed from it.
 * Like, unlike and upload work runs on plain threads and returns to the UI with runOnUiThread.
 * Child screens report back through onActivityResult by request code, and finish hands the current
 * counts and like and comment state back to the caller.
 */
package com.soldelor.makers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.soldelor.makers.common.eventbus.RxEventBus;
import com.soldelor.makers.common.logs.OSLLogKt;
import com.soldelor.makers.community.view.comments.product.ProductCommentAct;
import com.soldelor.makers.community.view.follow.dialog.FollowingCancelDialogFrag;
import com.soldelor.makers.community.view.main.CommunityAct;
import com.soldelor.makers.data.UserData;
import com.soldelor.makers.data.UserInfo;
import com.soldelor.makers.data.events.EventRefreshFollow;
import com.soldelor.makers.data.share.Link;
import com.soldelor.makers.data.share.via.ShareContent;
import com.soldelor.makers.data.source.search.SearchDataSource;
import com.soldelor.makers.data.source.search.SearchRemoteDataSource;
import com.soldelor.makers.data.source.search.SearchRepository;
import com.soldelor.makers.data.source.search.dto.ProductDetailResult;
import com.soldelor.makers.data.source.user.UserDataSource;
import com.soldelor.makers.data.source.user.UserRemoteDataSource;
import com.soldelor.makers.data.source.user.UserRepository;
import com.soldelor.makers.data.source.user.dto.FollowAndUnFollow;
import com.soldelor.makers.data.source.user.dto.UserProfile;
import com.soldelor.makers.transform.ImageTransformFactory;

import java.io.InputStream;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import module.ActivityFileUpload;
import module.ActivityWebview;
import module.Global.ActivityStack;
import module.LoginActivity;
import module.SplashActivity;
import module.User;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;

public class ActivityProductDetail extends android.support.v7.app.AppCompatActivity {

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no detail
	 * screen is alive; imageHandler checks for that before touching views.
	 */
	static ActivityProductDetail _instance;

	public static ActivityProductDetail getInstance() {
		return _instance;
	}

	private TextView detailTab;
	private TextView reviewTab;
	private TextView qnaTab;
	private TextView titleView;
	/**
	 * Assigned in populateProductDetail; loadProductImage and imageHandler both draw into it, and
	 * releaseImages clears it.
	 */
	public ImageView productMainImage;
	public ImageView designMainImage;
	private ImageView profileImage;
	private TextView profileText;
	private TextView productNameView;
	private TextView userNameView;
	private TextView likeCountView;
	private TextView buyView;
	private TextView hashTagView;
	private ImageView likeIcon;
	private ImageView unlikedIcon;
	private ImageView commentIconView;
	private TextView commentCountView;

	private final String simpleName = ActivityProductDetail.class.getSimpleName();

	/**
	 * Stores the price that the buy listener later sends as the "total_price" extra and rewrites
	 * the buy label with comma formatting plus " BUY"; buyView must already be looked up by
	 * populateProductDetail.
	 */
	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
		buyView.setText(MakersHelper.formatWithCommas(totalPrice) + " BUY");
	}

	/**
	 * executePendingTransactions runs any queued transaction first, such as the remove and attach
	 * that selectTab queues, so this replace is applied on top of it; the target is always the
	 * frgmt_product container.
	 */
	public void replaceFragment(android.support.v4.app.FragmentManager fm, String tag, android.support.v4.app.Fragment fragment) {
        fm.executePendingTransactions();
        fm.beginTransaction().replace(R.id.frgmt_product, fragment, tag).commit();
    }

	/**
	 * Tab identifiers held in selectedTab; each tab's click handler compares against them so
	 * tapping the tab that is already selected does nothing.
	 */
	final int tabOne = 1;
	final int tabTwo = 2;
	final int tabThree = 3;

	private int selectedTab = tabOne;

	/**
	 * Only changed by setTotalPrice, so until that runs the buy listener sends "0" as the total
	 * price.
	 */
	int totalPrice = 0;

	/**
	 * Each holds the fragment most recently created for its tab by selectTab and stays null until
	 * that tab is first chosen; onActivityResult and onDestroy reach the fragments through these
	 * fields.
	 */
	ProductDetailFragment detailFragment = null;
	ProductReviewFragment reviewFragment = null;
	ProductQnaFragment qnaFragment = null;



	/**
	 * Filled by ProductDetailObserver.applyOwnerInfo; until the first response arrives followState
	 * is "", which the follow click treats like any value other than "N".
	 */
	private String ownerId = "";
	private String followState = "";
	private String ownerNick = "";
	private UserDataSource userRepository;
	private SearchDataSource searchRepository;
	/**
	 * Collects every Rx subscription and the event bus listener; onDestroy clears it, which
	 * disposes them so responses arriving afterwards are not delivered.
	 */
	private io.reactivex.disposables.CompositeDisposable disposables;
	private ImageView dotView;
	private TextView followView;

	/**
	 * Loads the member image by name from the server's member image path, circle-cropped with a
	 * cross-fade, and hides the initial-letter text that stands in when no image exists.
	 */
	private void loadProfileImage(String imageName) {
		Glide.with(this)
				.asBitmap()
				.load("https://www.store.example/data/member_image/" + imageName)
				.apply(RequestOptions.circleCropTransform())
				.transition(BitmapTransitionOptions.withCrossFade())
				.into(profileImage);
		profileText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Records the state for the follow click handler. When the owner is unknown or is the
	 * logged-in user the follow text and dot are hidden; "N" shows an orange FOLLOW and any other
	 * value a gray FOLLOWING. Called with server data, with "Y" after a follow succeeds and with
	 * "N" from the follow-refresh event.
	 */
	private void updateFollowButton(String is_following) {
		followState = is_following;

		if (ownerId == null || User.getUserID().equals(ownerId)) {
			followView.setVisibility(View.GONE);
			dotView.setVisibility(View.GONE);
		}
		if ("N".equals(is_following)) {
			followView.setText("FOLLOW");
			followView.setTextColor(getResources().getColor(R.color.bright_orange));
		} else {
			followView.setText("FOLLOWING");
			followView.setTextColor(getResources().getColor(R.color.text_737373));
		}
	}

	/**
	 * Requests the detail for the current user and the shared pd_id on an io thread and delivers
	 * the result on the main thread to a new ProductDetailObserver. Each call adds one more
	 * subscription to disposables; it is called on creation, after like toggles and after the
	 * comment screen or request code 2 return.
	 */
	private void loadProductDetail() {
		io.reactivex.Flowable<ProductDetailResult> observable = searchRepository.getProductDetail(User.getUserID(), User.productDetailInit.pd_id);

		disposables.add(
				observable.onBackpressureBuffer()
						.subscribeOn(io.reactivex.schedulers.Schedulers.io())
						.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
						.subscribeWith(new ActivityProductDetail.ProductDetailObserver())
		);
	}

	/**
	 * Fetches the logged-in user's own profile, not the owner's, and shows its image when mb_img
	 * is non-null; errors are ignored, leaving whatever image is already shown.
	 */
	private void loadUserProfile() {
		io.reactivex.Observable<UserData<UserProfile>> observable = userRepository.getUserProfile(User.getUserID());
		disposables.add(
				observable.toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
						.subscribeOn(io.reactivex.schedulers.Schedulers.io())
						.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
						.subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<UserData<UserProfile>>() {
							@Override
							public void onNext(UserData<UserProfile> data) {
								if (data.getData().getMb_img() != null) {
									loadProfileImage(data.getData().getMb_img());
								}
							}

							@Override
							public void onError(Throwable e) {
							}

							@Override
							public void onComplete() {

							}
						})
		);
	}

	/**
	 * For each result it applies owner, like and comment info in that order; an error is only
	 * logged, so the views keep their previous values.
	 */
	private class ProductDetailObserver extends io.reactivex.subscribers.DisposableSubscriber<ProductDetailResult> {
		@Override
		public void onError(Throwable e) {
			OSLLogKt.w(e);
		}

		@Override
		public void onNext(ProductDetailResult productDetailResult) {
			applyProductDetail(productDetailResult);
		}

		@Override
		public void onComplete() {
		}

		/**
		 * ownerId must be set before updateFollowButton runs, because that method compares ownerId
		 * with the logged-in user id to decide whether to hide the button.
		 */
		private void applyOwnerInfo(ProductDetailResult productDetailResult) {
			ownerId = productDetailResult.getData().getPd_user_id();
			ownerNick = productDetailResult.getData().getMb_nick();
			updateFollowButton(productDetailResult.getData().is_following());
		}

		/**
		 * The values go into the shared record first because updateLikeButtons and updateLikeCount
		 * read the record, not the result object.
		 */
		private void applyLikeInfo(ProductDetailResult productDetailResult) {
			User.productDetailInit.likeCount = productDetailResult.getData().getLike_count();
			User.productDetailInit.is_like = productDetailResult.getData().is_like();

			updateLikeButtons();
			updateLikeCount();
		}

		/**
		 * Same pattern as likes: the record is updated, then updateCommentInfo reads it back.
		 */
		private void applyCommentInfo(ProductDetailResult productDetailResult) {
			User.productDetailInit.count_comment = productDetailResult.getData().getCount_comment();
			User.productDetailInit.my_comment = productDetailResult.getData().getMy_comment();

			updateCommentInfo();
		}

		public void applyProductDetail(ProductDetailResult productDetailResult) {
			applyOwnerInfo(productDetailResult);
			applyLikeInfo(productDetailResult);
			applyCommentInfo(productDetailResult);
		}
	}

	/**
	 * Made product: the unselected icon is hidden and control falls through to hide the selected
	 * one too. Logged in: is_like "0" shows only the unselected icon, any other value shows only
	 * the selected icon, then it returns early. Logged out: the unselected icon is shown and the
	 * selected one hidden, e.g. an is_like of "1" still shows an unliked state without a user id.
	 */
	private void updateLikeButtons() {
		if (isMadeProduct()) {
			findViewById(R.id.iv_like_unsel).setVisibility(View.INVISIBLE);
		} else {
			if (!User.getUserID().isEmpty()) {
				if ("0".equals(User.productDetailInit.is_like)) {
					findViewById(R.id.iv_like_unsel).setVisibility(View.VISIBLE);
					findViewById(R.id.iv_like).setVisibility(View.INVISIBLE);
				} else {
					findViewById(R.id.iv_like_unsel).setVisibility(View.INVISIBLE);
					findViewById(R.id.iv_like).setVisibility(View.VISIBLE);
				}
				return;
			} else {
				findViewById(R.id.iv_like_unsel).setVisibility(View.VISIBLE);
			}
		}
		findViewById(R.id.iv_like).setVisibility(View.INVISIBLE);
	}

	private void updateLikeCount() {
		likeCountView.setText(User.productDetailInit.likeCount);
	}

	/**
	 * The selected comment icon appears whenever my_comment is neither "0" nor empty, e.g. "2"
	 * gives the selected icon; my_comment must not be null or equals throws.
	 */
	private void updateCommentInfo() {
		commentCountView.setText(User.productDetailInit.count_comment);
		if (User.productDetailInit.my_comment.equals("0") || User.productDetailInit.my_comment.isEmpty())
			commentIconView.setImageResource(R.drawable.profile_ic_comment);
		else
			commentIconView.setImageResource(R.drawable.profile_ic_comment_sel);
	}

	/**
	 * Wires the header actions. For a made product the comment and share icons are removed from
	 * layout and no listeners are attached to follow or profile, so tapping those views does
	 * nothing.
	 */
	private void onClick() {
		ImageView commentIcon = findViewById(R.id.product_detail_comment_ic_img);
		ImageView shareIcon = findViewById(R.id.product_detail_share_ic_img);

		if (isMadeProduct()) {
			commentIcon.setVisibility(View.GONE);
			shareIcon.setVisibility(View.GONE);
		} else {
			commentIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OSLLogKt.i("Comment Click ActivityProductDetail");
					// Commenting requires a non-empty UserInfo id; the product id travels in a
					// bundle under "feed", and request 15 reloads the detail when the comment
					// screen returns, whatever its result.
					if (UserInfo.INSTANCE.getUserID() != null && !UserInfo.INSTANCE.getUserID().isEmpty()) {
						Bundle args = new Bundle();
						args.putString("pd_id", User.productDetailInit.pd_id);

						Intent popCommentProduct = new Intent(ActivityProductDetail.this, ProductCommentAct.class);
						popCommentProduct.putExtra("feed", args);
						startActivityForResult(popCommentProduct, 15);
					} else {
						// The flag is set before showing the login dialog, which receives 44 as
						// its request code.
						LoginActivity.isFromWebView = true;
						MakersHelper.showLoginDialog(ActivityProductDetail.this, 44);
					}

				}
			});
			shareIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Built from the shared record at tap time, so it carries the like and comment
					// counts from the latest loadProductDetail result.
					ShareContent shareContent = new ShareContent(
						"https://www.store.example/data/product/" + User.productDetailInit.getRepresentationImg(),
						User.productDetailInit.pd_id,
						User.productDetailInit.productName,
						User.productDetailInit.productDetail,
						User.productDetailInit.likeCount,
						User.productDetailInit.count_comment,
						User.productDetailInit.productOwner,
						User.productDetailInit.productName,
						Link.PROD.getPath()
					);
					MakersHelper.showShareDialog(ActivityProductDetail.this, shareContent);
				}
			});
			followView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    // Logged in with state "N" sends a follow request; any other state asks for
				    // confirmation through the unfollow dialog. Logged out users get the login
				    // prompt instead.
				    if (User.getUserID().length() > 0) {
						if (followState.equals("N")) {
							followUser();
						} else {
							showUnfollowDialog();
						}
					} else {
						MakersHelper.showLoginPrompt(ActivityProductDetail.this);
					}
				}
			});
			// Opens the community screen on the owner's home using ownerId, which is only
			// meaningful after the first detail response has arrived.
			profileImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (User.getUserID().length() > 0) {
						Intent intentCommunity = new Intent(ActivityProductDetail.this, CommunityAct.class);
						intentCommunity.putExtra("start", "myhome");
						intentCommunity.putExtra("id", ownerId);
						startActivity(intentCommunity);
					} else {
						MakersHelper.showLoginPrompt(ActivityProductDetail.this);
					}
				}
			});
		}
	}

	/**
	 * On a successful response the button switches to "Y"; a failed response or error leaves it
	 * unchanged, with the error only printed.
	 */
	private void followUser() {
		io.reactivex.Observable<FollowAndUnFollow> observable = userRepository.callFollow(User.getUserID(), ownerId);
		disposables.add(
				observable.toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
						.subscribeOn(io.reactivex.schedulers.Schedulers.io())
						.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
						.subscribeWith(new io.reactivex.subscribers.DisposableSubscriber<FollowAndUnFollow>() {
							@Override
							public void onNext(FollowAndUnFollow follow) {
								if (follow.getSuccess()) {
									updateFollowButton("Y");
								}
							}

							@Override
							public void onError(Throwable e) {
								e.printStackTrace();
							}

							@Override
							public void onComplete() {

							}
						})
		);
	}

	/**
	 * The dialog gets the owner id and nickname; its outcome comes back through
	 * EventRefreshFollow, whose listener in onCreate resets the button to "N".
	 */
	private void showUnfollowDialog() {
		Bundle args = new Bundle();
		args.putString("id", ownerId);
		args.putString("name", ownerNick);

		FollowingCancelDialogFrag followingCancelDialogFrag = FollowingCancelDialogFrag.Companion.newInstance(args);
		followingCancelDialogFrag.show(getSupportFragmentManager(), null);
	}

	/**
	 * Two listeners share the top bar: the scroll listener moves it by each scroll delta, and the
	 * touch listener snaps it fully in or out when the finger lifts.
	 */
	private void setupScrollListeners() {
		ScrollView scrollView = findViewById(R.id.sv_main);
		ConstraintLayout topLayout = findViewById(R.id.cnst_top);

		ConstraintLayout bottomLayout = findViewById(R.id.cnst_bottom);

		scrollView.setOnTouchListener(new View.OnTouchListener() {
			// Kept between touches so the next ACTION_DOWN can cancel a snap animation that is
			// still running.
			Handler scrollHandler = null;

			// The snap moves 2 dp every 10 ms until it reaches its target.
			int delay = 10;
			float step = AppActivity.dpToPx(2.0F, ActivityProductDetail.this);

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_UP: {

						// The bar height is read at release time and captured by the handler for
						// the whole animation.
						final float height = topLayout.getHeight();
						// slide the top bar fully in or out, step by step
						scrollHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);

								float top = topLayout.getY();
								// If at least half the bar is hidden it slides up to -height,
								// otherwise back down to 0; within 1 px of the target it jumps
								// there. Example with height 100 and step 4: from -50 it goes -54,
								// -58, ... -98, -102, then -103 is not above -100 so it is set to
								// exactly -100.
								if (-height / 2 >= top) {
									if ((top - 1) > -height) {
										topLayout.setY(top - step);
										sendEmptyMessageDelayed(0, delay);
									} else
										topLayout.setY(-height);
								} else {
									if ((top + 1) < 0) {
										topLayout.setY(top + step);
										sendEmptyMessageDelayed(0, delay);
									} else
										topLayout.setY(0);
								}


							}
						};
						// Starts the first step at once; each step reposts itself until the bar
						// reaches its target.
						scrollHandler.sendEmptyMessage(0);

						break;
					}
					case MotionEvent.ACTION_DOWN: {
						if (null != scrollHandler) scrollHandler.removeMessages(0);
						break;
					}

				}
				// Returning false leaves the event to the ScrollView so it still scrolls normally.
				return false;
			}
		});

		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			float moveTotal = 0;
			float scrollByCall = 0;
			boolean canMove = false;

			float lastY = 0;

			final ScrollView scrollView = findViewById(R.id.sv_main);
			final ConstraintLayout topLayoutView = findViewById(R.id.cnst_top);
			final ImageView topBackground = findViewById(R.id.iv_top);
			final ImageView backIcon = findViewById(R.id.iv_back);
			final TextView titleText = findViewById(R.id.tv_product_title);
			final ImageView searchIcon = findViewById(R.id.iv_find);

			@Override
			public void onScrollChanged() {
				float posX = scrollView.getScrollX();
				float posY = scrollView.getScrollY();

				float topY = topLayout.getY();

				float topViewHeight = topLayout.getHeight();
				if (lastY < posY) {
					topLayout.setY((((topY - (posY - lastY)) < -topViewHeight) ? -topViewHeight : (topY - (posY - lastY))));
					moveTotal += posY - lastY;
				} else {
					topLayout.setY((((topY + lastY - posY) > 0) ? 0 : (topY + lastY - posY)));
					moveTotal -= lastY - posY;
				}
				// lastY must be updated after the delta is used, otherwise the next event would
				// re-apply the whole distance scrolled so far.
				lastY = posY;

				// At scroll position 0 the bar shows the shadow background, white back and search
				// icons and no title; any scroll below the top switches to the solid bar, dark
				// icons and a visible title.
				if (scrollView.getScrollY() > 0) {
					topBackground.setBackgroundResource(R.drawable.top);
					backIcon.setImageResource(R.drawable.title_ic_back);
					searchIcon.setImageResource(R.drawable.title_ic_search);
					titleText.setVisibility(View.VISIBLE);
				} else {
					topBackground.setBackgroundResource(R.drawable.topshadow);
					backIcon.setImageResource(R.drawable.title_ic_back_white);
					searchIcon.setImageResource(R.drawable.title_ic_search_white);
					titleText.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * The fragment most recently placed in a container; populateProductDetail called with false
	 * casts it to ProductDetailFragment.
	 */
	android.support.v4.app.Fragment currentFragment;
	/**
	 * On a background thread it posts the cart upload, naming the product "Untitled" when the name
	 * is null or empty, then opens the web page from the MAK04_001 URL on the UI thread with a
	 * slide-in. Any exception shows its message, or its toString when the message is null, as a
	 * long toast instead.
	 */
	public void uploadProductAndOpenPage(final String size, final String count) {
		new Thread() {
			public void run() {
				try {
					final String productName = (User.productDetailInit.productName != null && User.productDetailInit.productName.length() > 0) ? User.productDetailInit.productName : "Untitled";
					// A made product is uploaded under the last uploaded product id, any other
					// product under its pd_id.
					final String productId = (isMadeProduct()) ? ActivityFileUpload.mLastProductID : User.productDetailInit.pd_id;

					ActivityFileUpload.executeMultipartPostCart(
					productName,
						User.getUserID()
					 ,
						// a made product uses the last uploaded product id, otherwise the pd_id of the product detail
						productId,
						User.productDetailInit.new_it_id,
						User.productDetailInit.new_dit_id,
						User.productDetailInit.option,
						User.productDetailInit.io_id_color, size,
						User.productDetailInit.io_id_model,
						User.productDetailInit.pd_edit_meta,
						count);

					runOnUiThread(new Runnable() {
						public void run() {
							String url = User.getURL("MAK04_001");

							Intent openNewPage = new Intent(ActivityProductDetail.this, ActivityWebview.class);
							Bundle args = new Bundle();
							args.putString("url", url);
							openNewPage.putExtras(args);
							startActivity(openNewPage);

							BaseActivity2.slideInRight(ActivityProductDetail.this);
						}
					});
				} catch (final Exception e) {
					final String error_message = (e.getMessage() != null) ? e.getMessage() : e.toString();
					runOnUiThread(new Runnable() {
						public void run() {
							android.widget.Toast.makeText(ActivityProductDetail.this, error_message, android.widget.Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}


	/**
	 * Scrolls to the top and parses the price; a non-numeric or zero price becomes 25000, e.g.
	 * "abc" gives 25000 and "18000" stays 18000. The resulting label only goes to the remake
	 * fragment. A made product always gets a new detail fragment in the remake container;
	 * otherwise a new one is placed in the tab container only when init is true.
	 */
	public void populateProductDetail(boolean init) {
		ScrollView sv = findViewById(R.id.sv_main);
		sv.smoothScrollTo(0, 0);
		int iprice = 0;
		try {
			iprice = Integer.valueOf(User.productDetailInit.price);
		} catch (Exception e) {
		}
		if (iprice == 0)
			iprice = 25000;

		String totalPriceText = MakersHelper.formatWithCommas(iprice) + " BUY";
		if (isMadeProduct()) {
			currentFragment = new ProductDetailFragment();
            ((ProductDetailFragment) currentFragment).isRemakeMode = isMadeProduct();
            ((ProductDetailFragment) currentFragment).currentCategoryId = totalPriceText;
			getSupportFragmentManager().beginTransaction().replace(R.id.frgmt_product_remake, currentFragment, null).commit();
		} else if (init) {
			currentFragment = new ProductDetailFragment();
            replaceFragment(getSupportFragmentManager(), null, (ProductDetailFragment) currentFragment);
		}

		// Made products hide the tabs, report, make, like and comment controls, since those
		// actions belong to published products.
		if (isMadeProduct()) {
			findViewById(R.id.tv_detail).setVisibility(View.INVISIBLE);
			findViewById(R.id.tv_review).setVisibility(View.INVISIBLE);
			findViewById(R.id.tv_qna).setVisibility(View.INVISIBLE);
            findViewById(R.id.imageButtonReport).setVisibility(View.INVISIBLE);
            findViewById(R.id.btn_make).setVisibility(View.INVISIBLE);
            findViewById(R.id.iv_like).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_like_count).setVisibility(View.INVISIBLE);
            findViewById(R.id.product_detail_comment_ic_img).setVisibility(View.INVISIBLE);
            findViewById(R.id.product_detail_comment_total_text).setVisibility(View.INVISIBLE);
		}

		loadProductImage();

		// All view fields are looked up here, so the update methods and listeners below depend on
		// this method having run first.
		titleView = findViewById(R.id.tv_product_title);
		productMainImage = findViewById(R.id.iv_product_main);

		designMainImage = findViewById(R.id.iv_design_main);
		profileImage = findViewById(R.id.iv_profile);
		profileText = findViewById(R.id.tv_profile);
		productNameView = findViewById(R.id.tv_product_name);
		userNameView = findViewById(R.id.tv_user_name);
		likeIcon = findViewById(R.id.iv_like);
		unlikedIcon = findViewById(R.id.iv_like_unsel);
		likeCountView = findViewById(R.id.tv_like_count);
		buyView = findViewById(R.id.tv_buy);
		hashTagView = findViewById(R.id.tv_hash_tag);
		commentIconView = findViewById(R.id.product_detail_comment_ic_img);
		commentCountView = findViewById(R.id.product_detail_comment_total_text);

		titleView.setText(User.productDetailInit.productName);

		if(isMadeProduct())
			titleView.setText("Untitled");

		// Profile image source order: raw bytes in baProfile; otherwise a placeholder with the
		// owner's first character when urlProfile is null, the text "null" or empty; otherwise the
		// member image named by urlProfile.
		if (User.productDetailInit.baProfile != null && User.productDetailInit.baProfile.length > 0) {
			Glide.with(this)
					.asBitmap()
					.load(User.productDetailInit.baProfile)
					.apply(RequestOptions.circleCropTransform())
					.transition(BitmapTransitionOptions.withCrossFade())
					.into(profileImage);
			profileText.setVisibility(View.INVISIBLE);
		} else {
			if (User.productDetailInit.urlProfile == null || User.productDetailInit.urlProfile.equals("null") || User.productDetailInit.urlProfile.length() <= 0) {
				Glide.with(this)
						.asBitmap()
						.load(R.drawable.profile_img_copy)
						.apply(RequestOptions.circleCropTransform())
						.transition(BitmapTransitionOptions.withCrossFade())
						.into(profileImage);
				profileText.setVisibility(View.VISIBLE);
				profileText.setText(MakersHelper.firstChar(User.productDetailInit.productOwner));
			} else {
				// The thread only posts back to the UI thread, so the Glide request itself is
				// started on the UI thread.
				new Thread() {
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									Glide.with(ActivityProductDetail.this)
											.asBitmap()
											.load("https://www.store.example/data/member_image/" + User.productDetailInit.urlProfile)
											.apply(RequestOptions.circleCropTransform())
											.transition(BitmapTransitionOptions.withCrossFade())
											.into(profileImage);
									profileText.setVisibility(View.INVISIBLE);
								} catch (Exception e) {
									e.getMessage();
								}
							}
						});
					}
				}.start();
			}
			// For a made product the owner is the current user, so that user's profile is fetched
			// and may replace the image shown above.
			if (isMadeProduct())
				loadUserProfile();
		}

		productNameView.setText(User.productDetailInit.productName);
		if (isMadeProduct())
			productNameView.setText("Untitled");

		userNameView.setText(User.productDetailInit.productOwner);
		if (isMadeProduct())
			userNameView.setText(User.getNickName());

		likeCountView.setText(User.productDetailInit.likeCount);
		// Commas become " #", e.g. "cat,dog" turns into "#cat #dog" and an empty tag into "#";
		// pd_hash_tag must not be null.
		String hashtag = "#" + User.productDetailInit.pd_hash_tag.replace(",", " #");
		hashTagView.setText(hashtag);
		if (isMadeProduct()) hashTagView.setText("");

		updateCommentInfo();

		final boolean isMadeProduct = isMadeProduct();
		// The detail tab starts styled as selected, matching the initial selectedTab of tabOne.
		detailTab = findViewById(R.id.tv_detail);
		detailTab.setBackgroundColor(getResources().getColor(R.color.black));
		detailTab.setTextColor(getResources().getColor(R.color.white));
		detailTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedTab != tabOne) {
					selectTab(R.id.tv_detail);
					selectedTab = tabOne;
				}
			}
		});
		reviewTab = findViewById(R.id.tv_review);
		reviewTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedTab != tabTwo) {
					selectTab(R.id.tv_review);
					selectedTab = tabTwo;
				}
			}
		});

		qnaTab = findViewById(R.id.tv_qna);
		qnaTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedTab != tabThree) {
					selectTab(R.id.tv_qna);
					selectedTab = tabThree;
				}
			}
		});

		// Attached to the selected like icon: calls the like-delete URL on a worker thread, parses
		// the response on the UI thread, then reloads the detail whatever the response held, so
		// icons and counts always come from the server. Without a user id the login prompt is
		// shown.
		View.OnClickListener unlikeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (User.getUserID().length() > 0) {
					new Thread() {
						public void run() {
							final String response = MakersHelper.fetchPage(User.getUrlLikeDelete(User.productDetailInit.pd_id));

							runOnUiThread(new Runnable() {
								public void run() {
									try {
										JSONObject content = new JSONObject(response);

										String strReturn = "";
										try {
											strReturn = content.getString("return");
										} catch (Exception e) {
										}

										String strErrorMessage = "";
										try {
											strErrorMessage = content.getString("error_message");
										} catch (Exception e) {
										}

										if (strReturn.equals("true")) {
										}

									} catch (Exception e) {
									}

									loadProductDetail();
								}
							});
						}
					}.start();
				} else {
					MakersHelper.showLoginPrompt(ActivityProductDetail.this);
				}
			}
		};
		likeIcon.setOnClickListener(unlikeListener);

		// Attached to the unselected icon with the same flow, using the like-insert URL.
		View.OnClickListener likeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (User.getUserID().length() > 0) {
					new Thread() {
						public void run() {
							final String response = MakersHelper.fetchPage(User.getUrlLikeInsert(User.productDetailInit.pd_id));

							runOnUiThread(new Runnable() {
								public void run() {
									try {
										JSONObject content = new JSONObject(response);

										String strReturn = "";
										try {
											strReturn = content.getString("return");
										} catch (Exception e) {
										}

										String strErrorMessage = "";
										try {
											strErrorMessage = content.getString("error_message");
										} catch (Exception e) {
										}

										if (strReturn.equals("true")) {
										}

									} catch (Exception e) {
									}

									loadProductDetail();
								}
							});
						}
					}.start();
				} else {
					MakersHelper.showLoginPrompt(ActivityProductDetail.this);
				}
			}
		};
		unlikedIcon.setOnClickListener(likeListener);

		// Starts the native editor in remake mode through JNISetStartActivityRemake, unlike
		// onClickMake which uses JNISetStartActivity.
		View.OnClickListener makeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				module.Module.JNISetStartActivityRemake("EditShirt");

				Intent intent = new Intent(ActivityProductDetail.this, AppActivity.class);
				startActivity(intent);

				BaseActivity2.slideInRight(ActivityProductDetail.this);
			}
		};
		findViewById(R.id.btn_make).setOnClickListener(makeListener);

		View.OnClickListener reportListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityProductDetail.this, ActivityPopupReportMenu.class);
				startActivity(intent);

				BaseActivity2.slideInBottom(ActivityProductDetail.this);
			}
		};
		findViewById(R.id.imageButtonReport).setOnClickListener(reportListener);

		// A made product buys its new_it_id and adds the made-product flag "1" and its size; any
		// other product uses it_id. The option screen answers under request 10007, which drives
		// the upload in onActivityResult.
		View.OnClickListener buyListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (User.getUserID().length() > 0) {
					Intent intent = new Intent(ActivityProductDetail.this, ActivityBuyOption.class);
					intent.putExtra("it_id", (isMadeProduct()) ? User.productDetailInit.new_it_id : User.productDetailInit.it_id);

					intent.putExtra("total_price", String.valueOf(totalPrice));
					intent.putExtra("depth1Category", User.productDetailInit.ca_id1);
					intent.putExtra("depth2Category", User.productDetailInit.ca_id2);
                    if (isMadeProduct()) {
						intent.putExtra("str_is_my_maked_product", String.valueOf("1"));
						intent.putExtra("str_is_my_maked_product_size", String.valueOf(User.productDetailInit.io_size_value));
					}

					startActivityForResult(intent, 10007);

					BaseActivity2.slideInBottom(ActivityProductDetail.this);
				} else {
					LoginActivity.isFromWebView = true;
					MakersHelper.showLoginPrompt(ActivityProductDetail.this);
				}
			}
		};
		ImageView cart = findViewById(R.id.iv_cart);
		cart.setOnClickListener(buyListener);
		((TextView) findViewById(R.id.tv_buy)).setOnClickListener(buyListener);

		// widen the touch area of the cart icon
		final ImageView v = cart;
		View parent = (View) v.getParent();
		parent.post(new Runnable() {
			public void run() {
				Rect bounds = new Rect();
				v.getHitRect(bounds);
				bounds.left -= 50;
				bounds.top -= 10;
				bounds.right += 50;
				bounds.bottom += 10;
				parent.setTouchDelegate(new TouchDelegate(bounds, v));
			}
		});

		loadProductDetail();

		// Without init no fragment is created, so the existing currentFragment is cast to
		// ProductDetailFragment and asked to reload; the detail fragment must be the current one
		// when this runs.
		if (!init) {
			ProductDetailFragment temp = ((ProductDetailFragment) currentFragment);
			temp.loadDetailAndCategories();
		}
	}

	/**
	 * Clears both main images; populateProductDetail must have assigned the fields first.
	 */
	public void releaseImages() {
		productMainImage.setImageBitmap(null);
		designMainImage.setImageBitmap(null);

	}

	/**
	 * Queues removal and re-attachment of the fragment now in the container, creates a fresh
	 * fragment for the chosen tab and restyles the tabs so the chosen one is black with white
	 * text. Any id other than the detail or review tab selects Q&A. The Q&A fragment gets a
	 * back-reference to this activity, and replaceFragment runs the queued steps before its
	 * replace.
	 */
	public void selectTab(int viewId) {

        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        currentFragment = fm.findFragmentById(R.id.frgmt_product);
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();

        if (ft != null) {
            ft.remove(currentFragment);
            ft.attach(currentFragment);
        }

        if (viewId == R.id.tv_detail) {
            detailFragment = new ProductDetailFragment();
            currentFragment = detailFragment;
            detailTab.setBackgroundColor(getResources().getColor(R.color.black));
            reviewTab.setBackground(android.support.v4.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.btn_outline_left_empty));
            qnaTab.setBackground(android.support.v4.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.btn_outline_left_empty));
            detailTab.setTextColor(getResources().getColor(R.color.white));
            reviewTab.setTextColor(getResources().getColor(R.color.black));
            qnaTab.setTextColor(getResources().getColor(R.color.black));
        } else if (viewId == R.id.tv_review) {
            reviewFragment = new ProductReviewFragment();
            currentFragment = reviewFragment;
            detailTab.setBackground(android.support.v4.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.btn_outline_right_empty));
            reviewTab.setBackgroundColor(getResources().getColor(R.color.black));
            qnaTab.setBackground(android.support.v4.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.btn_outline_left_empty));
            detailTab.setTextColor(getResources().getColor(R.color.black));
            reviewTab.setTextColor(getResources().getColor(R.color.white));
            qnaTab.setTextColor(getResources().getColor(R.color.black));
        } else {
            qnaFragment = new ProductQnaFragment();
            currentFragment = qnaFragment;
            qnaFragment.setProductDetail(this);
            detailTab.setBackground(android.support.v4.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.btn_outline_no_empty));
            reviewTab.setBackground(android.support.v4.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.btn_outline_left_right_empty));
            qnaTab.setBackgroundColor(getResources().getColor(R.color.black));
            detailTab.setTextColor(getResources().getColor(R.color.black));
            reviewTab.setTextColor(getResources().getColor(R.color.black));
            qnaTab.setTextColor(getResources().getColor(R.color.white));
        }
        replaceFragment(getSupportFragmentManager(), null, currentFragment);
    }

	/**
	 * Same upload as uploadProductAndOpenPage, but the returned ct_ids are appended to the
	 * MAK04_003 URL as "&ct_ids=" so the opened page can show those cart entries.
	 */
	public void uploadProductAndOpenCart(final String size, final String count) {
		new Thread() {
			public void run() {
				try {
					final String ct_ids = ActivityFileUpload.executeMultipartPostCart(
							(User.productDetailInit.productName != null && User.productDetailInit.productName.length() > 0) ? User.productDetailInit.productName : "Untitled",
							User.getUserID()
							, (isMadeProduct() ? ActivityFileUpload.mLastProductID : User.productDetailInit.pd_id),
							User.productDetailInit.new_it_id
							, User.productDetailInit.new_dit_id
							, User.productDetailInit.option
							, User.productDetailInit.io_id_color
							, size,
							User.productDetailInit.io_id_model
							, User.productDetailInit.pd_edit_meta,count);

					runOnUiThread(new Runnable() {
						public void run() {
							String url = User.getURL("MAK04_003")
									+ "&ct_ids=" + ct_ids;

							Intent openNewPage = new Intent(ActivityProductDetail.this, ActivityWebview.class);
							Bundle args = new Bundle();
							args.putString("url", url);
							openNewPage.putExtras(args);
							startActivity(openNewPage);

							BaseActivity2.slideInRight(ActivityProductDetail.this);
						}
					});
				} catch (final Exception e) {
					final String error_message = (e.getMessage() != null) ? e.getMessage() : e.toString();
					runOnUiThread(new Runnable() {
						public void run() {
							android.widget.Toast.makeText(ActivityProductDetail.this, error_message, android.widget.Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * A made product is recognised purely by a non-empty makedProduct path, which must not be
	 * null; worker threads call this too.
	 */
	boolean isMadeProduct() {
		if (User.productDetailInit.makedProduct.length() > 0)
			return true;
		return false;
	}

	/**
	 * On a worker thread a made product's bytes are read from its local path and a published
	 * product's representation image is downloaded. Both are decoded by Glide with a transform
	 * chosen from the path. Null bytes or any exception leave the current image in place.
	 */
	public void loadProductImage() {
		new Thread() {
			public void run() {
				if (isMadeProduct()) {
					try {
						final byte[] image = MakersHelper.readFileBytes(User.productDetailInit.makedProduct);
						if (image == null)
							return;

						runOnUiThread(new Runnable() {
							public void run() {
								Glide.with(ActivityProductDetail.this)
										.asBitmap()
										.load(image)
										.apply(RequestOptions
												.bitmapTransform(ImageTransformFactory.createTransformFromPath(User.productDetailInit.makedProduct))
										)
										.transition(BitmapTransitionOptions.withCrossFade())
										.into(productMainImage);
							}
						});
					} catch (Exception e) {
					}
				} else {
					String temp = "https://www.store.example/data/product/" + User.productDetailInit.getRepresentationImg();
					InputStream is = MakersHelper.openUrlStream("https://www.store.example/data/product/" + User.productDetailInit.getRepresentationImg());

					try {
						final byte[] image = MakersHelper.readStreamBytes(is);
						if (image == null)
							return;

						ActivityProductDetail.this.runOnUiThread(new Runnable() {
							public void run() {
								try {

									Glide.with(ActivityProductDetail.this)
											.asBitmap()
											.load(image)
											.apply(RequestOptions
													.bitmapTransform(ImageTransformFactory.createTransformFromPath(User.productDetailInit.getRepresentationImg()))
											)
											.transition(BitmapTransitionOptions.withCrossFade())
											.into(productMainImage);

								} catch (Exception e) {
									e.getMessage();
								}
							}
						});
					} catch (Exception e) {
					}
				}
			}
		}.start();
	}

	/**
	 * Returns pd_id, the displayed like and comment counts, whether the user commented and whether
	 * the selected like icon is visible, so the caller can update its list without reloading; the
	 * screen then slides out to the right.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();

		intent.putExtra("pd_id", User.productDetailInit.pd_id);

		intent.putExtra("count_like", likeCountView.getText().toString());
		intent.putExtra("count_comment", commentCountView.getText().toString());

		intent.putExtra("my_comment", !(User.productDetailInit.my_comment.equals("0") || User.productDetailInit.my_comment.isEmpty()));
		intent.putExtra("my_like", (likeIcon.getVisibility() == View.VISIBLE));

		setResult(RESULT_OK, intent);

		super.finish();

		overridePendingTransition(0, R.anim.slide_out_right);
	}

	/**
	 * Dispatches by request code: 10001 reloads reviews on success, 2 reloads the detail on
	 * success, 11 re-checks review writing whatever the result, 12 continues Q&A writing only on
	 * success, 1103 runs a keyword search, 10007 handles the buy option, 20001 reloads Q&A and 15
	 * reloads the detail after commenting.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 10001:
				if (resultCode == RESULT_OK) {
					reviewFragment.loadReviews();
				}
				break;
			case 2:
				if (resultCode == RESULT_OK) {
					loadProductDetail();
				}
				break;
			case 11:
				if (reviewFragment != null)
					reviewFragment.checkOrderAndOpenWrite(User.productDetailInit.pd_id);
				break;
			case 12:
				if (resultCode != RESULT_OK) break;
				if (qnaFragment != null) qnaFragment.requestWritePermissionAndOpen();
				break;
			case 1103: {
                if (resultCode == RESULT_OK) {
                    // The keyword stays "" when no data, no extras or no "keyword" entry comes
                    // back.
                    String keyword = "";
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            keyword = extras.getString("keyword");
                            keyword = (keyword == null) ? "" : keyword;
                        }
                    }
                    // A search opens the product list for the keyword and closes this screen.
                    Intent intent = new Intent(ActivityProductDetail.this, ActivityMainPage_Product.class);
                    Bundle args = new Bundle();
                    args.putString("reqType", "keyword");
                    args.putString("keyword", keyword);
                    intent.putExtras(args);
                    startActivity(intent);
                    finish();
                }
                break;
            }
			case 10002: {
				break;
			}
			// buy option result: 101 uploads and opens the page, 100 uploads and opens the cart
			case 10007: {
				String size = "";
				String count = "";
				String storename = "";
				if (data != null) {
					Bundle args = data.getExtras();
					if (args != null) {
						size = args.getString("size");
						count = args.getString("count");
						storename = args.getString("device");
					}
				}
				// 101 uploads and opens the page, 100 uploads and opens the cart; any other
				// result, such as a cancel, does nothing. Size and count stay "" when no extras
				// come back.
				if (resultCode == 101) {
					uploadProductAndOpenPage(size, count);
				} else if(resultCode == 100) {
					uploadProductAndOpenCart(size, count);
				}
				break;
			}

			case 10004: {
				if (resultCode == RESULT_OK && data != null) {
					Bundle args = data.getExtras();
					if (args != null) {
						args.getString("size");
						args.getString("count");
					}
				}
				break;
			}
			case 20001: {
				if (resultCode == RESULT_OK)
					qnaFragment.loadQnaList();
				break;
			}
			case 15: {
				loadProductDetail();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * The screen finishes only when ActivityStack.popActivity returns false, the same rule the
	 * back key follows.
	 */
	public void onClickBack(View v) {
		boolean bShouldFinish = !ActivityStack.popActivity(this);

        if (bShouldFinish) {
            finish();
        }
	}

	/**
	 * The search screen's keyword returns under request 1103.
	 */
	public void onClickFind(View v) {
		startActivityForResult(new Intent(this, ActivitySideBarSearchProduct.class), 1103);

		BaseActivity2.slideInRight(this);
	}

	/**
	 * Starts the native editor through JNISetStartActivity for a fresh design.
	 */
	public void onClickMake(View v) {
		module.Module.JNISetStartActivity("EditShirt");
		Intent intent = new Intent(this, AppActivity.class);
		startActivity(intent);

		BaseActivity2.slideInRight(this);
	}

	/**
	 * FitTo360 runs before the layout is set. The repositories and disposables must exist before
	 * populateProductDetail because it calls loadProductDetail, and followView and dotView must be
	 * found before any response reaches updateFollowButton or onClick attaches the follow
	 * listener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SplashActivity.FitTo360(this);
		setContentView(R.layout.activity_product_detail);
		_instance = this;
		userRepository = new UserRepository(UserRemoteDataSource.INSTANCE);
		searchRepository = new SearchRepository(SearchRemoteDataSource.INSTANCE);
		disposables = new io.reactivex.disposables.CompositeDisposable();
		followView = findViewById(R.id.detail_follow_text);
		dotView = findViewById(R.id.detail_dot_img);

		populateProductDetail(true);
		loadProductDetail();
		setupScrollListeners();

		onClick();

		disposables.add(Objects.requireNonNull(
				RxEventBus.INSTANCE.listen(EventRefreshFollow.class, new Function1<EventRefreshFollow, Unit>() {
					@Override
					public Unit invoke(EventRefreshFollow event) {
						// Only a true event resets the button to "N", the not-following state.
						if(event.getBoolean())
							updateFollowButton("N");
						return null;
					}
				}))
		);
	}

	/**
	 * Releases view and fragment references, letting each fragment clean up through its own
	 * method, and clears disposables so pending Rx callbacks are not delivered.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		_instance = null;
		detailTab = null;
		reviewTab = null;
		qnaTab = null;
		titleView = null;
		productMainImage = null;
		designMainImage = null;
		profileImage = null;
		profileText = null;
		productNameView = null;
		userNameView = null;
		likeIcon = null;
		unlikedIcon = null;
		likeCountView = null;
		buyView = null;
		hashTagView = null;

		resultHandler = null;

		if (null != detailFragment) {
			detailFragment.reset();
			detailFragment = null;
		}
		if (null != reviewFragment) {
			reviewFragment.clearData();
			reviewFragment = null;
		}

		if (null != qnaFragment) {
			qnaFragment.clearReferences();
			qnaFragment = null;
		}
		currentFragment = null;

		imageHandler = null;

		commentIconView = null;
		commentCountView = null;
		disposables.clear();
	}

	/**
	 * The back key is always consumed here and follows the same ActivityStack rule as onClickBack.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			boolean bShouldFinish = !ActivityStack.popActivity(this);

			if (bShouldFinish) {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Request 1103 here is a permission request, separate from the search request of the same
	 * number in onActivityResult.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch(requestCode) {
			case 1103: {
				// Both of the first two results must equal 0, PackageManager.PERMISSION_GRANTED,
				// before the Q&A write page opens; the array must hold at least two entries.
				if (grantResults[0]==0 && grantResults[1]==0) {
                    if (qnaFragment != null) qnaFragment.openQnaWriteWebView();
				} else {
					Log.d("TAG", "Permission always deny");
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProfileApi.ProductDetail detail = (ProfileApi.ProductDetail) msg.obj;
		}
	};

    /**
     * Passes the checked id straight to selectTab, which treats any id other than the detail or
     * review tab as Q&A.
     */
    RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            selectTab(checkedId);
        }
    };

    /**
     * Expects a Bitmap in msg.obj and sets it on the main product image of the live instance;
     * nothing happens once onDestroy has cleared the instance.
     */
    public Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bitmap bitmap = (Bitmap) msg.obj;
            if (ActivityProductDetail.getInstance() != null) {
                ImageView imageViewProduct = (ImageView) ActivityProductDetail.getInstance().findViewById(R.id.iv_product_main);
                ImageView imageViewDesign = (ImageView) ActivityProductDetail.getInstance().findViewById(R.id.iv_design_main);
                if (imageViewProduct != null) {
                    imageViewProduct.setImageBitmap(bitmap);
                }
            }
        }
    };
}
