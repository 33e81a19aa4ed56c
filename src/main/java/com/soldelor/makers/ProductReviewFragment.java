/*
 * Shows a product's reviews with their photos and decides whether the user may write one. onCreate
 * builds the repository and the disposable container; onAttach stores the host activity, which
 * must be an ActivityProductDetail; onActivityCreated wires the write buttons and calls
 * loadReviews. loadReviews fetches and parses the list on a background thread, fills reviewImages
 * keyed by image name, then posts showImageGallery and showReviewList to the UI thread. Writing
 * passes three checks in order: login, an Rx order lookup, then a fetched review count that must
 * be "0". clearData nulls the shared references, and the background loaders test them before
 * touching views.
 */
package com.soldelor.makers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldelor.makers.common.logs.OSLLogKt;
import com.soldelor.makers.data.BooleanResult;
import com.soldelor.makers.data.source.user.UserRemoteDataSource;
import com.soldelor.makers.data.source.user.UserRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import module.LoginActivity;
import module.User;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;

public class ProductReviewFragment extends Fragment {

    /**
     * Set by the constructor and returned by getInstance; clearData resets it to null.
     */
    static ProductReviewFragment instance;

    /**
     * Set just before the image viewer starts. It holds the position of the tapped image in
     * reviewImages' key iteration order.
     */
    public static int   selectedImageIndex = 0;

    Activity            activity;

    ActivityProductDetail   productDetail;

    /**
     * Keys are image names. An image name used by several reviews collapses into one entry, and
     * HashMap order is unspecified, so gallery positions and click indexes both follow this map's
     * own key order.
     */
    Map<String, ReviewImageHolder> reviewImages = new HashMap<>();
    /**
     * A non-static inner class, so each holder keeps a reference to the fragment; showImageGallery
     * fills imageView for each holder.
     */
    public class  ReviewImageHolder {
        String      imageUrl;
        ImageView   imageView;
        byte[]      imageBytes;
    }

    /**
     * Stays null until the first load finishes; each load replaces it with a freshly parsed list.
     */
    List<ProfileApi.ReviewItem> reviews = null;

    TextView    createReviewText;
    ImageView   createReviewImage;

    private UserRepository userRepository;
    /**
     * Created in onCreate and cleared in clearData, so pending order checks are cancelled when the
     * fragment goes away.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    public static ProductReviewFragment getInstance() {
        return instance;
    }

    public ProductReviewFragment() {
        instance = this;
    }

    /*****************************************************************
     * 기타 초기화
     */

    void setGradeText(TextView tv, ProfileApi.ReviewItem review) {
        // The switch is on the grade string. A grade other than "1" to "4" leaves the text and
        // color as inflated.
        switch (review.grade) {
            case "1": {
                tv.setText("");
                tv.setTextColor(activity.getResources().getColor(R.color.sad));
                break;
            }
            case "2": {
                tv.setText("Soso!");
                tv.setTextColor(activity.getResources().getColor(R.color.soso));
                break;
            }
            case "3": {
                tv.setText("Good!");
                tv.setTextColor(activity.getResources().getColor(R.color.good));
                break;
            }
            case "4": {
                tv.setText("");
                tv.setTextColor(activity.getResources().getColor(R.color.wow));
            }
        }
    }

    /**
     * 작성시작전 고객이 해당 상품을 주문한적이 있는지 확인합니다.
     * 주문한적이 있다면 리뷰 리스트를 검사해서 리뷰작성이 가능한지 판단하여 작성창을 엽니다.
     * @param productId 상품 ID
     */
    public void checkOrderAndOpenWrite(String productId) {
        // The raw Flowable is buffered against backpressure, does its work on the io scheduler and
        // delivers on the main thread. The subscription is added to disposables so clearData can
        // cancel it.
        io.reactivex.Flowable single = userRepository.isOrderedProduct(User.getUserID(), productId);
        final io.reactivex.disposables.Disposable disposable = (io.reactivex.disposables.Disposable) single.onBackpressureBuffer()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeWith(new OrderCheckSubscriber(productId));
        disposables.add(disposable);
    }

    /**
     * 주문한적이 없다면 주문한 고객에 대해 상품 리뷰 작성 가능 메시지 보냅니다.
     *
     */
    private class OrderCheckSubscriber extends io.reactivex.subscribers.DisposableSubscriber {

        private final String productId;

        /**
         * Keeps the product id so that a positive result can go on to the review-count check for
         * the same product.
         */
        public OrderCheckSubscriber(String productId) {
            this.productId = productId;
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onNext(Object orderCheckResult) {
            // Each emitted item is cast to BooleanResult. onError only logs, so a failed lookup
            // shows the user nothing.
            handleResult((BooleanResult) orderCheckResult);
        }

        @Override
        public void onError(Throwable throwable) {
            OSLLogKt.w(throwable);
        }

        public void handleResult(BooleanResult orderCheckResult) {
            // The result arrives asynchronously, so the fragment may no longer be attached; both
            // guards stop it from touching a missing activity.
            if (!isAdded()) {
                return;
            }
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            // A true result moves on to the review-count check; false shows the
            // ordered-members-only message.
            if (orderCheckResult.getResult()) {
                checkReviewCountAndOpen(productId);
            } else {
                CommonUtil.showMessage(activity, R.string.ordered_member_only_review);
            }
        }
    }

    /**
     * The count starts as "0", and any fetch or JSON failure leaves it there, which leads to
     * openCreateReview on the UI thread.
     */
    public void checkReviewCountAndOpen(String productId) {
        Thread thread = new Thread() {
            public void run() {
                String       count = "0";
                try {
                    String result = CommonUtil.fetchPage("https://www.store.example/api/shop_review_count.php?mb_id=" + User.getUserID() + "" + productId);
                    JSONObject jsonObject = new JSONObject(result);

                    count = jsonObject.getString("count");
                }
                catch (Exception e) {
                }

                // show
                String finalCount = count;
                // The same local-copy guard as in loadReviews: nothing is posted once clearData
                // has nulled activity.
                Activity host = activity;
                if (host == null)
                    return;
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                         // The test is a string comparison. "0" opens the editor; any other value,
                         // such as "1", shows the one-review-only dialog.
                         if (finalCount.equalsIgnoreCase("0")) {
                             openCreateReview();
                        } else {
                            CommonUtil.showMessageDialog(host, " 리뷰가 있습니다.\n리뷰는 1번만 작성 할 수 있습니다.");
                        }
                    }
                });
            }
        };

        thread.start();
    }

    /*****************************************************************
     * Review Event Handlers
     */
    void showImageGallery() {
        // Rebuilds the shared photo strip and moves the review list below it or below tv_review,
        // depending on whether any images exist.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout imageContainer = activity.findViewById(R.id.lnr_image);
        int count = imageContainer.getChildCount();
        // Removing a child shifts later children left, so count and i are both decremented. With
        // children [layout, text, layout], i=0 removes the first layout, i returns to 0 and keeps
        // the text, i=1 removes the last layout, then the loop ends.
        for(int i=0; i<count; i++) {
            View    view = imageContainer.getChildAt(i);
            if (view instanceof ConstraintLayout) {
                imageContainer.removeView(view);
                count--;
                i--;
            }
        }

        HorizontalScrollView hsvImage = (HorizontalScrollView) activity.findViewById(R.id.hsv_image);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) hsvImage.getLayoutParams();
        ConstraintSet constraintSet;

        LinearLayout reviewContainer = activity.findViewById(R.id.lnr_review);
        ConstraintLayout cnstContainer = activity.findViewById(R.id.cnst_main);

        // With no images, the scroll view's margin is 0 and the list sits 10dp below tv_review.
        // Otherwise the margin is 72dp and the list is tied 10 pixels, not converted from dp,
        // below the scroll view.
        if (reviewImages.size() == 0)
        {
            lp.topMargin = 0;
            hsvImage.setLayoutParams(lp);

            TextView    tvReview = (TextView) activity.findViewById(R.id.tv_review);
            cnstContainer = activity.findViewById(R.id.cnst_main);
            constraintSet = new ConstraintSet();
            constraintSet.clone(cnstContainer);

            constraintSet.connect(reviewContainer.getId(), ConstraintSet.TOP, tvReview.getId(), ConstraintSet.BOTTOM, (int)AppActivity.dpToPx(10f, activity));
        } else {
            lp.topMargin = (int)AppActivity.dpToPx(72f, activity);
            hsvImage.setLayoutParams(lp);

            constraintSet = new ConstraintSet();
            constraintSet.clone(cnstContainer);

            constraintSet.connect(reviewContainer.getId(), ConstraintSet.TOP, hsvImage.getId(), ConstraintSet.BOTTOM, 10);
        }

        // The cloned constraints take effect only when applied back to cnst_main.
        constraintSet.applyTo(cnstContainer);

        int index = 0;
        // One thumbnail is added per distinct image name. position records the iteration index
        // that the viewer receives through selectedImageIndex.
        for(String url : reviewImages.keySet()) {
            final ReviewImageHolder holder = reviewImages.get(url);

            final ConstraintLayout  cnstContainer1 = (ConstraintLayout) inflater.inflate(R.layout.inner_review_image, imageContainer, false);
            imageContainer.addView(cnstContainer1);

            holder.imageView = cnstContainer1.findViewById(R.id.iv_review);
            String  imageUrl = "https://www.store.example/data/review" + url;

            com.bumptech.glide.Glide.with(activity.getBaseContext())
                    .load(imageUrl)
                    .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                    .into(holder.imageView);

            // Putting a value under an existing key is not a structural change, so the ongoing
            // keySet iteration stays valid.
            reviewImages.put(url, holder);

            final int position = index;
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(activity, ActivityReviewImage.class);

                    selectedImageIndex = position;
                    // The viewer is started from the fragment, so its result returns through the
                    // fragment with request code 10010.
                    startActivityForResult(intent, 10010);
                    BaseActivity2.slideInRight(activity);
                }
            });

            index++;
        }
    }

    /**
     * Adds one thumbnail for each non-empty field among image1 to image4, in that order, and
     * stores each ImageView on the review. It returns how many were added, which showReviewList
     * uses to decide whether to remove the grade label's top margin. All four image fields must be
     * non-null.
     */
    int bindReviewImages(final int reviewIndex, ProfileApi.ReviewItem review, ConstraintLayout  cnstContainer) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int item_count = 0;
        LinearLayout imageContainer = cnstContainer.findViewById(R.id.lnr_product_image);

        int count = imageContainer.getChildCount();
        for(int i=0; reviewIndex<count; i++) {
            View    view = imageContainer.getChildAt(i);
            if (view instanceof ConstraintLayout) {
                imageContainer.removeView(view);
                count--;
                i--;
            }
        }

        if (!review.image1.equalsIgnoreCase("")) {
            final ConstraintLayout cnstContainer1 = (ConstraintLayout) inflater.inflate(R.layout.inner_review_image, imageContainer, false);
            imageContainer.addView(cnstContainer1);

            review.imageView1 = cnstContainer1.findViewById(R.id.iv_review);
            loadReviewImage(review.image1, review.imageView1);

            item_count++;
        }

        if (!review.image2.equalsIgnoreCase("")) {
            final ConstraintLayout cnstContainer1 = (ConstraintLayout) inflater.inflate(R.layout.inner_review_image, imageContainer, false);
            imageContainer.addView(cnstContainer1);

            review.imageView2 = cnstContainer1.findViewById(R.id.iv_review);
            loadReviewImage(review.image2, review.imageView2);
            item_count++;
        }

        if (!review.image3.equalsIgnoreCase("")) {
            final ConstraintLayout cnstContainer1 = (ConstraintLayout) inflater.inflate(R.layout.inner_review_image, imageContainer, false);
            imageContainer.addView(cnstContainer1);

            review.imageView3 = cnstContainer1.findViewById(R.id.iv_review);
            loadReviewImage(review.image3, review.imageView3);
            item_count++;
        }

        if (!review.image4.equalsIgnoreCase("")) {
            final ConstraintLayout cnstContainer1 = (ConstraintLayout) inflater.inflate(R.layout.inner_review_image, imageContainer, false);
            imageContainer.addView(cnstContainer1);

            review.imageView4 = cnstContainer1.findViewById(R.id.iv_review);
            loadReviewImage(review.image4, review.imageView4);
            item_count++;
        }

        // Writes back the same object that was read at this index.
        reviews.set(reviewIndex, review);
        return  item_count;
    }

    /**
     * Loads one review image with a crossfade, using the same fixed base path as the gallery. The
     * click handler finds the image's position by walking reviewImages keys in the gallery's order
     * and matching case-insensitively; if no key matches, the index equals the map's size.
     */
    void loadReviewImage(final String imageName, ImageView imageView) {
        String  imageUrl = "https://www.store.example/data/review" + imageName;

        com.bumptech.glide.Glide.with(activity.getBaseContext())
                .load(imageUrl)
                .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                .into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = 0;

                for(String key : reviewImages.keySet()) {
                    if (key.equalsIgnoreCase(imageName))
                        break;
                    index++;
                }

                final Intent intent = new Intent(activity, ActivityReviewImage.class);
                selectedImageIndex = index;
                startActivityForResult(intent, 10010);
                BaseActivity2.slideInRight(activity);
            }
        });

    }

    /**
     * Checks only image1, so a review whose only image is in image2 to image4 hides the photo
     * icon.
     */
    boolean hasReviewImage(ProfileApi.ReviewItem review) {
        return !review.image1.equalsIgnoreCase("");
    }

    /**
     * Does nothing for a user who is not logged in. The editor is started from
     * ActivityProductDetail's static instance with code 10001, so that activity receives the
     * result.
     */
    public void openCreateReview() {
        if(User.getUserID().length() >  0) {
            Intent intent = new Intent(ActivityProductDetail.getInstance(), ActivityCreateReview.class);
            ActivityProductDetail.getInstance().startActivityForResult(intent, 10001);

            BaseActivity2.slideInRight(activity);
        }
    }

    /*****************************************************************
     * Review List Views
     */

    public void showReviewList() {

        TextView    tvReviewCount = (TextView) activity.findViewById(R.id.tv_review_count);
        // Must run after loadReviews has assigned reviews, on the UI thread.
        tvReviewCount.setText("(" + String.valueOf(reviews.size()) + ")");

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout reviewContainer = activity.findViewById(R.id.lnr_review);
        reviewContainer.removeAllViews();
        for(int i=0; i<reviews.size(); i++) {
            ProfileApi.ReviewItem review = reviews.get(i);
            final ConstraintLayout  cnstContainer = (ConstraintLayout) inflater.inflate(R.layout.inner_product_review, reviewContainer, false);
            reviewContainer.addView(cnstContainer);

            int imageCount = bindReviewImages(i, review, cnstContainer);
            // Without thumbnails, the grade label's top margin is set to zero so no empty space is
            // left above it.
            if (imageCount == 0) {
                TextView    tvGrade = cnstContainer.findViewById(R.id.tv_grade);

                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)tvGrade.getLayoutParams();
                lp.topMargin = 0;
                lp.setMargins(lp.leftMargin, 0, lp.rightMargin, lp.bottomMargin);
                tvGrade.setLayoutParams(lp);
            }

            ImageView   ivProfile = cnstContainer.findViewById(R.id.iv_profile);
            TextView    tvIdChar = cnstContainer.findViewById(R.id.tv_profile);
            // Shows the first character of the user id; a null or empty id leaves the inflated
            // text.
            if (review.userId != null && review.userId.length() > 0) {
                tvIdChar.setText(review.userId.substring(0,1));
            }
            ImageView    ivIcon = cnstContainer.findViewById(R.id.iv_icon);
            // Grades "1" to "3" get their own icons; any other grade gets the wow icon, while
            // setGradeText leaves such a label untouched.
            ivIcon.setImageResource(review.grade.equalsIgnoreCase("1") ? R.drawable.ic_sad : review.grade.equalsIgnoreCase("2") ? R.drawable.ic_soso : review.grade.equalsIgnoreCase("3") ? R.drawable.ic_good : R.drawable.ic_wow);
            TextView tvName = cnstContainer.findViewById(R.id.tv_name);
            tvName.setText(review.name);
            TextView tvDesc = cnstContainer.findViewById(R.id.tv_desc);
            tvDesc.setText(review.content);

            ImageView   ivReviewImage = cnstContainer.findViewById(R.id.iv_reviewimg);

            if (hasReviewImage(review)) {
                ivReviewImage.setVisibility(View.VISIBLE);
            } else {
                ivReviewImage.setVisibility(View.INVISIBLE);
            }

            final LinearLayout  productImageContainer = cnstContainer.findViewById(R.id.lnr_product_image);
            // Tapping the photo icon toggles the review's thumbnail row between VISIBLE and GONE.
            ivReviewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    productImageContainer.setVisibility(productImageContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });

            TextView tvGrade = cnstContainer.findViewById(R.id.tv_grade);
            setGradeText(tvGrade, review);

            TextView    tvDate = cnstContainer.findViewById(R.id.tv_date);
            // Shows the first ten characters of createdAt with dashes turned into dots, so a
            // yyyy-MM-dd prefix becomes yyyy.MM.dd.
            tvDate.setText(review.createdAt.substring(0, 10).replace("-", "."));
        }
    }

    /*****************************************************************
     * Load Reviews
     */
    public void loadReviews() {
        Thread thread = new Thread() {
            public void run() {
                // The request carries the user id, the product id and limit=10, and it runs off
                // the UI thread.
                String result = CommonUtil.fetchPage("https://www.store.example/api/shop_review_list.php?user_id=" + User.getUserID() + "" + User.productDetailInit.pd_id + "&limit=10");
                // nothing to show once the fragment was detached meanwhile (clearData)
                Activity host = activity;
                // clearData nulls both activity and reviewImages, so both are copied and checked
                // before any work continues.
                Map<String, ReviewImageHolder> images = reviewImages;
                if (host == null || images == null)
                    return;

                if (reviews != null)
                    reviews.clear();
                reviews = ProfileApi.ReviewItem.parseList(result);

                // The map is rebuilt from scratch on each load, so images from an earlier list do
                // not remain.
                images.clear();

                for(int i=0; i<reviews.size(); i++) {
                    ProfileApi.ReviewItem   review = reviews.get(i);

                    if (!review.image1.equalsIgnoreCase("")) {
                        ReviewImageHolder reviewImage =  new ReviewImageHolder();
                        reviewImage.imageUrl = review.image1;

                        images.put(review.image1, reviewImage);
                    }

                    if (!review.image2.equalsIgnoreCase("")) {
                        ReviewImageHolder reviewImage =  new ReviewImageHolder();
                        reviewImage.imageUrl = review.image2;

                        images.put(review.image2, reviewImage);
                    }

                    if (!review.image3.equalsIgnoreCase("")) {
                        ReviewImageHolder reviewImage =  new ReviewImageHolder();
                        reviewImage.imageUrl = review.image3;

                        images.put(review.image3, reviewImage);
                    }

                    if (!review.image4.equalsIgnoreCase("")) {
                        ReviewImageHolder reviewImage =  new ReviewImageHolder();
                        reviewImage.imageUrl = review.image4;

                        images.put(review.image4, reviewImage);
                    }
                }

                // show
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The gallery is built before the list; an exception in either is logged,
                        // and the remaining steps are skipped.
                        try {
                            showImageGallery();
                            showReviewList();
                        } catch (Exception e) {
                            Log.e("ERROR:", e.getMessage());
                        }
                    }
                });
            }
        };

        thread.start();
    }


    /*****************************************************************
     * Lifecycle Event Handlers
     */
    void clearData() {
        // Runs on both detach and destroy. On the second run the list is already empty and
        // reviewImages is null, so only the field resets and disposables.clear run again.
        if (reviews != null) {
            for(int i=0; i<reviews.size(); i++)
            {
                ProfileApi.ReviewItem    item = reviews.get(i);
            }
            reviews.clear();
        }

        if (reviewImages != null) {
            reviewImages.clear();
            // After this, reviewImages is null; loadReviews and any later click handlers must cope
            // with that, and the loader checks it.
            reviewImages = null;
        }

        activity = null;
        instance = null;
        productDetail = null;
        createReviewText = null;
        createReviewImage = null;

        // clear disposes pending subscriptions but leaves the container usable, unlike dispose.
        disposables.clear();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_product_review, container, false);
            return view;
        } catch (Exception e) {
            e.getMessage();
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof  Activity) {
            this.activity = (Activity)context;
            // The cast requires the host to be an ActivityProductDetail; any other activity throws
            // ClassCastException here.
            this.productDetail = (ActivityProductDetail)context;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // These are found in the activity's hierarchy, not in the fragment's view, and both get
        // the same listener.
        createReviewText = (TextView) activity.findViewById(R.id.tv_create_review);
        createReviewImage = (ImageView) activity.findViewById(R.id.iv_create_review);

        View.OnClickListener writeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(User.getUserID().length() <= 0)
                {
                    LoginActivity.isFromWebView = true;
                    // A user who is not logged in gets the login dialog with 11; a logged-in user
                    // starts the order check for the current product.
                    CommonUtil.showLoginDialog(activity, 11);
                } else {
                    checkOrderAndOpenWrite(User.productDetailInit.pd_id);
                }
            }
        };

        createReviewText.setOnClickListener(writeListener);
        createReviewImage.setOnClickListener(writeListener);

        loadReviews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onActivityCreated, so the repository and container exist before any
        // write button can be tapped.
        userRepository = UserRepository.getInstance(UserRemoteDataSource.INSTANCE);
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        clearData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearData();
    }
}
